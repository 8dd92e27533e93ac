package com.dalsalix.game.dkiii.scene;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JDocument;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;

/**
 * Plays interlude id of interlude.dat: its picture with its lines typed out one after another in a
 * band at the bottom; a touch or OK completes, pages or moves on, and after the last line
 * onCompleted() decides what follows. won is true when the interlude follows a won battle: it
 * then completes the quest step (BattleManager.onBattleWin leaves that to it); before a boss room
 * (false) the step moves on when the boss dies.
 */
public class InterludeManager extends JWindow {
	private int id;
	private boolean won;
	private JInterludeData data;
	private Bitmap image;
	private JDocument doc;
	private int line;

	public InterludeManager(int id, boolean won) {
		this.id = id;
		this.won = won;
	}

	public void onCreate() throws Exception {
		this.data = JDisplay.getInterludeData(this.id);
		if (this.data.image.length() > 0) {
			this.image = JDisplay.createImage(this.data.image);
		}
		showLine(0);
	}

	private void showLine(int i) {
		this.line = i;
		this.doc = new JDocument(this.data.text[i], 0xffffff, 736, 96);
	}

	public void onCompleted() {
	}

	protected void updateComponent() {
		this.doc.update();
	}

	private void next() {
		if (!this.doc.isSuspand()) {
			this.doc.fireSuspand();
		} else if (!this.doc.isEnd()) {
			this.doc.fireNext();
		} else if (this.line + 1 < this.data.text.length) {
			showLine(this.line + 1);
		} else {
			if (this.won) {
				GameRecord.getQuest().fireNextIndex();
			}
			onCompleted();
		}
	}

	protected void paintComponent(JGraphics g) {
		if (this.image != null) {
			g.drawImage(this.image, getWidth() >> 1, 160, 3);
		}
		UIResource.paintDimWindow(g, 0, getHeight() - 136, getWidth(), 136);
		this.doc.paint(g, 32, getHeight() - 116);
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
