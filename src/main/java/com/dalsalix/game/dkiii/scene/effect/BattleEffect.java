package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;

/**
 * An effect animation that plays its action 0 once and leaves. Its animation is "TX_" + id; the
 * ids double as the action ids of the unit that makes them (6 dark curse, 7 thunder ball).
 */
public class BattleEffect extends SceneSprite {
	private byte id;

	public BattleEffect(SceneManager m, byte id, int x, int y, int z) {
		super(m, "TX_" + id, x, y, z);
		this.id = id;
	}

	public int getID() {
		return this.id;
	}

	public void updateActionCompleted(int action) {
		setVisible(false);
	}
}
