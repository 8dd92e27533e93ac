package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * The fighter: a sword attack that may strike twice, and a ground blow (status skill slot 0)
 * that hits in front and throws three ZEff shock waves ahead, pushing enemies away.
 */
public class FighterHero extends HeroUnit {
	public static final int ACTION_GROUND_BLOW = 4;

	public FighterHero(SceneManager m, int job, int x, int y, int z) {
		super(m, job, x, y, z);
		this.addSkill(0, ACTION_GROUND_BLOW, 0);
	}

	public void onActionChanged(int o, int n) {
		super.onActionChanged(o, n);
		if (n == ACTION_ATTACK) {
			this.readyHitEffect();
		}
	}

	public void onSequenceChanged(int o, int n) {
		switch (this.getAction()) {
		case ACTION_ATTACK:
			if (n == 1 || (n == 2 && this.checkDoubleAttack())) {
				this.fireAttackEvent(createAttackCollide(0, -60, -12, 64, 40, 24), 0, this.getDamage(95, 105), 1, 2);
			}
			break;
		case ACTION_GROUND_BLOW:
			if (n == 1) {
				this.damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
			} else if (n == 3) {
				this.fireAttackEvent(createAttackCollide(0, -64, -16, 80, 64, 32), 0, this.getSkillDamage(0, 0), 1, 4);
				int d = this.getDirection() == 2 ? -1 : 1;
				for (int i = 0; i < 3; i++) {
					ZEff z = new ZEff(this, this.getX() + d * (60 + i * 60), 0, this.getZ() + 1, this.changeDirectionToAngle() + 180);
					z.setUpdateDelay(i * 3);
					z.setVisibleDelay(i * 3);
					this.getManager().addSprite(z);
				}
			}
			break;
		}
	}
}
