package com.dalsalix.game.dkiii.ui;

import com.dalsalix.game.knightalliance.DKIII;

/** The about text, paged like the help. */
public class GameAboutPane extends GameHelpPane {
	public GameAboutPane() {
		super(DKIII.getText("ABOUT.text"));
	}
}
