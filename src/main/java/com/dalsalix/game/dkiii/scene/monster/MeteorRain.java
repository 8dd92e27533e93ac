package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

/**
 * A meteor (effect 33, animation TX_33) of the boss or the wizard: it falls and, landing at
 * sequence 1, hits the owner's enemies in its 48 x 24 spot.
 */
public class MeteorRain extends UnitEffect {
	public static final byte ID = 33;

	public MeteorRain(BattleUnit owner, int x, int y, int z, int damage) {
		super(owner, ID, x, y, z, damage);
	}

	public void onSequenceChanged(int o, int n) {
		if (n == 1) {
			fireAttackEvent(createAttackCollide(-24, -64, -12, 48, 64, 24), 1, getDamage(), 1, 2);
		}
	}
}
