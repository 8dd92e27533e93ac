package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.ui.ChallengeWinView;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * Challenge index: one arena room full of monsters of the challenge's levels. The stage index is
 * the challenge index. When every monster is dead ChallengeWinView pays the first win and the hero
 * goes back to town; dying there also returns to town. Quests play no part, and a dungeon gate
 * left open waits until the hero is back in town.
 */
public class ChallengeManager extends BattleManager {
	// [difficulty][challenge] = {min, max} monster level
	public static final int[][][] MONSTER_LEVEL = {
			{ { 1, 5 }, { 10, 15 }, { 20, 25 }, { 30, 35 }, { 40, 45 } },
			{ { 61, 65 }, { 70, 75 }, { 80, 85 }, { 90, 95 }, { 100, 105 } },
			{ { 121, 125 }, { 130, 135 }, { 140, 145 }, { 150, 155 }, { 160, 165 } } };
	// [difficulty][challenge] = hero level needed to enter
	public static final int[][] USE_LEVEL = { { 1, 10, 20, 30, 40 }, { 40, 45, 50, 55, 60 }, { 70, 75, 80, 85, 90 } };
	public static final int[] BONUS_GOLD = { 1000, 2000, 4000, 8000, 16000 };
	public static final int[] MEDAL_ID = { 2, 3, 4, 5, 6 };
	public static final int[] MEDAL_COLOR = { 0xFFCD7F32, 0xFFC0C0C0, 0xFFFFD700, 0xFF66CCFF, 0xFFFF6060 };
	private SceneGate gate;
	private ChallengeWinView win;

	public static String getChallengeName(int index) {
		return DKIII.getText("CHALLENGE.name" + index);
	}

	public static String getMedalDesc(int job, int index) {
		return PropsItem.getMedalDesc(job, MEDAL_ID[index]);
	}

	public ChallengeManager(int index) {
		this.gate = getGate();
		openGate(null);
		initDataAtStage(index);
	}

	/**
	 * The arena of challenge i is the i-th act that belongs to no stage (actStageIndex -1).
	 */
	public int[] flitStageAct(int stage) {
		return new int[] { GameData.flitStageAct(-1)[stage] };
	}

	// the arena is the only room
	public int getStartColumn() {
		return 0;
	}

	public int getStartRow() {
		return 0;
	}

	public boolean hasQuest() {
		return false;
	}

	public int getTreasureChance() {
		return 0;
	}

	public String getStageName() {
		return getChallengeName(getStageIndex());
	}

	/**
	 * Regular monsters of any stage.
	 */
	public byte getMonsterSpwanID() {
		int[][] m = GameData.instance.stageMonster;
		return (byte) Math.max(0, m[JMath.random(m.length)][JMath.random(4)]);
	}

	public int getMonsterSpwanLevel() {
		int[] lv = MONSTER_LEVEL[GameRecord.getCurrentDiff()][getStageIndex()];
		return JMath.random(lv[0], lv[1]);
	}

	public void update() {
		super.update();
		if (this.win == null) {
			if (isCurrentActCompleted()) {
				this.win = new ChallengeWinView(this);
				addPopups(this.win);
			}
		} else if (this.win.getParent() == null) {
			toTown();
		}
	}

	public void onHeroDeath(HeroUnit h) {
		GameRecord.getStatus().resetHelth();
		toTown();
	}

	private void toTown() {
		openGate(this.gate);
		JDisplay.setCurrent(TownManager.createFromWorld());
	}
}
