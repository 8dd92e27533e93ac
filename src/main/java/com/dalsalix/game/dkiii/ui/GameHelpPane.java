package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * The help text, a page at a time: a touch or OK shows the next page and closes after the last;
 * the close icon or back closes at once.
 */
public class GameHelpPane extends JComponent {
	private JDocument doc;

	public GameHelpPane() {
		this(DKIII.getText("HELP.text"));
	}

	protected GameHelpPane(String text) {
		super(40, 30, 720, 420);
		this.doc = new JDocument(text, 0xffffff, 672, 360);
		this.doc.fireSuspand();
	}

	private void next() {
		if (this.doc.isEnd()) {
			dispose();
		} else {
			this.doc.fireNext();
			this.doc.fireSuspand();
		}
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		this.doc.paint(g, 24, 24);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}

	public boolean onTouchPressed(PointF[] p) {
		int x = (int) p[0].x - getX() - getWidth();
		int y = (int) p[0].y - getY() - getHeight();
		if (Math.abs(x) <= 32 && Math.abs(y) <= 32) {
			dispose();
		} else {
			next();
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case 16:
		case 32:
		case 8192:
			next();
			break;
		case 64:
			dispose();
			break;
		}
		return true;
	}
}
