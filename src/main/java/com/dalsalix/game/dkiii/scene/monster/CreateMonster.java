package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.scene.BattleManager;

/**
 * A monster appearing: the appear effect (animation "TX_chuxian") plays once at its place, then the
 * monster joins the room through BattleManager.onMonsterCreated. The update and visible delays hold
 * it back so monsters come one after another.
 */
public class CreateMonster extends JAnimationView {
	private BattleManager manager;
	private MonsterUnit monster;

	public CreateMonster(BattleManager m, MonsterUnit monster) {
		super("TX_chuxian", monster.getX(), 0, monster.getZ());
		this.manager = m;
		this.monster = monster;
	}

	public void updateActionCompleted(int action) {
		if (isVisible()) {
			this.manager.onMonsterCreated(this.monster);
			setVisible(false);
		}
	}

	public void distroy() {
		super.distroy();
		this.manager = null;
		this.monster = null;
	}
}
