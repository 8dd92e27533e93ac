package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.PayMenu;
import com.dalsalix.game.dkiii.ui.PlayerPane;
import com.dalsalix.game.dkiii.ui.SelectStagePane;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.world.WorldManager;

import mm.purchasesdk.PaidPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The town, the world map, the system menu and the pay menu. */
public class TownTest extends GameCase {
	private TownManager town() {
		GameRecord.create(0, 0);
		JDisplay.setCurrent(TownManager.createFromWorld());
		return untilWindow(TownManager.class, 60);
	}

	@Test
	public void townPersonNearTheHeroOpensTheWorldMap() {
		TownManager town = town();
		int x = town.getHero().getX();
		// nobody near: the search key does nothing
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(window() instanceof TownManager);
		// the world-map keeper stands at (500, 330)
		walkTo(530, 340);
		assertTrue(town.getHero().getX() < x);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(untilWindow(WorldManager.class, 40));
	}

	@Test
	public void gateInTownLeadsBackToItsRoom() {
		GameRecord.create(0, 0);
		JDisplay.setCurrent(BattleManager.createAtStage(0));
		BattleManager b = untilWindow(BattleManager.class, 60);
		// a gate home opens where the hero stands
		b.openHomeGate(false);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		TownManager town = untilWindow(TownManager.class, 60);
		assertNotNull(SceneManager.getGate());
		// the hero arrives in front of the gate and steps into it
		int z = town.getHero().getZ();
		walkTo(town.getHero().getX(), z - 40);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		BattleManager back = untilWindow(BattleManager.class, 60);
		assertEquals(0, back.getStageIndex());
		assertEquals(b.getActIndex(), back.getActIndex());
		assertNull(SceneManager.getGate());
	}

	@Test
	public void worldMapOpensTheStagesTheQuestUnlocked() {
		GameRecord.create(0, 0);
		JDisplay.setCurrent(new WorldManager());
		WorldManager map = untilWindow(WorldManager.class, 40);
		// world 1's flag: locked; the view eases toward the touch
		tap(580, 160);
		assertNull(top());
		frames(30);
		assertEquals(180, map.getVX());
		// world 0, where the scrolled view shows it, opens its stages
		tap(20, 320);
		assertTrue(top() instanceof SelectStagePane);
		// stage 1 is locked, the close icon returns to the map
		tap(400, 280);
		assertTrue(window() instanceof WorldManager);
		tap(640, 336);
		assertNull(top());
		// the view has eased to centre world 0 as far as the map's edges allow: it shows at (200, 240)
		frames(30);
		tap(200, 240);
		tap(400, 232);
		BattleManager b = untilWindow(BattleManager.class, 60);
		assertEquals(0, b.getStageIndex());
		// two quest steps on, stage 2 opens world 1
		GameRecord.getQuest().fireNextIndex();
		GameRecord.getQuest().fireNextIndex();
		JDisplay.setCurrent(new WorldManager());
		untilWindow(WorldManager.class, 60);
		tap(580, 160);
		assertTrue(top() instanceof SelectStagePane);
	}

	@Test
	public void systemMenuSavesAndRunsItsCommands() throws Exception {
		town();
		GameRecord.changeGold(55);
		// menu key opens and closes it, so does the system icon
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(top() instanceof PlayerPane);
		key(KeyEvent.KEYCODE_MENU);
		assertNull(top());
		tap(760, 40);
		assertTrue(top() instanceof PlayerPane);
		// save
		tap(596, 122);
		assertTrue(top() instanceof GameDialog);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		GameRecord.create(1, 0);
		assertTrue(GameRecord.load());
		assertEquals(55, GameRecord.getGold());
		// sound settings, help
		tap(596, 198);
		assertTrue(top() instanceof GameSoundPane);
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		tap(596, 274);
		assertTrue(top() instanceof GameHelpPane);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(top() instanceof PlayerPane);
		// back to the cover
		tap(596, 350);
		assertNotNull(untilWindow(CoverManager.class, 40));
	}

	@Test
	public void payMenuGrantsOnlyWhatIsPaid() throws Exception {
		town();
		tap(660, 40);
		assertTrue(top() instanceof PayMenu);
		// the fourth item: the gold pack, confirmed, answered unpaid
		tap(400, 288);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Pay.CODEmsg[5], shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertEquals(0, GameRecord.getGold());
		assertFalse(confirm.isShowing());
		PaidPurchase.install();
		try {
			tap(400, 288);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			frames(1);
		} finally {
			PaidPurchase.restore();
		}
		assertEquals(100000, GameRecord.getGold());
		tap(780, 460);
		assertNull(top());
	}
}
