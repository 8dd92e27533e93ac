package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalsalix.framework.ext.JStageView;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneGate;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneRoadArrow;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameQuest;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import org.junit.Test;

/**
 * The quest chain, and the rooms of stage 0 (start, elite, boss): walls, exits, the elite-to-boss
 * rule and the boss room.
 */
public class RoomTest extends BattleCase {
	@Test
	public void questChainOpensTheStagesInTurnAndEnds() {
		GameQuest q = new GameQuest(0);
		int[] types = { 2, 3, 2, 4, -1, -1 };
		for (int step = 0; step < types.length; step++) {
			assertEquals(types[step], q.getType());
			// each step names stage 0, 1, 2, 2: a stage opens with the first step naming it
			for (int stage = 0; stage < 3; stage++)
				assertEquals(step + " " + stage, stage > Math.min(step, 2), q.isStageLocked(stage));
			q.fireNextIndex();
		}
		assertEquals(4, q.getIndex());
		assertEquals(-1, q.getValue(0));
	}

	private int arrows(BattleManager bm) {
		return bm.getStage().filtLayerView(v -> v instanceof SceneRoadArrow).getCount();
	}

	@Test
	public void exitsFollowTheDoorsAndLeadBackToTheWayIn() {
		BattleManager bm = battle(0, 0, 1);
		HeroUnit h = bm.getHero();
		JStageView st = bm.getStage();
		// the walls keep units on the road, 270 to 450
		assertEquals(270, st.checkMovebale(600, 300, 24, 8, 100, 3));
		assertEquals(442, st.checkMovebale(600, 400, 24, 8, 100, 1));
		JPoint p = st.checkMovebaleLocation(600, 300, 24, 8, 600, 100);
		assertEquals(270, p.y);
		// the start room opens to the right only, once its monsters are gone
		assertEquals(1, arrows(bm));
		h.setLocationNoCheck(1140, 0, 360);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(15);
		assertEquals(0, bm.getActIndex());
		clearRoom(bm);
		h.setLocationNoCheck(1140, 0, 360);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(15);
		assertEquals(1, bm.getActIndex());
		// the hero enters beside the elite room's left exit, which leads back
		assertEquals(48 + 96, h.getX());
		assertEquals(360, h.getZ());
		assertEquals(2, arrows(bm));
	}

	@Test
	public void elitesLeftBehindFollowIntoTheBossRoom() {
		// the elite room cleared, but its elite still counted (as when it was never fought)
		BattleManager bm = battle(0, 1, 0);
		GameRecord.getQuest().fireNextIndex();
		bm.getHero().setLocationNoCheck(600, 0, 410);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof GameDialog);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		frames(15);
		assertNull(top());
		assertEquals(1, bm.getActIndex());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(30);
		assertEquals(2, bm.getRoomType());
		assertEquals(0, bm.getEliteCount());
		boolean elite = false;
		for (int i = 0; i < bm.getMonsterCount(); i++)
			elite |= bm.getMonster(i).isElite();
		assertTrue(elite);
		// no way out of the boss room
		assertEquals(0, arrows(bm));
	}

	@Test
	public void questWithNoInterludeLeadsStraightIntoItsBossRoom() {
		BattleManager bm = battle(0, 1, 0);
		// step 0, type 2 on this stage, with no interlude
		GameData.instance.questValue[0][1] = -1;
		bm.removeAllElite();
		bm.getHero().setLocationNoCheck(600, 0, 410);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(30);
		assertEquals(2, bm.getRoomType());
	}

	@Test
	public void bossRoomRefillsHelpersUntilTheBossFalls() {
		BattleManager bm = battle(0, 2, 1);
		GameRecord.getQuest().fireNextIndex();
		PlayerStatus s = GameRecord.getStatus();
		while (s.getLevel() < 20)
			s.changeExp(s.getMaxExp());
		s.resetHelth();
		frames(80);
		assertEquals(7, bm.getCurrentActData().monsterData.size());
		MonsterUnit boss = bm.getBoss();
		boss.setCurrentHelth(0);
		frames(1);
		assertTrue(bm.getCurrentActData().win);
		frames(BattleUnit.DEAD_TIME);
		// the others fell with it; the gate opens 40 from the boss toward the middle
		assertEquals(0, bm.getMonsterCount());
		SceneGate g = SceneManager.getGate();
		assertEquals(boss.getX() + Integer.signum(600 - boss.getX()) * 40, g.x);
	}
}
