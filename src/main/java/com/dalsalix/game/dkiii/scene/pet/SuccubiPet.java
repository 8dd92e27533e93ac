/*
 * Pet unit of kind SUCCUBI, built for the given battle unit at x, y, z through PetUnit.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.game.dkiii.scene.BattleUnit;

/**
 * The succubus pet.
 */
public class SuccubiPet extends PetUnit {

	public SuccubiPet(BattleUnit unit, int x, int y, int z) {
		super(unit, SUCCUBI, x, y, z);
	}
}
