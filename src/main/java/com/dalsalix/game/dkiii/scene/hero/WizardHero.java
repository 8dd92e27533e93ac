/*
 * Runs a spell-casting hero whose seven skill actions are bound to status skill slots in the
 * constructor. onSequenceChanged is driven as each action's animation advances; it charges the
 * slot's mana cost at one sequence and spawns projectiles, area effects or pets at a later one.
 * fileBallCount carries the fire ball loop between sequences, and blood rite pays off targets that
 * carry the DarkCursor debuff. Mana costs and regain both read the shared GameRecord status.
 */
package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.FileBall;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.ArrayList;

public class WizardHero extends HeroUnit {

	public static final int REGAIN_MANA_INT = 2;
	public static final int REGAIN_MANA_VALUE = 120;

	public static final int ACTION_FIRE_BALL = 4;
	public static final int ACTION_METEOR_RAIN = 5;
	public static final int ACTION_DARK_CURSE = 6;
	public static final int ACTION_THUNDER_BALL = 7;
	public static final int ACTION_BLOOD_RITE = 8;
	public static final int ACTION_SUMMON_SKELETON = 9;
	public static final int ACTION_SUMMON_SUCCUBI = 10;

	/**
	 * Fire balls left in the current cast: set at sequence 1 of ACTION_FIRE_BALL and decremented
	 * on each pass through sequence 2.
	 */
	private int fileBallCount;

	public WizardHero(SceneManager m, int job, int x, int y, int z) {
		super(m, job, x, y, z);
		// The first argument is the status slot that onSequenceChanged reads for mana and values:
		// 0 fire ball, 1 thunder ball, 3 meteor rain, 4 dark curse, 6 blood rite, 7 skeletons, 8
		// succubi.
		this.addSkill(0, ACTION_FIRE_BALL, 0);
		this.addSkill(1, ACTION_THUNDER_BALL, 32);
		this.addSkill(3, ACTION_METEOR_RAIN, 0);
		this.addSkill(4, ACTION_DARK_CURSE, 0);
		this.addSkill(6, ACTION_BLOOD_RITE, 0);
		this.addSkill(7, ACTION_SUMMON_SKELETON, 0);
		this.addSkill(8, ACTION_SUMMON_SUCCUBI, 0);
	}

	/**
	 * Hitable only while the action is ACTION_ATTACK or lower, which excludes every skill action
	 * defined here.
	 */
	public boolean isUnitHitable() {
		return this.getAction() <= ACTION_ATTACK;
	}

	public void install() {
		super.install();
	}

	public int getRegainMana() {
		// Base 120 plus twice the stat at REGAIN_MANA_INT, so a stat of 10 gives 140; the bonus is
		// applied through JMath.percent with p + 100 over 100 only when p is positive.
		int a = REGAIN_MANA_VALUE;
		a += GameRecord.getStatus().getFullStatus(REGAIN_MANA_INT) * 2;
		int p = GameRecord.getStatus().getManaRegain();
		if (p > 0) {
			a = JMath.percent(p + 100, 100, a);
		}
		return a;
	}

	public void onEffectAttackHited(BattleEffect e, BattleUnit dest, int damage, boolean strike) {
		switch (e.getID()) {
			case ACTION_DARK_CURSE:
				// Dark curse slides the target along the angle toward its x, while thunder ball
				// uses the hero's facing and adds a jump of 4.
				dest.fireHitSlide(4, this.calculateAngle(dest.getX()));
				break;

			case ACTION_THUNDER_BALL:
				dest.fireHitSlide(2, this.changeDirectionToAngle());
				dest.fireHitJump(4);
				break;
		}
	}

	public void onSequenceChanged(int o, int n) {
		switch (this.getAction()) {
			case ACTION_ATTACK:
				if (n == 1) {
					// Sequence 1 always lands a hit, and sequence 2 repeats the same box and
					// damage only when checkDoubleAttack succeeds.
					this.fireAttackEvent(createAttackCollide(0, -50, -8, 50, 18, 16), 0, this.getDamage(95, 105), 1, 2);
				} else if (n == 2) {
					if (this.checkDoubleAttack()) {
						this.fireAttackEvent(createAttackCollide(0, -50, -8, 50, 18, 16), 0, this.getDamage(95, 105), 1, 2);
					}
				}
				break;

			case ACTION_FIRE_BALL:
				if (n == 1) {
					this.damageMana(GameRecord.getStatus().getSkill(0).getUseMana());
					// Trace with a table value of 3: the first pass through sequence 2 drops it to
					// 2 and fires, and 3 loops back. The next pass drops it to 1 and fires, and 3
					// loops again. The last pass drops it to 0 without firing, and 3 stops, giving
					// two fire balls.
					this.fileBallCount = GameData.instance.skillTempValue[20][0];
				} else if (n == 2) {
					this.fileBallCount--;
					if (this.fileBallCount > 0) {
						this.createFireBall();
					}
				} else if (n == 3) {
					// loop the casting sequence while fire balls remain
					if (this.fileBallCount > 0) {
						this.setSequence(2);
					}
				}
				break;

			case ACTION_METEOR_RAIN:
				if (n == 1) {
					this.damageMana(GameRecord.getStatus().getSkill(3).getUseMana());
				} else if (n == 4) {
					int damage = this.getSkillDamage(3, 0);
					for (int i = 0; i < 3; i++) {
						this.createMeteorRain(i, damage);
					}
				}
				break;

			case ACTION_DARK_CURSE:
				if (n == 1) {
					this.damageMana(GameRecord.getStatus().getSkill(4).getUseMana());
				} else if (n == 2) {
					this.createDarkCurse(this.getSkillDamage(4, 0));
				}
				break;

			case ACTION_THUNDER_BALL:
				if (n == 1) {
					this.damageMana(GameRecord.getStatus().getSkill(1).getUseMana());
				} else if (n == 2) {
					int damage = this.getSkillDamage(1, 0);
					this.createThunderBall(damage, damage);
				}
				break;

			case ACTION_BLOOD_RITE:
				if (n == 1) {
					this.damageMana(GameRecord.getStatus().getSkill(6).getUseMana());
				} else if (n == 7) {
					this.checkBloodRite();
				}
				break;

			case ACTION_SUMMON_SKELETON:
				if (n == 1) {
					this.damageMana(GameRecord.getStatus().getSkill(7).getUseMana());
					this.summonSkeletons();
				}
				break;

			case ACTION_SUMMON_SUCCUBI:
				// Unlike the other skills, succubi charge mana at sequence 4, in the same step as
				// the summon.
				if (n == 4) {
					this.damageMana(GameRecord.getStatus().getSkill(8).getUseMana());
					this.summonSuccubi();
				}
				break;
		}
	}

	public int calculateAdditionDamage(SceneSprite dest, int d) {
		switch (this.getAction()) {
			// Element damage is added only for ACTION_ATTACK.
			case ACTION_ATTACK:
				d = super.calculateAdditionDamage(dest, d);
				d += this.getElementDamage(dest);
				break;

			default:
				d = super.calculateAdditionDamage(dest, d);
				break;
		}
		return d;
	}

	public void onActionChanged(int o, int n) {
		super.onActionChanged(o, n);
		switch (n) {
			case ACTION_ATTACK:
				this.readyHitEffect();
				break;
		}
	}

	public void checkBloodRite() {
		// Only targets carrying DarkCursor take damage, and the debuff is removed first, so each
		// curse is spent once. The screen shakes whenever any target is listed, even if none is
		// cursed.
		ArrayList v = this.copyUnitTarget();
		if (v.size() > 0) {
			JDisplay.getCurrent().vibrate(6, 6);
			int attack = this.getSkillDamage(6, 0);
			for (int i = 0; i < v.size(); i++) {
				if (v.get(i) instanceof BattleUnit) {
					BattleUnit u = (BattleUnit) v.get(i);
					if (u.checkDebuff("DarkCursor")) {
						u.removeDebuff("DarkCursor");
						boolean striked = this.checkStrike();
						// Damage goes through base calculation, then the target's recover
						// adjustment, then strike scaling when checkStrike succeeded, and is
						// floored at 1.
						int damage = u.calculateRecoverDamage(this, 0, this.calculateBaseDamage(u, 0, attack));
						if (striked) {
							damage = this.calculateStrikeDamage(u, damage);
						}
						damage = JMath.max(1, damage);
						this.onAttackHited(u, damage, striked);
						u.onSpriteHited(this, 0, damage, false);
						u.fireActionHit();
						u.fireHitStiff(8);
					}
				}
			}
		}
	}

	public void createFireBall() {
		int x = this.getX();
		// Direction 2 puts the ball 48 to the left and any other direction 48 to the right. x then
		// gets up to 12 of jitter, and y (70 above the hero) and z get up to 6.
		x += this.getDirection() == 2 ? -48 : 48;
		x += JMath.random(-12, 12);
		int y = this.getY() - 70 + JMath.random(-6, 6);
		int z = this.getZ() + JMath.random(-6, 6);
		FileBall fb = new FileBall(this, x, y, z, this.getSkillDamage(0, 0));
		fb.setDirection(this.getDirection());
		this.getManager().addSprite(fb);
	}

	public void summonSkeletons() {
		// Existing skeletons are set to 0 health before the new batch, whose count and level come
		// from values 0 and 1 of slot 7. The pet joins the pets list, and a SummonSkeleton sprite
		// wrapping it goes into the scene.
		ArrayList v = this.getManager().flitPets(PetUnit.SKELETON);
		int i = v.size();
		while (--i >= 0) {
			((PetUnit) v.get(i)).setCurrentHelth(0);
		}
		int count = GameRecord.getStatus().getSkill(7).getValue(0);
		int level = GameRecord.getStatus().getSkill(7).getValue(1);
		for (i = 0; i < count; i++) {
			PetUnit p = PetUnit.createPet(this, PetUnit.SKELETON, this.getSummonX(), 0, this.getSummonZ());
			p.setLevel(level);
			p.clearDestLocation();
			p.updateMoveDest();
			p.setDirection(this.getDirection());
			SummonSkeleton s = new SummonSkeleton(this.getManager(), p);
			this.getManager().getPets().add(p);
			this.getManager().addSprite(s);
		}
	}

	public void summonSuccubi() {
		// Uses the same replacement step as the skeletons, but creates a single succubi at level
		// value 0 of slot 8 and hands it to onPetCreated rather than to a wrapper sprite.
		ArrayList v = this.getManager().flitPets(PetUnit.SUCCUBI);
		int i = v.size();
		while (--i >= 0) {
			((PetUnit) v.get(i)).setCurrentHelth(0);
		}
		int level = GameRecord.getStatus().getSkill(8).getValue(0);
		PetUnit p = PetUnit.createPet(this, PetUnit.SUCCUBI, this.getSummonX(), 0, this.getSummonZ());
		p.setLevel(level);
		p.clearDestLocation();
		p.updateMoveDest();
		p.setDirection(this.getDirection());
		this.getManager().getPets().add(p);
		this.getManager().onPetCreated(p);
	}

}
