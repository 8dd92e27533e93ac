package com.dalsalix.game.dkiii.scene;

import com.dalsalix.game.dkiii.util.GameItem;

/**
 * An item lying in a room, kept in SceneData.dropData so it stays there when the hero comes back.
 */
public class DropItem {
	public GameItem item;
	public int x;
	public int z;
	// true once the drop has landed
	public boolean landed;

	public DropItem(GameItem item, int x, int z) {
		this.item = item;
		this.x = x;
		this.z = z;
	}
}
