package com.dalsalix.game.dkiii.scene.hero;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneSprite;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.effect.UnitEffect;
import com.dalsalix.game.dkiii.scene.monster.MeteorRain;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;
import com.dalsalix.game.knightalliance.DKIII;

import java.util.ArrayList;

/**
 * The player's unit. Its level, health, mana and fighting values live in the record's status;
 * the skills bound with addSkill are cast from the shortcuts.
 */
public class HeroUnit extends BattleUnit {
	public static final int SKILL_COUNT = 12;
	// frames the dark curse marks its targets
	public static final int CURSE_TIME = 200;
	// frames after a stagger in which the hero is not staggered again
	public static final int HIT_GUARD = 30;

	private int[] skillAction = new int[SKILL_COUNT];
	private int[] skillDelay = new int[SKILL_COUNT];
	private int[] skillTime = new int[SKILL_COUNT];
	private int manaRegain;
	private int hitGuard;
	private BattleEffect effect;

	/**
	 * Job 1 is the wizard, any other the fighter.
	 */
	public static HeroUnit createHero(SceneManager m, int job, int x, int y, int z) {
		if (job == 1) {
			return new WizardHero(m, job, x, y, z);
		}
		return new FighterHero(m, job, x, y, z);
	}

	public HeroUnit(SceneManager m, int job, int x, int y, int z) {
		super(m, GameRecord.FILE[job], x, y, z);
		setXSpeed(8);
		setZSpeed(4);
	}

	private static PlayerStatus status() {
		return GameRecord.getStatus();
	}

	/**
	 * Binds status skill slot to the action that casts it; delay is the frames before the skill
	 * can be cast again.
	 */
	public void addSkill(int statusSlot, int action, int delay) {
		this.skillAction[statusSlot] = action;
		this.skillDelay[statusSlot] = delay;
	}

	public int getLevel() {
		return GameRecord.getLevel();
	}

	public int getMaxHelth() {
		return status().getMaxHelth();
	}

	public int getCurrentHelth() {
		return status().getCurrentHelth();
	}

	public void setCurrentHelth(int h) {
		status().setCurrentHelth(JMath.max(0, JMath.min(h, getMaxHelth())));
	}

	public void resetHelth() {
		status().resetHelth();
	}

	public void resetMana() {
		status().resetMana();
	}

	public void damageMana(int mana) {
		status().setCurrentMana(JMath.max(0, status().getCurrentMana() - mana));
	}

	/**
	 * Mana regained each frame, in thousandths.
	 */
	public int getRegainMana() {
		return 100;
	}

	public int getAttack() {
		return getDamage(95, 105);
	}

	/**
	 * The status attack rolled between its bounds, then scaled by minPercent..maxPercent.
	 */
	public int getDamage(int min, int max) {
		return JMath.percent(JMath.random(min, max), 100, JMath.random(status().getAttackMin(), status().getAttackMax()));
	}

	/**
	 * Skill value index is a percent of the attack.
	 */
	public int getSkillDamage(int skill, int index) {
		return JMath.percent(status().getSkill(skill).getValue(index), 100, getDamage(95, 105));
	}

	public int getElementDamage(SceneSprite dest) {
		return status().getElementDamage();
	}

	public int getDefence() {
		return status().getDefence();
	}

	public int getHitChance() {
		return status().getHitChance();
	}

	public int getDodgeChance() {
		return status().getDodgeChance();
	}

	public int getStrikeChance() {
		return status().getStrikeChance();
	}

	public boolean checkDoubleAttack() {
		return JMath.random(100) < status().getDoubleAttack();
	}

	public ArrayList copyUnitTarget() {
		return getManager().copyHeroTargets();
	}

	public ArrayList flitAttackTarget(JRectangle3D rect) {
		return getManager().flitHeroTargets(rect);
	}

	/**
	 * dir 0 right, 1 down, 2 left, 3 up.
	 */
	public void fireActionMove(byte dir) {
		int dx = dir == 0 ? getXSpeed() : dir == 2 ? -getXSpeed() : 0;
		int dz = dir == 1 ? getZSpeed() : dir == 3 ? -getZSpeed() : 0;
		moveStep(dx, dz);
	}

	public void fireActionAttack() {
		if (isActionChangable(ACTION_ATTACK)) {
			setAction(ACTION_ATTACK);
		}
	}

	/**
	 * Casts the skill of status slot skillIndex. An empty shortcut (negative), an unbound slot, a
	 * skill still waiting and a skill that needs more mana than left do nothing; the mana is
	 * spent by the cast itself.
	 */
	public void fireActionSkill(int skillIndex) {
		if (skillIndex < 0 || skillIndex >= SKILL_COUNT || this.skillAction[skillIndex] == 0 || this.skillTime[skillIndex] > 0) {
			return;
		}
		if (status().getCurrentMana() < status().getSkill(skillIndex).getUseMana()) {
			return;
		}
		if (isActionChangable(this.skillAction[skillIndex])) {
			setAction(this.skillAction[skillIndex]);
			this.skillTime[skillIndex] = this.skillDelay[skillIndex];
		}
	}

	/**
	 * Drinks a health potion (prop 0): half of the full health.
	 */
	public void useRegainHelth() {
		if (isDead() || GameRecord.getPropsCount(0) <= 0) {
			return;
		}
		if (getCurrentHelth() >= getMaxHelth()) {
			putMessage(DKIII.messageHelthFull());
			return;
		}
		GameRecord.changeProps(0, -1);
		setCurrentHelth(getCurrentHelth() + getMaxHelth() / 2);
		putMessage(DKIII.messageUseHelth(), 0xff60ff60);
	}

	public void changeExp(int exp) {
		int lv = GameRecord.getLevel();
		status().changeExp(exp);
		if (GameRecord.getLevel() > lv) {
			getManager().onHeroLevelup(this);
		}
	}

	/**
	 * The hero staggers at most once in HIT_GUARD frames, so that a crowd cannot hold him.
	 */
	public void fireActionHit() {
		if (this.hitGuard <= 0) {
			super.fireActionHit();
		}
	}

	public void fireHitStiff(int time) {
		if (this.hitGuard <= 0) {
			super.fireHitStiff(time);
			this.hitGuard = HIT_GUARD;
		}
	}

	public void update() {
		super.update();
		if (this.hitGuard > 0) {
			this.hitGuard--;
		}
		for (int i = 0; i < SKILL_COUNT; i++) {
			if (this.skillTime[i] > 0) {
				this.skillTime[i]--;
			}
		}
		if (!isDead()) {
			this.manaRegain += getRegainMana();
			if (this.manaRegain >= 1000) {
				status().setCurrentMana(JMath.min(status().getMaxMana(), status().getCurrentMana() + this.manaRegain / 1000));
				this.manaRegain %= 1000;
			}
		}
		if (this.effect != null) {
			if (this.effect.isVisible()) {
				this.effect.setLocation(getX(), getY(), getZ() + 1);
			} else {
				this.effect = null;
			}
		}
	}

	public void fireUnitDead() {
		super.fireUnitDead();
		getManager().onHeroDeath(this);
	}

	/**
	 * The dead hero stays where he fell.
	 */
	public void fireUnitRemoved() {
	}

	public void fireUnitRevive() {
		super.fireUnitRevive();
		resetMana();
		getManager().onHeroRevive(this);
	}

	/**
	 * The hero stands in a new room; effects of the old one are gone.
	 */
	public void onActChanged() {
		this.effect = null;
		if (!isDead()) {
			setAction(ACTION_STAND);
		}
	}

	/**
	 * Puts e on the hero; it follows him while it plays.
	 */
	public void putEffect(BattleEffect e) {
		e.setLocation(getX(), getY(), getZ() + 1);
		getManager().addSprite(e);
		this.effect = e;
	}

	public void putMessage(String msg) {
		putMessage(msg, 0xffffffff);
	}

	/**
	 * The hero's messages are painted over everything by paintSPForground.
	 */
	public void paintMessage(JGraphics g, int x, int y) {
	}

	public void paintSPForground(JGraphics g, JCamera c) {
		super.paintMessage(g, getX() - c.getViewX(), getZ() + getY() - c.getViewY());
	}

	public int getSummonX() {
		return getX() + (getDirection() == 2 ? -48 : 48);
	}

	public int getSummonZ() {
		return getZ();
	}

	/**
	 * Two thunder balls ahead, at 80 and, a little later, at 160.
	 */
	public void createThunderBall(int damage, int damage2) {
		int d = getDirection() == 2 ? -1 : 1;
		getManager().addSprite(new UnitEffect(this, (byte) WizardHero.ACTION_THUNDER_BALL, getX() + d * 80, 0, getZ() + 1, damage));
		UnitEffect e = new UnitEffect(this, (byte) WizardHero.ACTION_THUNDER_BALL, getX() + d * 160, 0, getZ() + 1, damage2);
		e.setUpdateDelay(4);
		e.setVisibleDelay(4);
		getManager().addSprite(e);
	}

	/**
	 * Meteor index 0..2 falls 100 + 70 * index ahead, each a little later.
	 */
	public void createMeteorRain(int index, int damage) {
		int d = getDirection() == 2 ? -1 : 1;
		MeteorRain mr = new MeteorRain(this, getX() + d * (100 + index * 70), 0, getZ() + JMath.random(-16, 16), damage);
		mr.setDirection(getDirection() == 0 ? 2 : 0);
		mr.setUpdateDelay(index * 3);
		mr.setVisibleDelay(index * 3);
		getManager().addSprite(mr);
	}

	/**
	 * Curses the living enemies up to 320 ahead ("DarkCursor", which the blood rite consumes) and
	 * strikes each with a curse effect.
	 */
	public void createDarkCurse(int damage) {
		ArrayList v = flitAttackTarget(createAttackCollide(0, -120, -48, 320, 120, 96));
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i) instanceof BattleUnit) {
				BattleUnit u = (BattleUnit) v.get(i);
				if (!u.isDead()) {
					u.addDebuff("DarkCursor", CURSE_TIME);
					getManager().addSprite(new UnitEffect(this, (byte) WizardHero.ACTION_DARK_CURSE, u.getX(), 0, u.getZ() + 1, damage));
				}
			}
		}
	}
}
