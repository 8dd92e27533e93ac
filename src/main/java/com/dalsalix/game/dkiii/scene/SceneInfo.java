package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

/**
 * The HUD of a scene, in screen coordinates: level, health, mana and exp bars and gold at the top
 * left (the messages of the hero rise over his head, BattleUnit.putMessage).
 */
public class SceneInfo {
	private static final int BAR_X = 56, BAR_W = 200;

	private SceneManager manager;
	protected Paint paint;

	public SceneInfo(SceneManager manager) {
		this.manager = manager;
		this.paint = JGraphics.createTextPaint();
		this.paint.setTextSize(16);
	}

	public void update() {
	}

	public void paint(JGraphics g) {
		HeroUnit hero = this.manager.getHero();
		PlayerStatus status = GameRecord.getStatus();
		if (hero != null) {
			g.drawStockeString("Lv" + GameRecord.getLevel(), 0xff000000, 0xffffffff, 8, 8, 20, this.paint);
			paintBar(g, BAR_X, 10, BAR_W, 12, hero.getCurrentHelth(), hero.getMaxHelth(), 0xffd02020);
			paintBar(g, BAR_X, 26, BAR_W, 12, status.getCurrentMana(), status.getMaxMana(), 0xff2050e0);
			paintBar(g, BAR_X, 42, BAR_W, 4, status.getExp(), status.getMaxExp(), 0xffe0c020);
			g.drawStockeString(String.valueOf(GameRecord.getGold()), 0xff000000, 0xffffe060, BAR_X, 52, 20, this.paint);
		}
	}

	/**
	 * A dark frame filled in colour by value/max, with "value/max" written on bars high enough.
	 */
	protected void paintBar(JGraphics g, int x, int y, int w, int h, int value, int max, int color) {
		Paint p = new Paint();
		p.setColor(0xa0000000);
		g.drawRect(x, y, w, h, p);
		p.setColor(color);
		g.drawRect(x + 1, y + 1, JMath.percent(JMath.limit(value, 0, max), max, w - 2), h - 2, p);
		if (h >= 12) {
			this.paint.setTextSize(h - 2);
			g.drawString(value + "/" + max, x + (w >> 1), y + (h >> 1), 3, this.paint);
			this.paint.setTextSize(16);
		}
	}
}
