package com.dalsalix.game.knightalliance;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.util.GamePay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts DKIII on Robolectric's 800x480 phone as the runner does, but draws the frames on the test's
 * own thread: frames(n) runs JDisplay.flushGraphics n times on a bitmap, so a test is repeatable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameCase {
	protected final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	protected DKIII game;
	protected View view;

	@Before
	public void startGame() throws Exception {
		// the tests share one class loader: the statics a new process would have fresh
		DKIII.HAS_RECORD = false;
		SceneManager.closeGate();
		GamePay.load(new DataInputStream(new ByteArrayInputStream(new byte[GamePay.SIZE + 1])));
		installMusic(RuntimeEnvironment.getApplication().getAssets());
		restart();
	}

	/** Starts the activity (again, as when the user starts the game anew). */
	protected void restart() {
		this.game = Robolectric.buildActivity(DKIII.class).setup().get();
		this.view = ((ViewGroup) this.game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs n frames of the game's loop and lets the main looper run what they posted. */
	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			JDisplay.FRAME++;
			this.game.flushGraphics(new JGraphics(new Canvas(this.screen)));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs frames until the current window is of class c (at most max frames); returns it. */
	@SuppressWarnings("unchecked")
	protected <T extends JWindow> T untilWindow(Class<T> c, int max) {
		for (int i = 0; i < max && !c.isInstance(JDisplay.getCurrent()); i++)
			frames(1);
		// the fade-in ends with onStart
		frames(20);
		return c.isInstance(JDisplay.getCurrent()) ? (T) JDisplay.getCurrent() : null;
	}

	protected JWindow window() {
		return JDisplay.getCurrent();
	}

	/** What takes the input: the topmost popup, else the window's last child; null for the window itself. */
	protected JComponent top() {
		JWindow w = window();
		return !w.getPopupComponent().isEmpty() ? w.getPopupComponent().getLastChild() : w.isEmpty() ? null : w.getLastChild();
	}

	/** Steps the hero of the current scene with the pad until it stands within 8 x and 4 z of (x, z). */
	protected void walkTo(int x, int z) {
		HeroUnit h = ((SceneManager) window()).getHero();
		for (int i = 0; i < 300 && (Math.abs(h.getX() - x) > 8 || Math.abs(h.getZ() - z) > 4); i++) {
			int dx = x - h.getX();
			key(Math.abs(dx) > 8 ? (dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT)
					: h.getZ() < z ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		}
	}

	/** Kills the monsters of the battle's room as they appear, until the room is cleared. */
	protected void clearRoom(BattleManager b) {
		for (int i = 0; i < 60 && !b.isCurrentActCompleted(); i++) {
			b.killAllMonster();
			frames(10);
		}
	}

	/** An Android key pressed and released, then two frames. */
	protected void key(int code) {
		this.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		this.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	/** A touch at (x, y) on the 800x480 screen, then two frames. */
	protected void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	protected void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		this.view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * The device's decoder for the runner and the tests: media info for each asset under raw/,
	 * keyed by its place in the package. Each track lasts an hour: Robolectric's looping player posts
	 * its end-of-track event twice on every loop, so short tracks would flood the main looper.
	 */
	public static void installMusic(AssetManager assets) throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		for (String name : assets.list("raw")) {
			AssetFileDescriptor afd = assets.openFd("raw/" + name);
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 0);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), info);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), info);
			afd.close();
		}
	}
}
