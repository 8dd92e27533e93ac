package com.dalsalix.game.dkiii.scene;

/**
 * A barrel (id 0) or a treasure (id 1) standing in a room. Hits shake it (action 1); the last hit
 * breaks it (action 2), reports it to the manager, which drops gold and items, and it goes once the
 * break has played. Actions: 0 stand, 1 hit, 2 break.
 */
public class SceneEntityView extends SceneSprite {
	private static final String[] FILE = { "CJ_mutong", "CJ_baoxiang" };
	// hits it takes, per id
	private static final int[] HITS = { 1, 3 };
	// per id: drop kind of each roll (0 equipment, 1 props 1, 2 health potion) and its chance
	private static final int[][] DROP_ID = { { 2 }, { 0, 0, 1 } };
	private static final int[][] DROP_CHANCE = { { 30 }, { 100, 50, 30 } };

	public SceneEntity entity;
	private int hits;

	public SceneEntityView(BattleManager manager, SceneEntity entity) {
		super(manager, FILE[entity.id], entity.x, 0, entity.z);
		this.entity = entity;
	}

	public void onSpriteHited(BattleUnit src, int type, int damage, boolean strike) {
		if (this.hits >= HITS[this.entity.id]) {
			return;
		}
		if (++this.hits >= HITS[this.entity.id]) {
			setAction(2);
			getManager().onEntityDestroy(this);
		} else {
			setAction(1);
		}
	}

	public void updateActionCompleted(int action) {
		switch (action) {
		case 1:
			setAction(0);
			break;
		case 2:
			setVisible(false);
			break;
		default:
			super.updateActionCompleted(action);
			break;
		}
	}

	public int getDropCount() {
		return DROP_ID[this.entity.id].length;
	}

	public int getDropChance(int i) {
		return DROP_CHANCE[this.entity.id][i];
	}

	public int getDropID(int i) {
		return DROP_ID[this.entity.id][i];
	}

	/**
	 * The row of the monster drop tables used for its equipment: 0 for a barrel, 1 for a treasure.
	 */
	public int getDropRow() {
		return this.entity.id;
	}
}
