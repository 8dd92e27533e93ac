/*
 * Knockback effect owned by a FighterHero: at sequence 1, each BattleUnit in its 48-wide box gets
 * hit stiff 16 and slides 6 opposite to the angle given at construction.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

import java.util.ArrayList;

public class ZEff extends UnitEffect {

	private int angle;

	public ZEff(FighterHero hero, int x, int y, int z, int angle) {
		super(hero, (byte) 1, x, y, z, 0);
		this.angle = angle;
		this.refreshTarget();
	}

	public void onSequenceChanged(int o, int n) {
		if (n == 1) {
			ArrayList v = this.flitAttackTarget(this.createAttackCollide(-24, -48, -12, 48, 48, 24));
			for (int i = 0; i < v.size(); i++) {
				if (v.get(i) instanceof BattleUnit) {
					BattleUnit u = (BattleUnit) v.get(i);
					u.fireActionHit();
					u.fireHitStiff(16);
					u.fireHitSlide(6, this.angle + 180);
				}
			}
		}
	}

}
