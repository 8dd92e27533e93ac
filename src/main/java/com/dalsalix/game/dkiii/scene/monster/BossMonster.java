package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;

/**
 * A boss: the AI hands its attacks to onBossAttack(), in attack range and in the wider skill
 * range, and onBossAttack(a) starts attack a. The plain boss only strikes (action 3) in attack
 * range; HellMasterBoss has three attacks.
 */
public class BossMonster extends MonsterUnit {
	// effect (animation TX_30) of a boss gathering its strength
	public static final byte EFFECT_READY = 30;

	public BossMonster(SceneManager m, int id, int lv, int x, int y, int z) {
		super(m, id, lv, x, y, z);
		this.aiType = AI_BOSS;
	}

	public int getAttackRangX() {
		return 80;
	}

	public int getAttackRangZ() {
		return 16;
	}

	public int getSkillRangX() {
		return 360;
	}

	public int getSkillRangZ() {
		return 120;
	}

	public void onAIAttack() {
		onBossAttack();
	}

	public boolean onAISkill() {
		int a = getAction();
		onBossAttack();
		return getAction() != a;
	}

	public void onBossAttack() {
		refreshDirectionToTarget();
		if (isInAttackRang(getTarget())) {
			onBossAttack(0);
		}
	}

	public void onBossAttack(int a) {
		setAction(ACTION_ATTACK);
	}

	/**
	 * percent of a normal attack, e.g. 200 for a double blow.
	 */
	public int getDamage(int percent) {
		return JMath.percent(percent, 100, getAttack());
	}

	/**
	 * Shows the ready glint dx ahead of the boss at height dy.
	 */
	public void ready(int dx, int dy) {
		int x = getDirection() == 2 ? getX() - dx : getX() + dx;
		getManager().addSprite(new BattleEffect(getManager(), EFFECT_READY, x, dy, getZ() + 1));
	}
}
