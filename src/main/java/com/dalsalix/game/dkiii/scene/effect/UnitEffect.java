package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneSprite;

import java.util.ArrayList;

/**
 * An effect made by a unit: it hits the unit's enemies, each of them once, with the given damage
 * on the unit's account. By default it hits what stands in its box at sequence 1.
 */
public class UnitEffect extends BattleEffect {
	private BattleUnit owner;
	private int damage;
	private ArrayList targets;

	public UnitEffect(BattleUnit owner, byte id, int x, int y, int z, int damage) {
		super(owner.getManager(), id, x, y, z);
		this.owner = owner;
		this.damage = damage;
	}

	public BattleUnit getOwner() {
		return this.owner;
	}

	public int getDamage() {
		return this.damage;
	}

	/**
	 * Takes the owner's enemies as they are now as the targets still to hit.
	 */
	public void refreshTarget() {
		this.targets = this.owner.copyUnitTarget();
	}

	/**
	 * The targets not hit yet whose body meets the box; they are hit from now on.
	 */
	public ArrayList flitAttackTarget(JRectangle3D collide) {
		if (this.targets == null) {
			refreshTarget();
		}
		ArrayList v = new ArrayList();
		for (int i = this.targets.size(); --i >= 0;) {
			SceneSprite s = (SceneSprite) this.targets.get(i);
			if (s.collideBody(collide)) {
				v.add(s);
				this.targets.remove(i);
			}
		}
		return v;
	}

	/**
	 * Returns how many targets were in the box.
	 */
	public int fireAttackEvent(JRectangle3D collide, int type, int damage, int hit, int stiff) {
		ArrayList v = flitAttackTarget(collide);
		for (int i = 0; i < v.size(); i++) {
			this.owner.attackTarget(this, (SceneSprite) v.get(i), type, damage, hit, stiff);
		}
		return v.size();
	}

	public void onSequenceChanged(int o, int n) {
		if (n == 1 && this.damage > 0) {
			fireAttackEvent(createAttackCollide(-48, -96, -24, 96, 96, 48), 1, this.damage, 1, 2);
		}
	}
}
