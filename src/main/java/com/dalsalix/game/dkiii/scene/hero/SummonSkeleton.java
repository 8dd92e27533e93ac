package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;

/**
 * A skeleton rising where its pet stands; when the rise has played the pet joins the stage.
 */
public class SummonSkeleton extends BattleEffect {
	private PetUnit pet;

	public SummonSkeleton(SceneManager m, PetUnit pet) {
		super(m, (byte) WizardHero.ACTION_SUMMON_SKELETON, pet.getX(), 0, pet.getZ() + 1);
		this.pet = pet;
	}

	public void updateActionCompleted(int action) {
		this.getManager().addSprite(this.pet);
		this.setVisible(false);
	}
}
