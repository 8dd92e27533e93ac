package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;

/**
 * A portal between a dungeon room and the town. actData holds the rooms of the dungeon, so a return
 * through the gate finds them as they were left.
 */
public class SceneGate {
	public int stageIndex;
	public int actIndex;
	public int x;
	public int z;
	public boolean temp;
	public SceneData[] actData;

	public SceneGate(int stageIndex, int actIndex, int x, int z, boolean temp) {
		this.stageIndex = stageIndex;
		this.actIndex = actIndex;
		this.x = x;
		this.z = z;
		this.temp = temp;
	}

	/**
	 * The hero stands on the gate within 32 on x and 16 on z.
	 */
	public boolean collideWish(HeroUnit hero) {
		return JMath.abs(hero.getX() - this.x) <= 32 && JMath.abs(hero.getZ() - this.z) <= 16;
	}

	/**
	 * Only the reference goes: the rooms may still be in use by the battle that took them over.
	 */
	public void dispose() {
		this.actData = null;
	}
}
