package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.cover.LogoManager;
import com.dalsalix.game.dkiii.ui.GameAboutPane;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the logo and the cover menu with its entries (continue with no save, sound, help, about). */
public class CoverTest extends GameCase {
	// centres of the cover's left arrow, accept area and right arrow
	private static final int MENU_Y = 372, LEFT = 256, ACCEPT = 400, RIGHT = 544;

	private CoverManager cover() {
		JDisplay.setCurrent(new CoverManager());
		CoverManager c = untilWindow(CoverManager.class, 40);
		// the background fades in and the window shakes before the menu band opens
		frames(30);
		return c;
	}

	/** Pages the menu n entries to the right and accepts. */
	private void open(int n) {
		for (int i = 0; i < n; i++)
			tap(RIGHT, MENU_Y);
		tap(ACCEPT, MENU_Y);
	}

	private static boolean musicOn() throws Exception {
		Field f = JMusic.class.getDeclaredField("enabled");
		f.setAccessible(true);
		return f.getBoolean(null);
	}

	@Test
	public void startLoadsTheDataAndWritesFreshRecords() {
		assertNotNull(untilWindow(LogoManager.class, 5));
		assertNotNull(DKIII.getText("HELP.text"));
		assertTrue(GameData.instance.worldName.length >= 2);
		assertNotNull(JDisplay.getStage("town"));
		assertNotNull(JDisplay.getInterludeData(0));
		assertNotNull(UIResource.get().menuOK);
		assertTrue(this.game.getFileStreamPath("depot.dat").exists());
		assertTrue(this.game.getFileStreamPath("pay.dat").exists());
		assertFalse(this.game.getFileStreamPath("hero.dat").exists());
		assertFalse(DKIII.HAS_RECORD);
		// a failed decode stays cached as null, which dropping the cache passes over
		assertNull(JDisplay.getImage("none.png"));
		JDisplay.clearImage();
	}

	@Test
	public void renderLoopEndsWithTheActivity() throws Exception {
		ActivityController<DKIII> c = Robolectric.buildActivity(DKIII.class).setup().pause();
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		c.get().surfaceCreated(((SurfaceView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0)).getHolder());
		Thread loop = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer"))
				loop = t;
		assertTrue(loop.isAlive());
		// paused, the loop draws nothing; destroyed, it ends
		c.stop().destroy();
		loop.join(2000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void logoThenMusicPromptOpensTheCover() throws Exception {
		untilWindow(LogoManager.class, 5);
		// cp.png on white; keys wait for the prompt
		assertEquals(0xffffffff, this.screen.getPixel(2, 2));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(window() instanceof LogoManager);
		long end = System.currentTimeMillis() + 8000;
		while (this.screen.getPixel(2, 2) != 0xff000000 && System.currentTimeMillis() < end)
			frames(1);
		assertEquals(0xff000000, this.screen.getPixel(2, 2));
		// the bottom-right corner: music off
		tap(780, 470);
		assertNotNull(untilWindow(CoverManager.class, 40));
		assertFalse(musicOn());
		JMusic.on();
	}

	@Test
	public void coverMenuPagesWrapsAndOpensEntries() {
		JDisplay.setCurrent(new CoverManager());
		untilWindow(CoverManager.class, 40);
		// touches wait for the menu band
		tap(ACCEPT, MENU_Y);
		assertNull(top());
		frames(30);
		// no save: the menu opens on "start"; left of the first entry is the last, "quit"
		tap(LEFT, MENU_Y);
		tap(ACCEPT, MENU_Y);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertFalse(quit.isShowing());
		// right of the last is the first
		tap(RIGHT, MENU_Y);
		tap(ACCEPT, MENU_Y);
		assertTrue(top() instanceof SelectHeroList);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertNull(top());
		// "continue" without a save says so and stays
		open(1);
		assertTrue(top() instanceof RecordLoadPane);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(top());
		assertTrue(window() instanceof CoverManager);
	}

	@Test
	public void soundSettingsSwitchTheMusic() throws Exception {
		cover();
		open(2);
		assertTrue(top() instanceof GameSoundPane);
		// the "off" button, then the pane is gone
		tap(492, 268);
		assertNull(top());
		assertFalse(musicOn());
		tap(ACCEPT, MENU_Y);
		tap(308, 268);
		assertNull(top());
		assertTrue(musicOn());
	}

	@Test
	public void helpAndAboutShowTheirTextAndClose() {
		cover();
		open(3);
		assertTrue(top() instanceof GameHelpPane);
		// the whole help fits one page: OK closes it
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(top());
		open(1);
		assertSame(GameAboutPane.class, top().getClass());
		// the close icon at the pane's bottom-right corner
		tap(760, 450);
		assertNull(top());
	}

	@Test
	public void quitAsksAndExitsOnOk() {
		cover();
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertTrue(window() instanceof CoverManager);
		key(KeyEvent.KEYCODE_BACK);
		quit = ShadowAlertDialog.getLatestAlertDialog();
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission p) {
			}
		});
		try {
			quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			frames(1);
			fail("OK must exit");
		} catch (SecurityException e) {
			assertEquals("exit -1", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
