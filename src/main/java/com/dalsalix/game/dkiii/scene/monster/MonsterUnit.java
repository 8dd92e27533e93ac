package com.dalsalix.game.dkiii.scene.monster;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleNpc;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;

/**
 * A monster of the GameData tables: its animation is monsterFile[id], its health, attack, defence
 * and exp are monsterStatus[id] at its level. The AI type (0 regular, 1 elite, 2 boss) picks its
 * drop rolls and its row in the drop tables. It reports its hits, death, drops and removal to the
 * manager.
 */
public class MonsterUnit extends BattleNpc {
	public static final int AI_REGULAR = 0;
	public static final int AI_ELITE = 1;
	public static final int AI_BOSS = 2;
	public static final int HELL_MASTER = 44;
	// item-drop rolls and their percent chance, per AI type
	private static final int[] DROP_COUNT = { 1, 2, 3 };
	private static final int[] DROP_CHANCE = { 10, 40, 80 };

	/**
	 * Monster 44 is the HellMasterBoss, the other bosses of the stages are BossMonsters.
	 */
	public static MonsterUnit createMoster(SceneManager m, int id, int level, int x, int y, int z) {
		if (id == HELL_MASTER) {
			return new HellMasterBoss(m, level, x, y, z);
		}
		byte[] boss = GameData.instance.stageBoss;
		for (int i = 0; i < boss.length; i++) {
			if (boss[i] == id) {
				return new BossMonster(m, id, level, x, y, z);
			}
		}
		return new MonsterUnit(m, id, level, x, y, z);
	}

	private int id;
	protected int aiType;
	private boolean elite;
	private int[] data;

	public MonsterUnit(SceneManager m, int id, int level, int x, int y, int z) {
		super(m, GameData.instance.monsterFile[id], x, y, z);
		this.id = id;
		setLevel(level);
	}

	/**
	 * Value i of monsterStatus (0 health, 1 attack, 2 defence, 3 exp) at the level.
	 */
	private int getStatus(int i) {
		int[] s = GameData.instance.monsterStatus[this.id];
		return s[i * 2] + s[i * 2 + 1] * getLevel();
	}

	/**
	 * An elite has three times the health and exp and half again the attack.
	 */
	public void changeToElite() {
		this.elite = true;
		this.aiType = AI_ELITE;
		setCurrentHelth(getMaxHelth());
	}

	public boolean isElite() {
		return this.elite;
	}

	public boolean isBoss() {
		return this.aiType == AI_BOSS;
	}

	public int getAIType() {
		return this.aiType;
	}

	public String getName() {
		return GameData.instance.monsterName[this.id];
	}

	public int getMaxHelth() {
		return this.elite ? getStatus(0) * 3 : getStatus(0);
	}

	public int getAttack() {
		int a = this.elite ? getStatus(1) * 3 / 2 : getStatus(1);
		return JMath.random(a * 9 / 10, a * 11 / 10);
	}

	public int getDefence() {
		return getStatus(2);
	}

	public int getExp() {
		return this.elite ? getStatus(3) * 3 : getStatus(3);
	}

	public int getDropCount() {
		return DROP_COUNT[this.aiType];
	}

	public int getDropChance() {
		return DROP_CHANCE[this.aiType];
	}

	/**
	 * The {id, level, eliteFlag} entry of the room the monster was made from; the same array is
	 * given back, for the room removes it by identity.
	 */
	public void setMonsterData(int[] data) {
		this.data = data;
	}

	public int[] getMonsterData() {
		return this.data;
	}

	public void onSpriteHited(BattleUnit src, int type, int damage, boolean strike) {
		super.onSpriteHited(src, type, damage, strike);
		getManager().onMonsterHited(this);
	}

	public void fireUnitDead() {
		super.fireUnitDead();
		getManager().onMonsterDeath(this);
		getManager().onMonsterDrop(this);
	}

	public void fireUnitRemoved() {
		super.fireUnitRemoved();
		getManager().onMonsterRemoved(this);
	}
}
