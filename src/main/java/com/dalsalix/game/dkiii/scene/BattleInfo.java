package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;

/**
 * The battle HUD: the scene HUD plus the name and health of the monster hit last, at the top
 * centre, for HIT_TIME frames after the hit.
 */
public class BattleInfo extends SceneInfo {
	private static final int HIT_TIME = 60;
	private static final int BAR_W = 240;

	private MonsterUnit monster;
	private int time;

	public BattleInfo(BattleManager manager) {
		super(manager);
	}

	public void refreshHitMonsters(MonsterUnit m) {
		this.monster = m;
		this.time = HIT_TIME;
	}

	public void update() {
		super.update();
		if (this.time > 0 && --this.time == 0) {
			this.monster = null;
		}
	}

	public void paint(JGraphics g) {
		super.paint(g);
		if (this.monster != null) {
			int x = 400 - (BAR_W >> 1);
			int color = this.monster.isBoss() ? 0xffffa020 : this.monster.isElite() ? 0xff40a0ff : 0xffffffff;
			g.drawStockeString(this.monster.getName() + " Lv" + this.monster.getLevel(), 0xff000000, color, 400, 8, 17, this.paint);
			paintBar(g, x, 30, BAR_W, 8, this.monster.getCurrentHelth(), this.monster.getMaxHelth(), 0xffd02020);
		}
	}
}
