package com.dalsalix.game.knightalliance;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneData;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A battle opened as the world map does, for a fresh record of the job, in room act: the room
 * keeps only its first keep monster entries and rolls no barrels, so the tests place their own.
 */
public abstract class BattleCase extends GameCase {
	protected BattleManager battle(int job, int act, int keep) {
		GameRecord.create(job, 0);
		BattleManager bm = BattleManager.createAtAct(act);
		SceneData d = bm.getCurrentActData();
		d.monsterData.subList(keep, d.monsterData.size()).clear();
		d.entityCreated = true;
		JDisplay.setCurrent(bm);
		return untilWindow(BattleManager.class, 80);
	}

	/** A monster standing dx ahead of the hero that never moves, never dodges and hardly dies. */
	protected MonsterUnit dummy(BattleManager bm, int dx) {
		HeroUnit h = bm.getHero();
		MonsterUnit m = new MonsterUnit(bm, 3, 1, h.getX() + dx, 0, h.getZ()) {
			public int getMaxHelth() {
				return 100000;
			}

			public int getDodgeChance() {
				return 0;
			}

			public int getDodgeLevel() {
				return -50;
			}

			public void updateAI() {
			}
		};
		bm.onMonsterCreated(m);
		return m;
	}

	/** Runs n frames and returns every sprite of class c seen in the sprite layer meanwhile. */
	protected List<Object> seen(BattleManager bm, Class<?> c, int n) {
		IdentityHashMap<Object, Object> all = new IdentityHashMap<Object, Object>();
		for (int f = 0; f < n; f++) {
			frames(1);
			for (int i = 0; i < bm.getSpriteLayer().getCount(); i++)
				if (c.isInstance(bm.getSpriteLayer().get(i)))
					all.put(bm.getSpriteLayer().get(i), c);
		}
		return new ArrayList<Object>(all.keySet());
	}
}
