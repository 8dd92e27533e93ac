package com.dalsalix.game.dkiii.scene.effect;

import com.dalsalix.game.dkiii.scene.BattleUnit;

/**
 * The wizard's fire ball: flies 12 a frame the way it faces, bursts on the first enemy it meets
 * (fire damage, type 1) or after RANGE.
 */
public class FileBall extends UnitEffect {
	public static final byte ID = 4;
	public static final int SPEED = 12, RANGE = 480;

	private int range;

	public FileBall(BattleUnit owner, int x, int y, int z, int damage) {
		super(owner, ID, x, y, z, damage);
		refreshTarget();
	}

	public void update() {
		super.update();
		setLocation(getX() + (getDirection() == 2 ? -SPEED : SPEED), getY(), getZ());
		this.range += SPEED;
		if (fireAttackEvent(createAttackCollide(-12, -24, -8, 24, 48, 16), 1, getDamage(), 1, 2) > 0 || this.range > RANGE) {
			setVisible(false);
		}
	}

	public void updateActionCompleted(int action) {
		setSequence(0);
	}

	public void onSequenceChanged(int o, int n) {
	}
}
