package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.ChallengeMainPane;
import com.dalsalix.game.dkiii.ui.ChallengeSelectPane;
import com.dalsalix.game.dkiii.ui.ChallengeWinView;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.util.GameRecord;

import org.junit.Test;

/** The challenges from the town. */
public class ChallengeTest extends GameCase {
	/** Walks to the challenge keeper at (1100, 330) and asks him. */
	private void askKeeper() {
		walkTo(1070, 340);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof ChallengeMainPane);
	}

	/** Clears the arena; the banner shows, then the town. */
	private void win() {
		ChallengeManager arena = untilWindow(ChallengeManager.class, 60);
		assertEquals(0, arena.getStageIndex());
		clearRoom(arena);
		assertTrue(top() instanceof ChallengeWinView);
		assertNotNull(untilWindow(TownManager.class, 300));
	}

	@Test
	public void challengePaysGoldAndMedalOnlyOnce() {
		GameRecord.create(0, 0);
		JDisplay.setCurrent(TownManager.createFromWorld());
		untilWindow(TownManager.class, 60);
		askKeeper();
		// the next challenge needs level 10
		tap(586, 98);
		tap(190, 400);
		assertTrue(top() instanceof GameDialog);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof ChallengeMainPane);
		// back to the first, entered by touch
		tap(214, 98);
		tap(190, 400);
		win();
		int gold = GameRecord.getGold();
		assertTrue(gold >= ChallengeManager.BONUS_GOLD[0]);
		assertEquals(1, GameRecord.getPropsCount(ChallengeManager.MEDAL_ID[0]));
		assertTrue(GameRecord.checkChallengeCompleted(0));
		// again, by keys through the select pane: no prize (only what monsters dropped)
		askKeeper();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(top() instanceof ChallengeSelectPane);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		win();
		assertTrue(GameRecord.getGold() - gold < ChallengeManager.BONUS_GOLD[0]);
		assertEquals(1, GameRecord.getPropsCount(ChallengeManager.MEDAL_ID[0]));
	}
}
