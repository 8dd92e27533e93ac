/*
 * Shows wrapped text in a window centred on screen, with icons on its bottom corners. Touches and
 * keys lead either to acceptNotify or to the private cancel. Subclasses set what accepting and
 * cancelling do by overriding acceptNotify and cancelNotify.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JDocument;

/**
 * Message popup: type 0 has OK only, type 1 OK and cancel. OK sits on the bottom-left corner,
 * cancel on the bottom-right. Accepting leaves the dialog open unless acceptNotify disposes it;
 * cancelling always closes it first.
 */
public class GameDialog extends JComponent {
	private static final int WIDTH = 480;
	private JDocument doc;
	private byte type;

	public GameDialog(String text, byte type) {
		this.type = type;
		this.doc = new JDocument(text, 0xffffff, WIDTH - 48, JDisplay.getHeight());
		this.doc.setShowAll(true);
		// The text is laid out 24 pixels in from each side; 72 pixels are added for margins and
		// the button row, and the height is never below 120.
		int h = Math.max(120, this.doc.getFullHeight() + 72);
		setBounds((JDisplay.getWidth() - WIDTH) >> 1, (JDisplay.getHeight() - h) >> 1, WIDTH, h);
	}

	protected void acceptNotify() {
		dispose();
	}

	protected void cancelNotify() {
	}

	private void cancel() {
		// The dialog is disposed before cancelNotify runs, so an override finds the dialog already
		// removed.
		dispose();
		cancelNotify();
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		this.doc.paint(g, 24, 24);
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), 3);
		if (this.type == 1) {
			g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
		}
	}

	public boolean onTouchPressed(PointF[] p) {
		for (int i = 0; i < p.length; i++) {
			int x = (int) p[i].x - getX();
			// y is measured from the bottom edge. The hit zones are therefore 64-pixel squares
			// centred on the bottom corners, where paintComponent anchors the icons.
			int y = (int) p[i].y - getY() - getHeight();
			if (Math.abs(x) <= 32 && Math.abs(y) <= 32) {
				acceptNotify();
				break;
			}
			if (this.type == 1 && Math.abs(x - getWidth()) <= 32 && Math.abs(y) <= 32) {
				cancel();
				break;
			}
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case 16:
		case 32:
		case 8192:
			acceptNotify();
			break;
		// Key 64 cancels a two-button dialog but accepts a one-button one, so the key is never
		// ignored.
		case 64:
			if (this.type == 1) {
				cancel();
			} else {
				acceptNotify();
			}
			break;
		}
		return true;
	}
}
