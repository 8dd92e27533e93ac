/*
 * Runs the DKIII activity under Robolectric with native graphics and feeds it script lines as
 * touches, keys, dialog clicks, waits and screenshots. The main looper is advanced after each
 * step, and the current window and any new dialogs or toasts are printed. Holder gives the game a
 * bitmap in place of a surface; each posted frame is copied into screen under its lock, so a shot
 * always writes a whole frame. NoExit turns System.exit into Exit; idle digs it out of the
 * looper's exceptions so play can end the script.
 */
package com.dalsalix.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.knightalliance.DKIII;
import com.dalsalix.game.knightalliance.GameCase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game on Robolectric's phone and plays a script: mvn -q test -Dtest=Play -Dplay.script=FILE.
 * Lines: wait MS, tap X Y, down X Y, move X Y, up X Y, key CODE, back, dialog ok|cancel, shot NAME
 * (target/play/NAME.png); '#' starts a comment. Without a script it waits for the logo and the music
 * prompt and writes one screenshot. The runner plays the phone only: the display, the surface, touches,
 * keys, dialog buttons and the music decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Used when no script property is set: a 5 second wait, then one screenshot.
	 */
	private static final List<String> START = Arrays.asList("wait 5000", "shot prompt");

	/**
	 * The game draws into surface, and shot reads screen; both are 800x480, matching the
	 * configured qualifiers.
	 */
	private final Bitmap surface = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	private DKIII activity;
	private View view;
	/**
	 * Counts of dialogs and toasts already printed, so idle reports only new ones.
	 */
	private int dialogs, toasts;

	@Test
	public void play() throws Exception {
		String file = System.getProperty("play.script", "");
		List<String> lines = file.isEmpty() ? START : Files.readAllLines(Paths.get(file));
		ActivityController<DKIII> controller = Robolectric.buildActivity(DKIII.class);
		// Music is installed before the activity is built and started.
		GameCase.installMusic(RuntimeEnvironment.getApplication().getAssets());
		this.activity = controller.create().start().resume().visible().get();
		// The first child of the content view is the view that receives the script's touches.
		this.view = ((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0);
		// The surface callback is called by hand with Holder, so the game renders into the bitmap.
		this.activity.surfaceCreated(new Holder());
		report("start");
		// Installed only after start-up, so only exits during the script are caught.
		System.setSecurityManager(new NoExit());
		try {
			for (String line : lines) {
				// Text after '#' is dropped, and blank lines are skipped.
				line = line.replaceAll("#.*", "").trim();
				if (!line.isEmpty()) {
					run(line.split("\\s+"));
					report(line);
				}
			}
		} catch (Exit e) {
			System.out.println("play: the program exits");
		} finally {
			// Removing the manager lets the JVM exit normally once the test ends.
			System.setSecurityManager(null);
			// paused, the render loop draws no more
			controller.pause();
		}
	}

	private void run(String[] a) throws Exception {
		switch (a[0]) {
		case "wait":
			// Real sleeps of 10 ms, each paired with 10 ms of looper time, keep real time and
			// looper time moving together for the length of the wait.
			long end = System.currentTimeMillis() + Long.parseLong(a[1]);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(10);
				idle(10);
			}
			break;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, a);
			touch(MotionEvent.ACTION_UP, a);
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, a);
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, a);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, a);
			break;
		case "key":
			key(Integer.parseInt(a[1]));
			break;
		case "back":
			key(KeyEvent.KEYCODE_BACK);
			break;
		case "dialog":
			// With no dialog, or one already dismissed, the line only prints a note and the script
			// goes on.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d == null || !d.isShowing()) {
				System.out.println("play: no dialog");
			} else {
				button(d, a[1].equals("ok")).performClick();
				idle(0);
			}
			break;
		case "shot":
			new File("target/play").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/play/" + a[1] + ".png")) {
				// Locks on the same object as unlockCanvasAndPost, so the PNG is never taken from
				// a half-copied frame.
				synchronized (this.screen) {
					this.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			break;
		default:
			System.out.println("play: unknown line " + String.join(" ", a));
		}
	}

	/** The button that reads OK (or Cancel); failing that, the positive (or negative) one. */
	private static Button button(AlertDialog d, boolean ok) {
		// Checks the buttons in this order and takes the first whose label matches, so an OK
		// placed on the negative button is still found.
		int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		for (int w : which) {
			Button b = d.getButton(w);
			// A missing button reads as empty text and never matches.
			String text = b == null ? "" : b.getText().toString();
			if (ok ? text.equals("确定") || text.equalsIgnoreCase("ok") : text.equals("取消") || text.equalsIgnoreCase("cancel"))
				return b;
		}
		return d.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
	}

	private void touch(int action, String[] a) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, with no meta state.
		MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(a[1]), Float.parseFloat(a[2]), 0);
		this.view.dispatchTouchEvent(e);
		e.recycle();
		idle(0);
	}

	private void key(int code) {
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(0);
	}

	/** Lets the main looper run what is due, moves its clock on by ms, and prints new dialogs and toasts. */
	private void idle(long ms) {
		try {
			// An Exit thrown inside a posted task can arrive wrapped, so the cause chain is
			// searched and the Exit is rethrown bare for play to catch; any other failure
			// propagates unchanged.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof Exit)
					throw (Exit) t;
			throw e;
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; this.dialogs < shown.size(); this.dialogs++) {
			Dialog d = shown.get(this.dialogs);
			if (d instanceof AlertDialog) {
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				System.out.println("play: dialog [" + s.getTitle() + "] " + s.getMessage() + " " + buttons((AlertDialog) d));
			}
		}
		// Only the latest toast's text is printed, so several toasts between two idles show up as
		// one line.
		if (this.toasts < ShadowToast.shownToastCount()) {
			this.toasts = ShadowToast.shownToastCount();
			System.out.println("play: toast " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static String buttons(AlertDialog d) {
		String s = "";
		// −1, −2 and −3 are the positive, negative and neutral button ids; only visible buttons
		// are listed.
		for (int w = -1; w >= -3; w--) {
			Button b = d.getButton(w);
			if (b != null && b.getVisibility() == View.VISIBLE)
				s += "[" + b.getText() + "]";
		}
		return s;
	}

	private void report(String line) {
		Object w = JDisplay.getCurrent();
		// Prints "-" when no window is current.
		System.out.println("play> " + line + "  | window: " + (w == null ? "-" : w.getClass().getSimpleName()));
	}

	/** The display's surface: an 800x480 bitmap; each posted frame is copied to the screen. */
	private class Holder implements SurfaceHolder {
		/**
		 * A single canvas over surface is reused for every frame.
		 */
		private final Canvas canvas = new Canvas(surface);

		public Canvas lockCanvas() {
			return this.canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		/**
		 * The canvas passed in is ignored; the whole surface bitmap is copied into screen.
		 */
		public void unlockCanvasAndPost(Canvas c) {
			synchronized (screen) {
				new Canvas(screen).drawBitmap(surface, 0, 0, null);
			}
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 800, 480);
		}

		public Surface getSurface() {
			return null;
		}

		public boolean isCreating() {
			return false;
		}

		public void addCallback(Callback callback) {}

		public void removeCallback(Callback callback) {}

		public void setType(int type) {}

		public void setFixedSize(int width, int height) {}

		public void setSizeFromLayout() {}

		public void setFormat(int format) {}

		public void setKeepScreenOn(boolean screenOn) {}
	}

	private static class Exit extends SecurityException {}

	/** Stops System.exit, so that quitting the game ends the script instead of the test JVM. */
	private static class NoExit extends SecurityManager {
		/**
		 * Allows every permission check so the game runs as usual; only exit is refused.
		 */
		public void checkPermission(Permission perm) {}

		/**
		 * The Exit unwinds the game's exit call, and play catches it to end the script.
		 */
		public void checkExit(int status) {
			throw new Exit();
		}
	}
}
