package com.dalsalix.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The surface the activity shows. It takes the focus so that key events reach it, and forwards
 * touches and the mapped keys to the display; other keys (back among them) go on to the activity.
 */
public class JCanvas extends SurfaceView {
	// Android key code, game key bit
	private static final int[][] KEYS = {
		{ KeyEvent.KEYCODE_DPAD_UP, 1 },
		{ KeyEvent.KEYCODE_DPAD_DOWN, 2 },
		{ KeyEvent.KEYCODE_DPAD_LEFT, 4 },
		{ KeyEvent.KEYCODE_DPAD_RIGHT, 8 },
		{ KeyEvent.KEYCODE_DPAD_CENTER, 16 },
		{ KeyEvent.KEYCODE_ENTER, 16 },
		{ KeyEvent.KEYCODE_SOFT_LEFT, 32 },
		{ KeyEvent.KEYCODE_SOFT_RIGHT, 64 },
		{ KeyEvent.KEYCODE_MENU, 64 },
		{ KeyEvent.KEYCODE_2, 1024 },
		{ KeyEvent.KEYCODE_3, 2048 },
		{ KeyEvent.KEYCODE_4, 4096 },
		{ KeyEvent.KEYCODE_5, 8192 },
		{ KeyEvent.KEYCODE_6, 16384 },
		{ KeyEvent.KEYCODE_7, 32768 },
		{ KeyEvent.KEYCODE_8, 65536 },
		{ KeyEvent.KEYCODE_9, 131072 },
		{ KeyEvent.KEYCODE_STAR, 262144 },
		{ KeyEvent.KEYCODE_POUND, 524288 },
		{ KeyEvent.KEYCODE_0, 1048576 } };

	private JDisplay display;

	public JCanvas(JDisplay display) {
		super(display);
		this.display = display;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestFocus();
	}

	private static int getKey(int keyCode) {
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i][0] == keyCode) {
				return KEYS[i][1];
			}
		}
		return 0;
	}

	public boolean onTouchEvent(MotionEvent e) {
		this.display.touchEvent(e);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent e) {
		int vk = getKey(keyCode);
		if (vk == 0) {
			return super.onKeyDown(keyCode, e);
		}
		// a held key repeats onKeyDown; JDisplay keeps it typed until released
		if (e.getRepeatCount() == 0) {
			this.display.keyPressed(vk);
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent e) {
		int vk = getKey(keyCode);
		if (vk == 0) {
			return super.onKeyUp(keyCode, e);
		}
		this.display.keyReleased(vk);
		return true;
	}
}
