/*
 * Collects, in table order, the indices of the stages whose stageWorldIndex equals the world. It
 * sizes a 480-wide window for a 64-pixel header, one 48-pixel row per stage and a 32-pixel bottom
 * margin. index is the highlighted row; touches and keys move it and call start. start checks the
 * quest lock for that row's stage before replacing the display with the battle.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

import java.util.ArrayList;

/**
 * The stages of one world, a row each with name and monster levels; locked stages are greyed and
 * marked. Choosing an open stage starts its battle; the close icon returns to the world map.
 */
public class SelectStagePane extends JComponent {
	private static final int ROW = 48;
	private int world;
	private int[] stage;
	private int index;

	public SelectStagePane(int world) {
		this.world = world;
		ArrayList<Integer> v = new ArrayList<Integer>();
		for (int i = 0; i < GameData.instance.stageWorldIndex.length; i++) {
			if (GameData.instance.stageWorldIndex[i] == world) {
				v.add(i);
			}
		}
		this.stage = new int[v.size()];
		for (int i = 0; i < this.stage.length; i++) {
			this.stage[i] = v.get(i);
		}
		// For example, four stages give 64 + 192 + 32 = 288 pixels of height.
		int h = 64 + ROW * this.stage.length + 32;
		setBounds((JDisplay.getWidth() - 480) >> 1, (JDisplay.getHeight() - h) >> 1, 480, h);
	}

	private boolean isLocked(int i) {
		return GameRecord.getQuest().isStageLocked(this.stage[i]);
	}

	private void start(int i) {
		if (!isLocked(i)) {
			JDisplay.setCurrent(BattleManager.createAtStage(this.stage[i]));
		}
	}

	protected void paintComponent(JGraphics g) {
		UIResource.paintDimWindow(g, 0, 0, getWidth(), getHeight());
		Paint p = JGraphics.createTextPaint();
		p.setColor(0xFFF68517);
		g.drawString(GameData.instance.worldName[this.world], getWidth() >> 1, 32, 3, p);
		// This difficulty offset is added to both stage levels. A stage with levels {3,5} at
		// offset 10 reads Lv13-15.
		int diff = SceneManager.DIFF_LEVEL[GameRecord.getCurrentDiff()];
		for (int i = 0; i < this.stage.length; i++) {
			int y = 64 + ROW * i;
			if (i == this.index) {
				UIResource.paintDimBackground(g, 8, y, getWidth() - 16, ROW);
			}
			int s = this.stage[i];
			p.setColor(isLocked(i) ? 0xFF808080 : 0xFFFFFFFF);
			g.drawString(GameData.instance.stageName[s], 24, y + (ROW >> 1), 4 | 2, p);
			String lv = isLocked(i) ? DKIII.getText("COVER.locked")
					: "Lv" + (diff + GameData.instance.stageLevel[s][0]) + "-" + (diff + GameData.instance.stageLevel[s][1]);
			g.drawString(lv, getWidth() - 24, y + (ROW >> 1), 8 | 2, p);
		}
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}

	public boolean onTouchPressed(PointF[] p) {
		int x = (int) p[0].x - getX();
		int y = (int) p[0].y - getY();
		if (Math.abs(x - getWidth()) <= 32 && Math.abs(y - getHeight()) <= 32) {
			dispose();
		} else if (y >= 64 && y < 64 + ROW * this.stage.length) {
			// The row comes from the touch y: pane-relative y 150 gives (150 - 64) / 48 = 1. A
			// touch on a locked row still moves the highlight, even though start then does
			// nothing.
			this.index = (y - 64) / ROW;
			start(this.index);
		}
		return true;
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case 1:
			// Up and down stop at the first and last row instead of wrapping.
			this.index = Math.max(0, this.index - 1);
			break;
		case 2:
			this.index = Math.min(this.stage.length - 1, this.index + 1);
			break;
		case 16:
		case 32:
		case 8192:
			start(this.index);
			break;
		case 64:
			dispose();
			break;
		}
		return true;
	}
}
