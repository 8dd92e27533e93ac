package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.util.JMath;

import java.util.ArrayList;

/**
 * A unit led by the AI. Every calculateAIDelay() frames, while standing or moving, it looks for a
 * target (getSearchChance), attacks it in attack range or tries a skill in skill range
 * (getAttackChance), and otherwise walks toward it, or wanders without one.
 */
public class BattleNpc extends BattleUnit {
	private int aiDelay;
	private BattleUnit target;
	private boolean hasDest;
	private int destX, destZ;

	public BattleNpc(SceneManager manager, String file, int x, int y, int z) {
		super(manager, file, x, y, z);
	}

	public int calculateAIDelay() {
		return JMath.random(8, 16);
	}

	public int getSearchChance() {
		return 60;
	}

	public int getAttackChance() {
		return 60;
	}

	public int getAttackRangX() {
		return 60;
	}

	public int getAttackRangZ() {
		return 12;
	}

	public int getSkillRangX() {
		return 0;
	}

	public int getSkillRangZ() {
		return 0;
	}

	public BattleUnit getTarget() {
		return this.target;
	}

	public boolean isInAttackRang(BattleUnit t) {
		return JMath.abs(t.getX() - getX()) <= getAttackRangX() && JMath.abs(t.getZ() - getZ()) <= getAttackRangZ();
	}

	public boolean isInSkillRang(BattleUnit t) {
		return JMath.abs(t.getX() - getX()) <= getSkillRangX() && JMath.abs(t.getZ() - getZ()) <= getSkillRangZ();
	}

	/**
	 * The enemy with the smallest |dx| + |dz|, or null when there is none.
	 */
	public BattleUnit flitNearTarget() {
		ArrayList v = copyUnitTarget();
		BattleUnit near = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < v.size(); i++) {
			BattleUnit u = (BattleUnit) v.get(i);
			int d = JMath.abs(u.getX() - getX()) + JMath.abs(u.getZ() - getZ());
			if (d < best) {
				best = d;
				near = u;
			}
		}
		return near;
	}

	/**
	 * Without a target the NPC wanders up to 120 away on the road.
	 */
	public JPoint getSearchLocationAtNoTarget() {
		return new JPoint(getX() + JMath.random(-120, 120), getManager().getRandomYInRoad(8));
	}

	public void setDestLocation(int x, int z) {
		this.destX = x;
		this.destZ = z;
		this.hasDest = true;
	}

	public void clearDestLocation() {
		this.hasDest = false;
	}

	/**
	 * Beside the target on this side, inside the attack range; or a wandering point.
	 */
	public void updateMoveDest() {
		if (this.target != null) {
			int r = JMath.random(getAttackRangX() / 3, getAttackRangX() * 2 / 3);
			int rz = getAttackRangZ() / 2;
			setDestLocation(this.target.getX() + (getX() < this.target.getX() ? -r : r), this.target.getZ() + JMath.random(-rz, rz));
		} else {
			JPoint p = getSearchLocationAtNoTarget();
			setDestLocation(p.x, p.y);
		}
	}

	public void refreshDirectionToTarget() {
		if (this.target != null) {
			setDirection(this.target.getX() < getX() ? 2 : 0);
		}
	}

	/**
	 * The AI attacks its target in range: turn to it and strike.
	 */
	public void onAIAttack() {
		refreshDirectionToTarget();
		if (isActionChangable(ACTION_ATTACK)) {
			setAction(ACTION_ATTACK);
		}
	}

	/**
	 * The AI may use a skill on its target in skill range; true when one started.
	 */
	public boolean onAISkill() {
		return false;
	}

	public void updateAI() {
		if (getAction() != ACTION_STAND && getAction() != ACTION_MOVE) {
			return;
		}
		if (this.target != null && (this.target.isDead() || !this.target.isVisible())) {
			this.target = null;
		}
		if (this.target == null && JMath.random(100) < getSearchChance()) {
			this.target = flitNearTarget();
			if (this.target != null && this.target.isDead()) {
				this.target = null;
			}
		}
		if (this.target != null && isInAttackRang(this.target)) {
			if (JMath.random(100) < getAttackChance()) {
				clearDestLocation();
				onAIAttack();
			}
		} else if (this.target != null && isInSkillRang(this.target) && JMath.random(100) < getAttackChance() && onAISkill()) {
			clearDestLocation();
		} else {
			updateMoveDest();
		}
	}

	public void update() {
		super.update();
		if (isDead()) {
			return;
		}
		if (--this.aiDelay <= 0) {
			this.aiDelay = calculateAIDelay();
			updateAI();
		}
		if (this.hasDest && (getAction() == ACTION_STAND || getAction() == ACTION_MOVE)) {
			int dx = JMath.limit(this.destX - getX(), -getXSpeed(), getXSpeed());
			int dz = JMath.limit(this.destZ - getZ(), -getZSpeed(), getZSpeed());
			if ((dx == 0 && dz == 0) || !moveStep(dx, dz)) {
				this.hasDest = false;
			}
		}
	}

	/**
	 * The normal attack lands at sequence 1 on the box of the attack range in front.
	 */
	public void onSequenceChanged(int o, int n) {
		if (getAction() == ACTION_ATTACK && n == 1) {
			fireAttackEvent(createAttackCollide(0, -64, -getAttackRangZ(), getAttackRangX(), 64, getAttackRangZ() * 2), 0, getAttack(), 1, 2);
		}
	}
}
