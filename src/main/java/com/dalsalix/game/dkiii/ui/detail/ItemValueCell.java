/*
 * Builds all text lines once in the constructor from the item's getters, leaving out affects that
 * are null or empty. It sizes the cell to one text-size line per entry plus 8 pixels.
 * paintComponent picks each line's colour by comparing its position with affectStart.
 */
package com.dalsalix.game.dkiii.ui.detail;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.ItemAffect;

import java.util.ArrayList;

/**
 * The item's lines: quality, value, type and level requirement (white), then its affects (blue).
 */
public class ItemValueCell extends JComponent {
	private ArrayList<String> lines = new ArrayList<String>();
	private int affectStart;
	private Paint paint = JGraphics.createTextPaint();

	public ItemValueCell(GameItem item) {
		this.lines.add(item.getQualityName());
		this.lines.add(item.getValueName() + ": " + item.getValueText());
		this.lines.add(item.getMainTypeText());
		this.lines.add(item.getUseLevelText());
		// Holds the index of the first affect line. When no affect is shown it equals the line
		// count, and every line is painted white.
		this.affectStart = this.lines.size();
		for (int i = 0; i < item.getAffectCount(); i++) {
			ItemAffect a = item.getAffect(i);
			if (a != null && !a.isEmpty()) {
				this.lines.add(a.parserDesc(item));
			}
		}
		// The line height is the text size truncated to an int. Four lines at size 20 give 4 * 20
		// + 8 = 88.
		setBounds(0, 0, DetailDialog.CELL_WIDTH, this.lines.size() * (int) this.paint.getTextSize() + 8);
	}

	protected void paintComponent(JGraphics g) {
		int h = (int) this.paint.getTextSize();
		for (int i = 0; i < this.lines.size(); i++) {
			this.paint.setColor(i < this.affectStart ? 0xFFFFFFFF : 0xFF6969FF);
			g.drawString(this.lines.get(i), 4, 4 + i * h, 20, this.paint);
		}
	}
}
