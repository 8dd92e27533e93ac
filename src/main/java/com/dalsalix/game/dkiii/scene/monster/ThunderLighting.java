package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;

/**
 * A lightning strike of the boss (effect 32, animation TX_32): it hits the owner's enemies
 * standing in it at sequence 1.
 */
public class ThunderLighting extends UnitEffect {
	public static final byte ID = 32;

	public ThunderLighting(BattleUnit owner, int x, int y, int z, int damage) {
		super(owner, ID, x, y, z, damage);
	}
}
