/*
 * Boss that switches between a melee slam, repeated lightning and a meteor sweep. onBossAttack()
 * picks a move by range and sets the action, and onSequenceChanged spawns hits and effects as that
 * action's animation advances. thunderCount carries the lightning repeats between sequences, and
 * the hit callbacks push each target along the angle from the boss to it.
 */
package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.knightalliance.DKIII;

public class HellMasterBoss extends BossMonster {

	public static final int SKILL_THUNDER = 4;
	public static final int SKILL_METEOR = 5;

	private int thunderCount;

	public HellMasterBoss(SceneManager m, int lv, int x, int y, int z) {
		super(m, HELL_MASTER, lv, x, y, z);
	}

	public void onBossAttack(int a) {
		switch (a) {
			case 0:
				this.setAction(ACTION_ATTACK);
				break;

			case 1:
				this.setAction(SKILL_THUNDER);
				break;

			case 2:
				this.setAction(SKILL_METEOR);
				break;
		}
	}

	public void onBossAttack() {
		this.refreshDirectionToTarget();
		if (this.isInAttackRang(this.getTarget())) {
			// In attack range the draw starts at 0, so the slam can be chosen. In skill range
			// alone it starts at 1, which leaves only skills; otherwise no action is set.
			this.onBossAttack(JMath.random(0, 2));
		} else if (this.isInSkillRang(this.getTarget())) {
			this.onBossAttack(JMath.random(1, 2));
		}
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
		switch (this.getAction()) {
			case ACTION_ATTACK:
				// Knockback runs along the boss-to-target angle on the x-z plane, and is strongest
				// for the slam at 12 plus a jump.
				dest.fireHitSlide(12, JMath.angle(this.getX(), this.getZ(), dest.getX(), dest.getZ()));
				dest.fireHitJump(3);
				break;

			case SKILL_THUNDER:
				dest.fireHitSlide(8, JMath.angle(this.getX(), this.getZ(), dest.getX(), dest.getZ()));
				break;
		}
	}

	public void onEffectAttackHited(BattleEffect e, BattleUnit dest, int damage, boolean strike) {
		switch (e.getID()) {
			case ThunderLighting.ID:
				dest.fireHitSlide(4, JMath.angle(this.getX(), this.getZ(), dest.getX(), dest.getZ()));
				break;
		}
	}

	public void onSequenceChanged(int o, int n) {
		switch (this.getAction()) {
			case ACTION_ATTACK:
				if (n == 1) {
					this.ready(15, -128);
				}
				if (n == 4) {
					this.getManager().addSprite(new BattleEffect(this.getManager(), (byte) 31, this.getX(), 0, this.getZ() + 1));
					DKIII.getCurrent().vibrate(4, 4);
					this.fireAttackEvent(this.createAttackCollide(-44, -70, -24, 88, 70, 48), 0, this.getDamage(200), 1, 4);
				}
				break;

			case SKILL_THUNDER:
				if (n == 1) {
					this.ready(0, -72);
					// Starting at 4, each pass through sequence 4 spends one count and sequence 8
					// loops back to 2 while any remain, so four strikes land near the nearest
					// target with small random offsets.
					this.thunderCount = 4;
				} else if (n == 4) {
					BattleUnit unit = this.flitNearTarget();
					this.thunderCount--;
					int ax = unit.getX() + JMath.random(-8, 8);
					int az = unit.getZ() + JMath.random(-4, 4);
					ThunderLighting tl = new ThunderLighting(this, ax, 0, az, this.getDamage(100));
					this.getManager().addSprite(tl);
					this.fireAttackEvent(this.createAttackCollide(-32, -64, -16, 64, 64, 32), 3, this.getDamage(100), 0, 2);
				} else if (n == 8) {
					// repeat the lightning strike until the count runs out
					if (this.thunderCount > 0) {
						this.setSequence(2);
					}
				}
				break;

			case SKILL_METEOR:
				if (n == 2) {
					this.ready(40, -111);
				}
				if (n >= 3 && n <= 9) {
					int az = this.getZ() - 36;
					int ax = this.getX();
					int d = this.getDamage(150);
					// Sequences 3 to 9 give a from 1 to 7. At n = 5 the column sits 120 toward +x
					// when the direction is 0, or toward -x otherwise, with four meteors at z -
					// 36, -12, +12 and +36, each delayed by a.
					int a = n - 2;
					ax += this.getDirection() == 0 ? a * 40 : -a * 40;
					for (int i = 0; i < 4; i++) {
						MeteorRain mr = new MeteorRain(this, ax, 0, az, d);
						mr.setDirection(this.getDirection() == 0 ? 2 : 0);
						mr.setUpdateDelay(a);
						mr.setVisibleDelay(a);
						this.getManager().addSprite(mr);
						az += 24;
					}
				}
				break;
		}
	}

}
