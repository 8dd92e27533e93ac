package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;

/**
 * A stackable prop; the hero record keeps only the count per id. 0 health potion, 1 town scroll,
 * 2..6 the medals of the five challenges (ChallengeManager.MEDAL_ID).
 */
public class PropsItem extends GameItem {
	public static final String[] PROPS_NAME = {"生命药水", "回城卷轴", "勇士勋章", "试炼勋章", "荣誉勋章", "决斗勋章", "圣殿勋章"};
	public static final int[] PROPS_MAX = {20, 10, 1, 1, 1, 1, 1};
	public static final int MEDAL = 2;
	// bonus of an owned medal per job: {affect type, value}
	private static final int[][][] MEDAL_AFFECT = {
		{{ItemAffect.MAX_HELTH, 50}, {ItemAffect.HIT_CHANCE, 10}, {ItemAffect.STRIKE_CHANCE_WAPON, 5}, {ItemAffect.MAGIC_RESIST, 10}, {ItemAffect.FIND_GOLD, 20}},
		{{ItemAffect.MAX_HELTH, 40}, {ItemAffect.MAGIC_REGAIN, 20}, {ItemAffect.DODGE_CHANCE, 5}, {ItemAffect.SKILL_LEVEL, 1}, {ItemAffect.FIND_EQUIP, 20}}
	};
	// 32x32 cells: row 1, column = prop id
	private static final String ICON_FILE = "ui/item_icon.png";

	public PropsItem(int id) {
		super(id);
	}

	public String getName() {
		return PROPS_NAME[getID()];
	}

	public String getMainTypeName() {
		return "道具";
	}

	public int getIcon() {
		return getID();
	}

	public void paintIcon(JGraphics g, int x, int y, int align) {
		g.drawImage(JDisplay.getImage(ICON_FILE), getIcon() * 32, 32, 32, 32, 0, x, y, align);
	}

	public static ItemAffect getMedalAffect(int job, int id) {
		int[] a = MEDAL_AFFECT[job][id - MEDAL];
		return new ItemAffect(a[0], a[1]);
	}

	public static String getMedalDesc(int job, int id) {
		return getMedalAffect(job, id).parserDesc(new PropsItem(id));
	}
}
