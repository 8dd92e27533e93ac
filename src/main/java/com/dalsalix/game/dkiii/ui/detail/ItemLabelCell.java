package com.dalsalix.game.dkiii.ui.detail;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.util.GameItem;

/** The item's icon and full name, centred in the quality colour. */
public class ItemLabelCell extends JComponent {
	private GameItem item;

	public ItemLabelCell(GameItem item) {
		super(0, 0, DetailDialog.CELL_WIDTH, 44);
		this.item = item;
	}

	protected void paintComponent(JGraphics g) {
		this.item.paintLabel(g, 0, 0, getWidth());
	}
}
