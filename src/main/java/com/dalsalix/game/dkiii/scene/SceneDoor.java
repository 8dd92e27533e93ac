package com.dalsalix.game.dkiii.scene;

/**
 * A door of a room (stage animation "CJ_men"): closed (action 0) while monsters remain, it opens
 * (action 1) once the room is cleared.
 */
public class SceneDoor extends SceneSprite {

	public SceneDoor(BattleManager manager, String file, int x, int z) {
		super(manager, file, x, 0, z);
	}

	public void update() {
		super.update();
		if (getAction() == 0 && getManager().isSceneCompleted()) {
			setAction(1);
		}
	}
}
