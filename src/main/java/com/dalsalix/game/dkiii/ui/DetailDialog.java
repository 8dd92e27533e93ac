/*
 * Stacks cells vertically in a popup that is centred horizontally once, in the constructor. Each
 * addCell places the next cell below the previous one at a 16-pixel inset, grows the popup and
 * centres it vertically again.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JContainer;

/**
 * Popup of stacked cells (an item's label, then its values), kept centred on screen; any touch or
 * key closes it.
 */
public class DetailDialog extends JContainer {
	public static final int CELL_WIDTH = 360;
	/**
	 * Next free y for a cell, starting at the 16-pixel top margin.
	 */
	private int bottom = 16;

	public DetailDialog() {
		setBounds((JDisplay.getWidth() - CELL_WIDTH - 32) >> 1, 0, CELL_WIDTH + 32, 32);
	}

	public void addCell(JComponent cell) {
		cell.setBounds(16, this.bottom, cell.getWidth(), cell.getHeight());
		this.bottom += cell.getHeight();
		addChild(cell);
		// The height is bottom plus a 16-pixel bottom margin: two 44-high cells give bottom 16 +
		// 44 + 44 = 104 and height 120, placed at (screen height - 120) / 2.
		setBounds(getX(), (JDisplay.getHeight() - this.bottom - 16) >> 1, getWidth(), this.bottom + 16);
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
	}

	public boolean onTouchPressed(PointF[] p) {
		dispose();
		return true;
	}

	public boolean onKeyPressed(int key) {
		dispose();
		return true;
	}
}
