package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;

/**
 * An exit of a room (stage animation "door_arrow"). Its action is the exit direction: 0 right,
 * 1 down, 2 left, 3 up. It shows once the room is cleared.
 */
public class SceneRoadArrow extends SceneSprite {
	/**
	 * Door mask bit per direction, as in GameData.actDoorMask: 1 up, 2 down, 4 left, 8 right.
	 */
	public static final int[] DIR = { 8, 2, 4, 1 };
	// where the hero enters the room through this arrow, relative to it: inwards, just out of reach
	private static final int[] PX = { -96, 0, 96, 0 };
	private static final int[] PZ = { 0, -48, 0, 48 };

	public SceneRoadArrow(BattleManager manager, String file, int x, int z) {
		super(manager, file, x, 0, z);
	}

	/**
	 * Arrows lie at the edges of the road, so the hero takes one from within 80 on x, 32 on z.
	 */
	public boolean collidesWish(int x, int z) {
		return JMath.abs(x - getX()) <= 80 && JMath.abs(z - getZ()) <= 32;
	}

	public int getPX() {
		return getX() + PX[getAction()];
	}

	public int getPZ() {
		return getZ() + PZ[getAction()];
	}

	public void paint(JGraphics g, JCamera camera) {
		if (getManager().isSceneCompleted()) {
			super.paint(g, camera);
		}
	}
}
