package com.dalsalix.game.dkiii.cover;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * Story text typed out on black, a page at a time: 0 the opening (then the town), 1 the ending
 * (then the cover). A touch or OK first completes the page, then turns it.
 */
public class StoryManager extends JWindow {
	private int index;
	private JDocument doc;

	public StoryManager(int index) {
		this.index = index;
	}

	public void onCreate() throws Exception {
		this.doc = new JDocument(DKIII.getText(this.index == 0 ? "OPENING.text" : "ENDING.text"), 0xffffff, 720, 384);
		JDisplay.getInstance().setMusic(DKIII.MID_COVER);
	}

	protected void updateComponent() {
		this.doc.update();
	}

	private void next() {
		if (this.doc.isEnd()) {
			JDisplay.setCurrent(this.index == 0 ? TownManager.createFromWorld() : new CoverManager());
		} else if (this.doc.isSuspand()) {
			this.doc.fireNext();
		} else {
			this.doc.fireSuspand();
		}
	}

	protected void paintComponent(JGraphics g) {
		Paint p = new Paint();
		p.setColor(0xFF000000);
		g.drawRect(0, 0, getWidth(), getHeight(), p);
		this.doc.paint(g, 40, 48);
	}

	public boolean onTouchPressed(PointF[] p) {
		next();
		return true;
	}

	public boolean onKeyPressed(int key) {
		if (key == 16 || key == 32 || key == 8192) {
			next();
		}
		return true;
	}
}
