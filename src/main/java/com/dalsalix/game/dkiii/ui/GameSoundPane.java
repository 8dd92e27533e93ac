/*
 * Centres a 400x200 window with an on button and an off button. The on and off rectangles are
 * stored in screen coordinates, computed from the pane position at construction, so raw touch
 * points are tested against them directly. Both buttons and the keys 32 and 64 go through select,
 * which switches JMusic and disposes the pane.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * Music on or off: each button (or key 32 / 64, as on the logo prompt) switches and closes.
 */
public class GameSoundPane extends JComponent {
	private Rect on, off;

	public GameSoundPane() {
		super((JDisplay.getWidth() - 400) >> 1, (JDisplay.getHeight() - 200) >> 1, 400, 200);
		// These rects match the ui_button images drawn at pane-relative (32,96) and (216,96); each
		// is 152 by 64, shifted by the pane origin.
		this.on = new Rect(getX() + 32, getY() + 96, getX() + 184, getY() + 160);
		this.off = new Rect(getX() + 216, getY() + 96, getX() + 368, getY() + 160);
	}

	private void select(boolean music) {
		if (music) {
			JMusic.on();
		} else {
			JMusic.off();
		}
		dispose();
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		Paint p = JGraphics.createTextPaint();
		p.setColor(0xFFFFFFFF);
		g.drawString(DKIII.getText("SYSTEM.music"), getWidth() >> 1, 48, 3, p);
		g.drawImage(UIResource.get().ui_button, 32, 96, 20);
		g.drawImage(UIResource.get().ui_button, 216, 96, 20);
		// Each label sits at its button's centre: 32 + 76 = 108 across and 96 + 32 = 128 down.
		g.drawString(DKIII.getText("SYSTEM.music_on"), 108, 128, 3, p);
		g.drawString(DKIII.getText("SYSTEM.music_off"), 292, 128, 3, p);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}

	public boolean onTouchPressed(PointF[] p) {
		int x = (int) p[0].x;
		int y = (int) p[0].y;
		if (this.on.contains(x, y)) {
			select(true);
		} else if (this.off.contains(x, y)) {
			select(false);
		} else if (Math.abs(x - getX() - getWidth()) <= 32 && Math.abs(y - getY() - getHeight()) <= 32) {
			dispose();
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		if (key == 32) {
			select(true);
		} else if (key == 64) {
			select(false);
		}
		return true;
	}
}
