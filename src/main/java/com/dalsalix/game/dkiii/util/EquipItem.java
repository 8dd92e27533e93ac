package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

/**
 * A piece of equipment: a base item of GameData (its value is the rolled damage or defence), a
 * quality, and the affects that quality, unique row or set row gives it. Quality: 0 normal, 1..3
 * magic tiers with random affects, 4 unique, 5 set.
 */
public class EquipItem extends GameItem {
	public static final byte[] DROP_MAGIC_QUALITY = {0, 1, 2, 3};
	public static final byte QUALITY_UNIQUE = 4;
	public static final byte QUALITY_SET = 5;
	private static final String[] QUALITY_NAME = {"普通", "魔法", "稀有", "精良", "暗金", "套装"};
	private static final int[] QUALITY_COLOR = {0xffffffff, 0xff6060ff, 0xffffff40, 0xffc060ff, 0xffc8a050, 0xff40ff40};
	private static final String[] TYPE_NAME = {"武器", "铠甲", "头盔", "戒指"};
	// 32x32 cells: row 0, column = item type
	private static final String ICON_FILE = "ui/item_icon.png";

	// no field initialisers: GameItem's constructor runs changeRandomValue before them
	private byte quality;
	private byte uniqueID;
	private int setID;
	private ItemAffect[] affects;

	public EquipItem(int id) {
		super(id);
		this.uniqueID = -1;
		this.setID = -1;
		this.affects = new ItemAffect[0];
	}

	/**
	 * Reads what save wrote: the base item, quality, unique row, set row, then the affects.
	 */
	public EquipItem(DataInputStream dis) throws Exception {
		super(dis);
		this.quality = dis.readByte();
		this.uniqueID = dis.readByte();
		this.setID = dis.readByte();
		this.affects = new ItemAffect[dis.readByte()];
		for (int i = 0; i < this.affects.length; i++) {
			this.affects[i] = new ItemAffect(dis);
		}
	}

	public void save(DataOutputStream dos) throws Exception {
		super.save(dos);
		dos.writeByte(this.quality);
		dos.writeByte(this.uniqueID);
		dos.writeByte(this.setID);
		dos.writeByte(this.affects.length);
		for (int i = 0; i < this.affects.length; i++) {
			this.affects[i].save(dos);
		}
	}

	public void changeRandomValue() {
		int[] v = GameData.instance.itemValue[getID()];
		setValue(JMath.random(v[0], v[1]));
	}

	public void changeQuality(byte quality) {
		this.quality = quality;
		changeRandomAffect();
	}

	/**
	 * A magic tier q rolls q main affects and q - 1 sub affects fitting the item type and level.
	 */
	public void changeRandomAffect() {
		ArrayList list = new ArrayList();
		if (this.quality > 0 && this.quality < QUALITY_UNIQUE) {
			int mask = 1 << getMainType();
			list.addAll(ItemAffect.createRandomMainAffect(mask, getUseLevel(), this.quality));
			list.addAll(ItemAffect.createRandomSubAffect(mask, getUseLevel(), this.quality - 1));
		}
		this.affects = (ItemAffect[]) list.toArray(new ItemAffect[list.size()]);
	}

	public void changeGambleAffect() {
		changeQuality(DROP_MAGIC_QUALITY[JMath.random(1, 3)]);
	}

	/**
	 * The index names a set row when this base item is that set's item (GameData.itemSetIndex),
	 * otherwise a unique row.
	 */
	public void changeToUnique(int index) {
		if (GameData.instance.itemSetIndex[getID()] == index) {
			this.setID = index;
			this.quality = QUALITY_SET;
			this.affects = ItemAffect.createSetAffects(index);
		} else {
			this.uniqueID = (byte) index;
			this.quality = QUALITY_UNIQUE;
			this.affects = ItemAffect.createUniqueAffects(index);
		}
	}

	public int getSetID() {
		return this.setID;
	}

	public byte getUniqueID() {
		return this.uniqueID;
	}

	public String getName() {
		if (this.uniqueID >= 0) {
			return GameData.instance.uniqueName[this.uniqueID];
		}
		if (this.setID >= 0) {
			return GameData.instance.setName[this.setID];
		}
		return GameData.instance.itemName[getID()];
	}

	public int getQuality() {
		return this.quality;
	}

	public String getQualityName() {
		return QUALITY_NAME[this.quality];
	}

	public int getColor() {
		return QUALITY_COLOR[this.quality];
	}

	public String getColorS() {
		return Integer.toHexString(getColor() & 0xffffff | 0x1000000).substring(1);
	}

	public byte getMainType() {
		return (byte) GameData.instance.itemType[getID()];
	}

	public String getMainTypeName() {
		return TYPE_NAME[getMainType()];
	}

	public byte getEquipSlot() {
		return getMainType();
	}

	public byte getUseJob() {
		return (byte) GameData.instance.itemUseJob[getID()];
	}

	public int getUseLevel() {
		return GameData.instance.itemUseLevel[getID()];
	}

	public int getIcon() {
		return getMainType();
	}

	public int getBuyPrice() {
		return GameData.instance.itemPrice[getID()] * (this.quality + 1);
	}

	public int getBaseValue() {
		return getValue();
	}

	/**
	 * Base damage plus the GRIND_DAMAGE percent of it; 0 for anything but a weapon.
	 */
	public int getWeaponDamage() {
		if (getMainType() != 0) {
			return 0;
		}
		return getValue() + JMath.percent(calculateAffectValue(ItemAffect.GRIND_DAMAGE), 100, getValue());
	}

	/**
	 * Base defence plus the ARMOR_DEFENCE percent of it, for armour and helms.
	 */
	public int getArmorDefence() {
		if (getMainType() != 1 && getMainType() != 2) {
			return 0;
		}
		return getValue() + JMath.percent(calculateAffectValue(ItemAffect.ARMOR_DEFENCE), 100, getValue());
	}

	public String getValueName() {
		return getMainType() == 0 ? "伤害" : "护甲";
	}

	public String getValueText() {
		return String.valueOf(getMainType() == 0 ? getWeaponDamage() : getArmorDefence());
	}

	public int getAffectCount() {
		return this.affects.length;
	}

	public ItemAffect getAffect(int index) {
		return this.affects[index];
	}

	public int calculateAffectValue(int affectID) {
		int v = 0;
		for (int i = 0; i < this.affects.length; i++) {
			v += this.affects[i].calculateValue(affectID);
		}
		return v;
	}

	public void calculateAffectValue(int[] affectValue) {
		for (int i = 0; i < this.affects.length; i++) {
			this.affects[i].calculateAffectValue(affectValue);
		}
	}

	public void paintIcon(JGraphics g, int x, int y, int align) {
		g.drawImage(JDisplay.getImage(ICON_FILE), getIcon() * 32, 0, 32, 32, 0, x, y, align);
	}

	public void print() {
		System.out.println(getQualityName() + " " + getFullName() + " " + getValueName() + " " + getValueText());
		for (int i = 0; i < this.affects.length; i++) {
			this.affects[i].print(this);
		}
	}
}
