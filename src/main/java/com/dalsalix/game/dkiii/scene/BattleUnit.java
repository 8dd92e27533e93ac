package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.knightalliance.DKIII;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A fighting sprite: hero, pet or monster. Actions 0 stand, 1 move, 2 hit, 3 attack; higher ones
 * are skills. A dead unit holds the hit action for DEAD_TIME frames, blinking at the end, and
 * then leaves its layer.
 */
public class BattleUnit extends SceneSprite {
	public static final int ACTION_STAND = 0;
	public static final int ACTION_MOVE = 1;
	public static final int ACTION_HIT = 2;
	public static final int ACTION_ATTACK = 3;
	public static final int DEAD_TIME = 40;
	public static final int MESSAGE_TIME = 24;
	// effect id of the spark on a target hit by an attack prepared with readyHitEffect
	public static final byte EFFECT_HIT = 0;

	private int level;
	private int helth;
	private int xSpeed = 4, zSpeed = 2;
	private boolean dead;
	private int deadTime;
	private boolean moving;
	private int stiff;
	private int slideSpeed, slideAngle;
	private int jumpSpeed;
	private boolean hitEffect;
	private HashMap debuffs = new HashMap();
	private ArrayList messages = new ArrayList();

	public BattleUnit(SceneManager manager, String file, int x, int y, int z) {
		super(manager, file, x, y, z);
	}

	public int getLevel() {
		return this.level;
	}

	/**
	 * Sets the level and fills the health for it.
	 */
	public void setLevel(int lv) {
		this.level = lv;
		setCurrentHelth(getMaxHelth());
	}

	public String getName() {
		return "";
	}

	public int getMaxHelth() {
		return 40 + this.level * 20;
	}

	public int getCurrentHelth() {
		return this.helth;
	}

	/**
	 * 0 or less kills the unit on its next update.
	 */
	public void setCurrentHelth(int h) {
		this.helth = JMath.max(0, JMath.min(h, getMaxHelth()));
	}

	public int getAttack() {
		int a = 8 + this.level * 4;
		return JMath.random(a * 9 / 10, a * 11 / 10);
	}

	public int getDefence() {
		return this.level * 2;
	}

	public int getHitChance() {
		return 90;
	}

	public int getDodgeChance() {
		return 5;
	}

	public int getStrikeChance() {
		return 5;
	}

	public int getHitLevel() {
		return getLevel();
	}

	public int getDodgeLevel() {
		return getLevel();
	}

	public int getXSpeed() {
		return this.xSpeed;
	}

	public int getZSpeed() {
		return this.zSpeed;
	}

	public void setXSpeed(int s) {
		this.xSpeed = s;
	}

	public void setZSpeed(int s) {
		this.zSpeed = s;
	}

	public boolean isDead() {
		return this.dead;
	}

	public boolean isUnitHitable() {
		return !this.dead;
	}

	public boolean isHitSlideable() {
		return true;
	}

	public boolean isHitJumpable() {
		return true;
	}

	/**
	 * Nothing may follow death; a hit may always start; the others wait for stand or move.
	 */
	public boolean isActionChangable(int action) {
		if (this.dead) {
			return false;
		}
		if (action == ACTION_HIT) {
			return true;
		}
		return getAction() == ACTION_STAND || getAction() == ACTION_MOVE;
	}

	/**
	 * One step of walking: takes the move action, faces the way of dx and moves.
	 */
	public boolean moveStep(int dx, int dz) {
		if (!isActionChangable(ACTION_MOVE)) {
			return false;
		}
		if (getAction() != ACTION_MOVE) {
			setAction(ACTION_MOVE);
		}
		if (dx != 0) {
			setDirection(dx < 0 ? 2 : 0);
		}
		this.moving = true;
		return move(dx, dz);
	}

	public void clearDestLocation() {
	}

	public void setLocationNoCheck(int x, int y, int z) {
		setLocation(x, y, z);
	}

	public int calculateAngle(int targetX) {
		return targetX < getX() ? 180 : 0;
	}

	public int changeDirectionToAngle() {
		return getDirection() == 2 ? 180 : 0;
	}

	public void onActionChanged(int o, int n) {
		this.hitEffect = false;
	}

	/**
	 * The hit ends when it has played, the stiff time is over and the unit is on the ground; other
	 * actions but stand and move go back to standing.
	 */
	public void updateActionCompleted(int action) {
		switch (action) {
		case ACTION_STAND:
		case ACTION_MOVE:
			super.updateActionCompleted(action);
			break;
		case ACTION_HIT:
			if (!this.dead && this.stiff <= 0 && getY() >= 0) {
				setAction(ACTION_STAND);
			}
			break;
		default:
			setAction(ACTION_STAND);
			break;
		}
	}

	public void update() {
		super.update();
		for (int i = this.messages.size(); --i >= 0;) {
			if (++((Message) this.messages.get(i)).time > MESSAGE_TIME) {
				this.messages.remove(i);
			}
		}
		for (Iterator it = this.debuffs.values().iterator(); it.hasNext();) {
			int[] t = (int[]) it.next();
			if (--t[0] <= 0) {
				it.remove();
			}
		}
		if (this.slideSpeed > 0) {
			move(this.slideSpeed * JMath.cos(this.slideAngle) >> 10, this.slideSpeed * JMath.sin(this.slideAngle) >> 11);
			this.slideSpeed--;
		}
		if (this.jumpSpeed != 0 || getY() < 0) {
			int y = getY() + this.jumpSpeed;
			this.jumpSpeed += 2;
			if (y >= 0) {
				y = 0;
				this.jumpSpeed = 0;
			}
			setLocation(getX(), y, getZ());
		}
		if (this.stiff > 0) {
			this.stiff--;
		}
		if (getAction() == ACTION_MOVE && !this.moving) {
			setAction(ACTION_STAND);
		}
		this.moving = false;
		if (this.dead) {
			if (++this.deadTime == DEAD_TIME) {
				fireUnitRemoved();
			}
		} else if (getCurrentHelth() <= 0) {
			fireUnitDead();
		}
	}

	/**
	 * Called once when the health has run out.
	 */
	public void fireUnitDead() {
		this.dead = true;
		this.deadTime = 0;
		this.stiff = 0;
		clearDestLocation();
		setAction(ACTION_HIT);
	}

	/**
	 * The dead unit has lain for DEAD_TIME frames: it leaves its layer.
	 */
	public void fireUnitRemoved() {
		setVisible(false);
	}

	public void fireUnitRevive() {
		this.dead = false;
		setCurrentHelth(getMaxHelth());
		setAction(ACTION_STAND);
	}

	public void fireActionHit() {
		if (isActionChangable(ACTION_HIT)) {
			setAction(ACTION_HIT);
		}
	}

	public void fireHitStiff(int time) {
		if (!this.dead) {
			this.stiff = JMath.max(this.stiff, time);
		}
	}

	/**
	 * Pushes the unit toward angle (degrees), the speed falling by one each frame.
	 */
	public void fireHitSlide(int speed, int angle) {
		if (isHitSlideable()) {
			this.slideSpeed = speed;
			this.slideAngle = angle;
		}
	}

	public void fireHitJump(int power) {
		if (isHitJumpable()) {
			this.jumpSpeed = -power * 3;
		}
	}

	public void addDebuff(String name, int time) {
		this.debuffs.put(name, new int[] { time });
	}

	public boolean checkDebuff(String name) {
		return this.debuffs.containsKey(name);
	}

	public void removeDebuff(String name) {
		this.debuffs.remove(name);
	}

	/**
	 * Enemies of this unit: the hero and the pets (the hero overrides it).
	 */
	public ArrayList copyUnitTarget() {
		return getManager().copyMonsterTargets();
	}

	public ArrayList flitAttackTarget(JRectangle3D rect) {
		return getManager().flitMonsterTargets(rect);
	}

	/**
	 * Hits every target in the box: hit 1 puts them into the hit action, stiff for stiff * 4
	 * frames.
	 */
	public void fireAttackEvent(JRectangle3D collide, int type, int damage, int hit, int stiff) {
		ArrayList v = flitAttackTarget(collide);
		for (int i = 0; i < v.size(); i++) {
			attackTarget(null, (SceneSprite) v.get(i), type, damage, hit, stiff);
		}
	}

	/**
	 * One attack of this unit (or of its effect e) on s: hit and dodge, base, defence, addition
	 * and strike damage, then the hooks and the hit reaction.
	 */
	public void attackTarget(BattleEffect e, SceneSprite s, int type, int damage, int hit, int stiff) {
		if (!(s instanceof BattleUnit)) {
			s.onSpriteHited(this, type, damage, false);
			return;
		}
		BattleUnit u = (BattleUnit) s;
		if (u.dead || u.getCurrentHelth() <= 0 || !u.isUnitHitable()) {
			return;
		}
		if (!checkHit(u)) {
			u.putMessage(DKIII.getText("MESSAGE.miss"), 0xffc0c0c0);
			return;
		}
		boolean strike = checkStrike();
		int d = u.calculateRecoverDamage(this, type, calculateBaseDamage(u, type, damage));
		d = calculateAdditionDamage(u, d);
		if (strike) {
			d = calculateStrikeDamage(u, d);
		}
		d = JMath.max(1, d);
		if (e == null) {
			onAttackHited(u, d, strike);
		} else {
			onEffectAttackHited(e, u, d, strike);
		}
		u.onSpriteHited(this, type, d, strike);
		if (hit != 0) {
			u.fireActionHit();
			u.fireHitStiff(stiff * 4);
		}
		if (e == null && this.hitEffect) {
			getManager().addSprite(new BattleEffect(getManager(), EFFECT_HIT, u.getX(), -40, u.getZ() + 1));
		}
	}

	/**
	 * The hit chance gains 2 per level above the target's dodge level; then the target may dodge.
	 */
	public boolean checkHit(BattleUnit dest) {
		int c = getHitChance() + (getHitLevel() - dest.getDodgeLevel()) * 2;
		return JMath.random(100) < c && JMath.random(100) >= dest.getDodgeChance();
	}

	public boolean checkStrike() {
		return JMath.random(100) < getStrikeChance();
	}

	/**
	 * 3 percent more or less per level between the units, between half and one and a half.
	 */
	public int calculateBaseDamage(BattleUnit dest, int type, int attack) {
		return JMath.percent(JMath.limit(100 + (getLevel() - dest.getLevel()) * 3, 50, 150), 100, attack);
	}

	/**
	 * Defence lowers physical damage (type 0) only: defence 100 halves it.
	 */
	public int calculateRecoverDamage(BattleUnit src, int type, int damage) {
		if (type == 0) {
			damage = JMath.percent(100, 100 + getDefence(), damage);
		}
		return damage;
	}

	public int calculateAdditionDamage(SceneSprite dest, int d) {
		return d;
	}

	public int calculateStrikeDamage(BattleUnit dest, int damage) {
		return damage * 2;
	}

	/**
	 * The next hits of the current action show a spark on their targets.
	 */
	public void readyHitEffect() {
		this.hitEffect = true;
	}

	public void onAttackHited(BattleUnit dest, int damage, boolean strike) {
	}

	public void onEffectAttackHited(BattleEffect e, BattleUnit dest, int damage, boolean strike) {
	}

	/**
	 * Takes the damage and shows it over the head.
	 */
	public void onSpriteHited(BattleUnit src, int type, int damage, boolean strike) {
		if (this.dead) {
			return;
		}
		putMessage(String.valueOf(damage), strike ? 0xffffd000 : 0xffffffff);
		setCurrentHelth(getCurrentHelth() - damage);
	}

	public void onSubordinateRemoved(BattleUnit sub) {
	}

	public void putMessage(String msg, int color) {
		Message m = new Message();
		m.text = msg;
		m.color = color;
		this.messages.add(m);
	}

	public void paintView(JGraphics g, JCamera c) {
		// the dead blink in their last quarter
		if (this.dead && this.deadTime > DEAD_TIME * 3 / 4 && this.deadTime < DEAD_TIME && (this.deadTime & 2) != 0) {
			return;
		}
		super.paintView(g, c);
		paintMessage(g, -c.getViewX(), -c.getViewY());
	}

	/**
	 * The messages rise over the head from the anchor point (x, y) on the screen, newest lowest.
	 */
	public void paintMessage(JGraphics g, int x, int y) {
		y += getBody().y - 8;
		for (int i = this.messages.size(); --i >= 0;) {
			Message m = (Message) this.messages.get(i);
			g.drawStockeString(m.text, 0xff000000, m.color, x, y - m.time, 33);
			y -= 20;
		}
	}

	private static class Message {
		String text;
		int color;
		int time;
	}
}
