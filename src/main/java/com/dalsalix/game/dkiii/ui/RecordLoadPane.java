package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * Continue: reads the saved hero again and shows its job, level and gold; OK enters the town with
 * it. Without a save it only says so.
 */
public class RecordLoadPane extends GameDialog {

	public RecordLoadPane(int index) {
		super(describe(), (byte) (DKIII.HAS_RECORD ? 1 : 0));
	}

	private static String describe() {
		try {
			if (DKIII.HAS_RECORD && GameRecord.load()) {
				return DKIII.getText("COVER.record") + "|r" + DKIII.getText("COVER.job" + GameRecord.getJob()) + "  Lv" + GameRecord.getLevel() + "|r"
						+ DKIII.getText("STATUS.gold") + GameRecord.getGold();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DKIII.HAS_RECORD = false;
		return DKIII.getText("COVER.no_record");
	}

	protected void acceptNotify() {
		dispose();
		if (DKIII.HAS_RECORD) {
			JDisplay.setCurrent(TownManager.createFromWorld());
		}
	}
}
