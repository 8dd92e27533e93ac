/*
 * Pet unit of kind WOLF, built for the given battle unit at x, y, z through PetUnit.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.game.dkiii.scene.BattleUnit;

/**
 * The wolf pet.
 */
public class WolfPet extends PetUnit {

	public WolfPet(BattleUnit unit, int x, int y, int z) {
		super(unit, WOLF, x, y, z);
	}
}
