package com.dalsalix.game.dkiii.scene;

/**
 * A breakable object of a room: id 0 a barrel, id 1 a treasure. Kept in SceneData.entityData.
 */
public class SceneEntity {
	public int id;
	public int x;
	public int z;
	public boolean dropable;

	public SceneEntity(int id, int x, int z, boolean dropable) {
		this.id = id;
		this.x = x;
		this.z = z;
		this.dropable = dropable;
	}
}
