package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;

/**
 * One skill of the hero at its current level. Its numbers come from GameData.skillTempValue[id]:
 * {mana, mana per level, value 0, per level, value 1, per level}.
 */
public class PlayerSkill {
	// 48x48 cells: column = skill id, row 0 usable, row 1 greyed
	private static final String ICON_FILE = "ui/skill_icon.png";
	private int id;
	private int level;

	public PlayerSkill(int id, int level) {
		this.id = id;
		this.level = level;
	}

	public int getID() {
		return this.id;
	}

	public int getLevel() {
		return this.level;
	}

	public int getUseMana() {
		int[] v = GameData.instance.skillTempValue[this.id];
		return v[0] + v[1] * (this.level - 1);
	}

	public int getValue(int i) {
		int[] v = GameData.instance.skillTempValue[this.id];
		return v[2 + i * 2] + v[3 + i * 2] * (this.level - 1);
	}

	public static void paintIconb(JGraphics g, int skillId, int x, int y, int anchor, boolean canUse) {
		g.drawImage(JDisplay.getImage(ICON_FILE), skillId * 48, canUse ? 0 : 48, 48, 48, 0, x, y, anchor);
	}
}
