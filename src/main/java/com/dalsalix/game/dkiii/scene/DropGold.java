package com.dalsalix.game.dkiii.scene;

/**
 * Gold lying in a room, kept in SceneData.goldData.
 */
public class DropGold {
	public int gold;
	public int x;
	public int z;

	public DropGold(SceneManager manager, int gold, int x, int z) {
		this.gold = gold;
		this.x = x;
		this.z = z;
	}
}
