/*
 * Walks the cover menu's new-game and continue paths, and checks that the saved hero and pay files
 * bring the record back after restart(). The same cover tap at (400, 372) opens hero selection
 * when there is no save and the load pane when there is one. GameRecord.create(0, 0) is called
 * before each check, so the values asserted must have been read from the files.
 */
package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.scene.hero.WizardHero;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** A new game, continuing a save, and the records across a restart. */
public class RecordTest extends GameCase {
	/**
	 * Makes the cover current, waits for it, then runs 30 more frames so its menu is ready for a
	 * tap.
	 */
	private void cover() {
		JDisplay.setCurrent(new CoverManager());
		untilWindow(CoverManager.class, 40);
		frames(30);
	}

	@Test
	public void newGameStartsTheChosenHeroAfterTheStory() {
		cover();
		tap(400, 372);
		assertTrue(top() instanceof SelectHeroList);
		// Right moves the choice from job 0 to job 1, and centre confirms it.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(untilWindow(StoryManager.class, 40));
		assertEquals(1, GameRecord.getJob());
		assertEquals(0, GameRecord.getCurrentDiff());
		assertEquals(1, GameRecord.getLevel());
		// Confirming a hero already writes hero.dat and sets HAS_RECORD, before the story ends.
		assertTrue(DKIII.HAS_RECORD);
		assertTrue(this.game.getFileStreamPath("hero.dat").exists());
		// OK completes the page, then turns it; after the last the town
		for (int i = 0; i < 6 && window() instanceof StoryManager; i++)
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		TownManager town = untilWindow(TownManager.class, 40);
		// Job 1 enters the town as a WizardHero.
		assertTrue(town.getHero() instanceof WizardHero);
	}

	@Test
	public void continueShowsAndLoadsTheSave() {
		GameRecord.create(1, 0);
		GameRecord.changeGold(77);
		GameRecord.saveHero();
		restart();
		assertTrue(DKIII.HAS_RECORD);
		// Memory is wiped after the restart, so the job and the 77 gold asserted later must come
		// from the file.
		GameRecord.create(0, 0);
		// with a save the menu opens on "continue"
		cover();
		tap(400, 372);
		assertTrue(top() instanceof RecordLoadPane);
		// Job 1 is already in memory while the load pane is shown, so opening the pane has read
		// the save.
		assertEquals(1, GameRecord.getJob());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		TownManager town = untilWindow(TownManager.class, 60);
		assertTrue(town.getHero() instanceof WizardHero);
		assertEquals(77, GameRecord.getGold());
	}

	@Test
	public void recordsSurviveARestart() throws Exception {
		GameRecord.create(1, 0);
		GameRecord.changeGold(500);
		// A new record starts with 5 of prop 0, so adding 3 reads back as 8.
		GameRecord.changeProps(0, 3);
		// Exactly one level's worth of exp, so the level reads back as 2.
		GameRecord.getStatus().changeExp(GameRecord.calculateMaxExp(1));
		GameRecord.getQuest().fireNextIndex();
		GameRecord.saveHero();
		GamePay.active(GamePay.ENABLE_EXP);
		GameRecord.savePay();
		// forget everything but the files
		GamePay.load(new DataInputStream(new ByteArrayInputStream(new byte[GamePay.SIZE + 1])));
		GameRecord.create(0, 0);
		restart();
		assertTrue(DKIII.HAS_RECORD);
		assertEquals(1, GameRecord.getJob());
		assertEquals(500, GameRecord.getGold());
		assertEquals(8, GameRecord.getPropsCount(0));
		assertEquals(2, GameRecord.getLevel());
		assertEquals(1, GameRecord.getQuest().getIndex());
		assertTrue(GamePay.isActived(GamePay.ENABLE_EXP));
		// Along with hero.dat, a depot.dat file exists after the restart.
		assertTrue(this.game.getFileStreamPath("depot.dat").exists());
	}
}
