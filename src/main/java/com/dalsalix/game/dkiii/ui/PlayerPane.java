/*
 * Draws a 640x380 window in three parts. On the left are six label/value rows read from GameRecord
 * and its PlayerStatus. On the right is a column of four buttons placed from BX, BY and spaced BH
 * apart. A touch on a button is turned into its row index and passed to command. Depending on the
 * row, command saves and shows a confirmation, opens the sound or help popup over the current
 * display, or replaces the display with the cover.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * The system menu of a scene: the hero's status on the left, the four system commands (save,
 * sound, help, back to the cover) as buttons on the right, the close icon at the bottom right.
 */
public class PlayerPane extends JComponent {
	/**
	 * These are the button column origin and row pitch, relative to the pane. The hit test treats
	 * each button as 152x64, which leaves a 12-pixel gap between rows.
	 */
	private static final int BX = 440, BY = 40, BH = 76;

	public PlayerPane() {
		super((JDisplay.getWidth() - 640) >> 1, (JDisplay.getHeight() - 380) >> 1, 640, 380);
	}

	private void command(int i) {
		switch (i) {
		case 0:
			GameRecord.saveHero();
			// The save runs before the confirmation popup is added, so the message appears only
			// after the write returns.
			JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("SYSTEM.saved"), (byte) 0));
			break;
		case 1:
			JDisplay.getCurrent().addPopups(new GameSoundPane());
			break;
		case 2:
			JDisplay.getCurrent().addPopups(new GameHelpPane());
			break;
		case 3:
			JDisplay.setCurrent(new CoverManager());
			break;
		}
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		PlayerStatus s = GameRecord.getStatus();
		String[] label = { DKIII.getText("STATUS.level"), DKIII.getText("STATUS.exp"), DKIII.getText("STATUS.helth"),
				DKIII.statusMana(GameRecord.getJob()), DKIII.getText("STATUS.gold"), DKIII.getText("STATUS.point") };
		String[] value = { String.valueOf(GameRecord.getLevel()), s.getExp() + "/" + s.getMaxExp(),
				s.getCurrentHelth() + "/" + s.getMaxHelth(), s.getCurrentMana() + "/" + s.getMaxMana(),
				String.valueOf(GameRecord.getGold()), String.valueOf(s.getPoint()) };
		Paint p = JGraphics.createTextPaint();
		for (int i = 0; i < label.length; i++) {
			// Rows are 52 pixels apart starting at y 48. Labels are anchored at x 32 and values at
			// x 400; anchor 8 right-aligns and 2 centres vertically, as in UIResource.paintNumber.
			int y = 48 + i * 52;
			p.setColor(0xFFAA8D60);
			g.drawString(label[i], 32, y, 4 | 2, p);
			p.setColor(0xFFFFFFFF);
			g.drawString(value[i], 400, y, 8 | 2, p);
		}
		String[] menu = { DKIII.systemSave(), DKIII.systemConfig(), DKIII.systemHelp(), DKIII.systemBreak() };
		for (int i = 0; i < menu.length; i++) {
			int y = BY + i * BH;
			g.drawImage(UIResource.get().ui_button, BX, y, 20);
			g.drawString(menu[i], BX + 76, y + 32, 3, p);
		}
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}

	public boolean onTouchPressed(PointF[] p) {
		int x = (int) p[0].x - getX();
		int y = (int) p[0].y - getY();
		if (Math.abs(x - getWidth()) <= 32 && Math.abs(y - getHeight()) <= 32) {
			dispose();
		} else if (x >= BX && x < BX + 152 && y >= BY && (y - BY) % BH < 64 && (y - BY) / BH < 4) {
			command((y - BY) / BH);
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		// Only key 64 closes the pane; every other key is swallowed by returning true.
		if (key == 64) {
			dispose();
		}
		return true;
	}
}
