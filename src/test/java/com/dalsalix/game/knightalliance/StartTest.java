package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertNotNull;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.cover.LogoManager;

import org.junit.Test;

public class StartTest extends GameCase {
	@Test
	public void startShowsTheLogo() {
		assertNotNull(untilWindow(LogoManager.class, 5));
		assertNotNull(JDisplay.getAnimation("JB"));
	}
}
