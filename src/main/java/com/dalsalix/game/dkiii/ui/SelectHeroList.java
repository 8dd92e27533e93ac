/*
 * Builds one JAnimationView per GameRecord.FILE entry, centred in evenly spaced columns, and
 * installs each one; removeNotify destroys them all. update advances only the highlighted hero's
 * animation. index holds the highlighted hero and is passed as the job to GameRecord.create when
 * start runs. start then saves the hero, sets DKIII.HAS_RECORD and replaces the display with the
 * story scene.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * New game: one column per hero of GameRecord.FILE with its animation and job name. A touch picks
 * a hero, OK (or touching the picked one again) starts a fresh record at difficulty 0, saves it
 * and plays the opening story.
 */
public class SelectHeroList extends JComponent {
	private JAnimationView[] hero;
	private int index;

	public SelectHeroList(int index) {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
		this.index = index;
		this.hero = new JAnimationView[GameRecord.FILE.length];
		for (int i = 0; i < this.hero.length; i++) {
			this.hero[i] = new JAnimationView(GameRecord.FILE[i], getColumnX(i), 0, 320);
			this.hero[i].install();
		}
	}

	private int getColumnX(int i) {
		// Column centres fall at odd multiples of width / (2n). With 3 heroes on an 800-wide
		// screen they are 133, 400 and 666.
		return getWidth() * (2 * i + 1) / (2 * GameRecord.FILE.length);
	}

	private void start() {
		GameRecord.create(this.index, 0);
		GameRecord.saveHero();
		DKIII.HAS_RECORD = true;
		JDisplay.setCurrent(new StoryManager(0));
	}

	public void removeNotify() {
		for (int i = 0; i < this.hero.length; i++) {
			this.hero[i].distroy();
		}
	}

	public void update() {
		this.hero[this.index].update();
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimBackground(g, 0, 0, getWidth(), getHeight());
		Paint p = JGraphics.createTextPaint();
		p.setColor(0xFFFFFFFF);
		g.drawString(DKIII.getText("COVER.select_hero"), getWidth() >> 1, 40, 3, p);
		for (int i = 0; i < this.hero.length; i++) {
			int x = getColumnX(i);
			if (i == this.index) {
				UIResource.paintDimWindow(g, x - 100, 100, 200, 290);
			}
			this.hero[i].paint(g, null);
			p.setColor(i == this.index ? 0xFFF8CC1C : 0xFFA0A0A0);
			g.drawString(DKIII.getText("COVER.job" + i), x, 360, 3, p);
		}
		g.drawImage(UIResource.get().menuOK, 0, getHeight(), 36);
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 40);
	}

	public boolean onTouchPressed(PointF[] p) {
		int x = (int) p[0].x;
		int y = (int) p[0].y;
		// The bottom corners are tested first, so a touch there is never read as a hero column.
		if (x <= 64 && y >= getHeight() - 64) {
			start();
		} else if (x >= getWidth() - 64 && y >= getHeight() - 64) {
			dispose();
		} else if (y >= 100 && y <= 390) {
			// The column is x * n / width, the band that getColumnX centres on. With 3 heroes on
			// an 800-wide screen, x 500 gives 1500 / 800 = 1.
			int i = x * this.hero.length / getWidth();
			if (i == this.index) {
				start();
			} else {
				this.index = i;
			}
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case 4:
			// Adding the length before subtracting keeps the remainder non-negative, so pressing
			// left at 0 wraps to the last hero.
			this.index = (this.index + this.hero.length - 1) % this.hero.length;
			break;
		case 8:
			this.index = (this.index + 1) % this.hero.length;
			break;
		case 16:
		case 32:
		case 8192:
			start();
			break;
		case 64:
			dispose();
			break;
		}
		return true;
	}
}
