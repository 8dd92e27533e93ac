/*
 * Keeps the hero's stored stats (job, level, exp, attributes, spare points, skill levels, health,
 * mana, worn items) and derives combat numbers from them. A fresh sheet comes from the job
 * constructor, which equips the starting items and fills health and mana; a saved sheet comes from
 * the stream constructor, which reads exactly what save writes, in the same order. update()
 * rebuilds affect, fullStatus and skills, which the derived getters rely on. It must therefore run
 * after any change to equipment, attributes, skill levels or medal counts. update reads medal
 * counts from GameRecord, so the record's props must exist first.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The hero's sheet: level, exp, the four attributes (0 strength, 1 dexterity, 2 intelligence,
 * 3 vitality), spare points, skill levels, health, mana and the worn equipment. update() sums the
 * affects of the equipment and the owned medals; the derived values are read from those sums.
 */
public class PlayerStatus {
	public static final int[] JOB_MASK = {1, 2};
	public static final int SKILL_COUNT = 10;
	public static final int EQUIP_COUNT = 4;
	/**
	 * Starting attributes per job in the order strength, dexterity, intelligence, vitality;
	 * resetPoint returns the attributes to these values.
	 */
	private static final int[][] BASE_STATUS = {{20, 15, 10, 20}, {10, 15, 25, 15}};
	/**
	 * Base values per job before the level, attribute and equipment bonuses are added.
	 */
	private static final int[] BASE_HELTH = {120, 80};
	private static final int[] BASE_MANA = {20, 60};
	// starting weapon and armour per job (GameData item ids)
	private static final int[][] START_EQUIP = {{0, 4}, {2, 4}};

	private int job;
	private int level;
	private int exp;
	/**
	 * Attributes as spent, without equipment; fullStatus adds the affect sums on top.
	 */
	private int[] status = new int[4];
	private int point;
	private int skillPoint;
	private int[] skillLevel = new int[SKILL_COUNT];
	private int currentHelth;
	private int currentMana;
	private EquipItem[] equips = new EquipItem[EQUIP_COUNT];

	/**
	 * Rebuilt by update and never saved.
	 */
	private int[] affect = new int[ItemAffect.AFFECT_COUNT];
	private int[] fullStatus = new int[4];
	private PlayerSkill[] skills = new PlayerSkill[SKILL_COUNT];

	public PlayerStatus(int job) {
		this.job = job;
		this.level = 1;
		// Copied so that spending points never changes the shared BASE_STATUS row.
		System.arraycopy(BASE_STATUS[job], 0, this.status, 0, 4);
		for (int i = 0; i < SKILL_COUNT; i++) {
			// Level 1 is the free level that resetPoint leaves each skill at.
			this.skillLevel[i] = 1;
		}
		for (int i = 0; i < START_EQUIP[job].length; i++) {
			EquipItem e = new EquipItem(START_EQUIP[job][i]);
			// Each starting item goes into its own equip slot, so two items with the same slot
			// would leave only the last one.
			this.equips[e.getEquipSlot()] = e;
		}
		// update comes before the resets so the new maxima already include the equipment and medal
		// bonuses.
		update();
		resetHelth();
		resetMana();
	}

	/**
	 * Reads what save wrote; update() runs once the rest of the record is read.
	 */
	public PlayerStatus(DataInputStream dis) throws Exception {
		// Order and widths must match save field for field.
		this.job = dis.readByte();
		this.level = dis.readShort();
		this.exp = dis.readInt();
		for (int i = 0; i < 4; i++) {
			this.status[i] = dis.readShort();
		}
		this.point = dis.readShort();
		this.skillPoint = dis.readShort();
		for (int i = 0; i < SKILL_COUNT; i++) {
			this.skillLevel[i] = dis.readByte();
		}
		this.currentHelth = dis.readInt();
		this.currentMana = dis.readInt();
		for (int i = 0; i < EQUIP_COUNT; i++) {
			// Each slot has a presence flag, followed by the item's data only when the flag is
			// true.
			this.equips[i] = dis.readBoolean() ? new EquipItem(dis) : null;
		}
	}

	public void save(DataOutputStream dos) throws Exception {
		dos.writeByte(this.job);
		dos.writeShort(this.level);
		dos.writeInt(this.exp);
		for (int i = 0; i < 4; i++) {
			dos.writeShort(this.status[i]);
		}
		dos.writeShort(this.point);
		dos.writeShort(this.skillPoint);
		for (int i = 0; i < SKILL_COUNT; i++) {
			dos.writeByte(this.skillLevel[i]);
		}
		dos.writeInt(this.currentHelth);
		dos.writeInt(this.currentMana);
		for (int i = 0; i < EQUIP_COUNT; i++) {
			dos.writeBoolean(this.equips[i] != null);
			if (this.equips[i] != null) {
				this.equips[i].save(dos);
			}
		}
	}

	public void update() {
		// Cleared so each call starts the sums from zero.
		for (int i = 0; i < this.affect.length; i++) {
			this.affect[i] = 0;
		}
		for (int i = 0; i < EQUIP_COUNT; i++) {
			if (this.equips[i] != null) {
				this.equips[i].calculateAffectValue(this.affect);
			}
		}
		// Medal ids run from MEDAL to the end of the prop table. Owning any count above 0 adds
		// that medal's bonus for this job once.
		for (int id = PropsItem.MEDAL; id < PropsItem.PROPS_NAME.length; id++) {
			if (GameRecord.getPropsCount(id) > 0) {
				PropsItem.getMedalAffect(this.job, id).calculateAffectValue(this.affect);
			}
		}
		for (int i = 0; i < 4; i++) {
			// Attribute i takes both its low and high affect entries, so this relies on those
			// affect ids being laid out in attribute order.
			this.fullStatus[i] = this.status[i] + this.affect[ItemAffect.STR_LOW + i] + this.affect[ItemAffect.STR_HIGH + i];
		}
		for (int i = 0; i < SKILL_COUNT; i++) {
			// Skill ids are job * 10 + i, so wizard skill 3 is id 13. The SKILL_LEVEL affect
			// raises every skill, so a level 2 skill with the +1 medal becomes level 3.
			this.skills[i] = new PlayerSkill(this.job * SKILL_COUNT + i, this.skillLevel[i] + this.affect[ItemAffect.SKILL_LEVEL]);
		}
		// Only lowers current values, for when gear or medals drop the maxima; it never refills
		// them.
		this.currentHelth = Math.min(this.currentHelth, getMaxHelth());
		this.currentMana = Math.min(this.currentMana, getMaxMana());
	}

	/**
	 * Exp counts within the level; each full bar is one level with 5 attribute points and one
	 * skill point. At the level cap exp stops one short of the bar.
	 */
	public void changeExp(int exp) {
		this.exp += exp;
		// Example: level 1 with 0 exp gains 350. Bar 100 gives level 2 with 250, then bar 240
		// gives level 3 with 10, for 10 attribute points and 2 skill points.
		while (this.level < GamePay.getMaxLevel() && this.exp >= getMaxExp()) {
			this.exp -= getMaxExp();
			this.level++;
			this.point += 5;
			this.skillPoint++;
		}
		if (this.level >= GamePay.getMaxLevel()) {
			this.exp = Math.min(this.exp, GamePay.getMaxExp());
		}
		// Level feeds the maxima and skills, so the derived values are rebuilt.
		update();
	}

	/**
	 * Gives back every attribute point and skill level spent above the start.
	 */
	public void resetPoint() {
		for (int i = 0; i < 4; i++) {
			// Example: a fighter with strength 30 against base 20 gets 10 points back. Derived
			// values keep the old attributes until update runs.
			this.point += this.status[i] - BASE_STATUS[this.job][i];
			this.status[i] = BASE_STATUS[this.job][i];
		}
		for (int i = 0; i < SKILL_COUNT; i++) {
			this.skillPoint += this.skillLevel[i] - 1;
			this.skillLevel[i] = 1;
		}
	}

	public int getLevel() {
		return this.level;
	}

	public int getExp() {
		return this.exp;
	}

	public int getMaxExp() {
		return GameRecord.calculateMaxExp(this.level);
	}

	public int getPoint() {
		return this.point;
	}

	public int getFullStatus(int i) {
		return this.fullStatus[i];
	}

	public PlayerSkill getSkill(int index) {
		return this.skills[index];
	}

	public int getCurrentHelth() {
		return this.currentHelth;
	}

	public void setCurrentHelth(int h) {
		this.currentHelth = JMath.limit(h, 0, getMaxHelth());
	}

	public int getMaxHelth() {
		// Example: a level 1 fighter with vitality 20 and no bonuses has 120 + 10 + 100 = 230.
		return BASE_HELTH[this.job] + this.level * 10 + this.fullStatus[3] * 5 + this.affect[ItemAffect.MAX_HELTH];
	}

	public void resetHelth() {
		this.currentHelth = getMaxHelth();
	}

	public int getCurrentMana() {
		return this.currentMana;
	}

	public void setCurrentMana(int m) {
		this.currentMana = JMath.limit(m, 0, getMaxMana());
	}

	public int getMaxMana() {
		// Example: a level 1 wizard with intelligence 25 has 60 + 3 + 75 = 138.
		return BASE_MANA[this.job] + this.level * 3 + this.fullStatus[2] * 3;
	}

	public void resetMana() {
		this.currentMana = getMaxMana();
	}

	/**
	 * Weapon damage (2 bare-handed) plus half the main attribute (strength for the fighter,
	 * intelligence for the wizard), raised by the WEAPON_DAMAGE percent.
	 */
	public int getAttackMin() {
		// Slot 0 is read as the weapon. Example: damage 6 and strength 21 give 6 + 10 = 16, and
		// WEAPON_DAMAGE 50 adds 16 * 50 / 100 = 8, for 24.
		int a = (this.equips[0] != null ? this.equips[0].getWeaponDamage() : 2) + this.fullStatus[this.job == 0 ? 0 : 2] / 2;
		return a + JMath.percent(this.affect[ItemAffect.WEAPON_DAMAGE], 100, a);
	}

	public int getAttackMax() {
		int a = getAttackMin();
		// Max is min plus a quarter plus 1: 24 gives 31.
		return a + (a >> 2) + 1;
	}

	public int getDefence() {
		// A quarter of dexterity, plus the armour defence of every worn item.
		int d = this.fullStatus[1] / 4;
		for (int i = 0; i < EQUIP_COUNT; i++) {
			if (this.equips[i] != null) {
				d += this.equips[i].getArmorDefence();
			}
		}
		return d;
	}

	public int getHitChance() {
		// Base 80 percent plus half of dexterity.
		return 80 + this.fullStatus[1] / 2 + this.affect[ItemAffect.HIT_CHANCE];
	}

	public int getDodgeChance() {
		return this.fullStatus[1] / 5 + this.affect[ItemAffect.DODGE_CHANCE];
	}

	public int getStrikeChance() {
		// A base 5 plus the weapon strike affect.
		return 5 + this.affect[ItemAffect.STRIKE_CHANCE_WAPON];
	}

	public int getDoubleAttack() {
		return this.affect[ItemAffect.DOUBLE_CHANCE];
	}

	public int getElementDamage() {
		return this.affect[ItemAffect.ICE_DAMAGE] + this.affect[ItemAffect.FIRE_DAMAGE] + this.affect[ItemAffect.THUNDER_DAMAGE];
	}

	public int getFindGold() {
		return this.affect[ItemAffect.FIND_GOLD];
	}

	public int getFintEquip() {
		return this.affect[ItemAffect.FIND_EQUIP];
	}

	public int getManaRegain() {
		return this.affect[ItemAffect.MAGIC_REGAIN];
	}
}
