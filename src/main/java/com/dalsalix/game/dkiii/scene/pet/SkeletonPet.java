/*
 * Pet unit of kind SKELETON, built for the given battle unit at x, y, z through PetUnit.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.game.dkiii.scene.BattleUnit;

/**
 * The skeleton pet.
 */
public class SkeletonPet extends PetUnit {

	public SkeletonPet(BattleUnit unit, int x, int y, int z) {
		super(unit, SKELETON, x, y, z);
	}
}
