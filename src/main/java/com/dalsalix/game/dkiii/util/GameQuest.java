package com.dalsalix.game.dkiii.util;

/**
 * The hero's place in the quest chain of GameData (questType, questValue). Past the last step the
 * type is -1.
 */
public class GameQuest {
	private int index;

	public GameQuest(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public int getType() {
		return this.index < GameData.instance.questType.length ? GameData.instance.questType[this.index] : -1;
	}

	/**
	 * Value 0 is the stage, value 1 the interlude id (-1 none).
	 */
	public int getValue(int i) {
		return this.index < GameData.instance.questType.length ? GameData.instance.questValue[this.index][i] : -1;
	}

	public void fireNextIndex() {
		if (this.index < GameData.instance.questType.length) {
			this.index++;
		}
	}

	/**
	 * A stage opens once a step up to the current one has named it.
	 */
	public boolean isStageLocked(int stage) {
		for (int i = 0; i <= this.index && i < GameData.instance.questType.length; i++) {
			if (GameData.instance.questValue[i][0] == stage) {
				return false;
			}
		}
		return true;
	}
}
