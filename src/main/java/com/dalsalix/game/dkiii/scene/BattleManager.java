/*
 * Runs a dungeon-style battle stage made of rooms ("acts") placed on a column/row grid, each with
 * its own persisted SceneData holding monster entries, drops, gold, entities and counters. One of
 * the three factories builds or restores the actData array and the current room index. Each time a
 * room's stage is created, onStageCreated places the hero, then spawns pets, monsters, drops and
 * entities from that room's data. Death, drop and entity callbacks write changes back into the
 * same SceneData, so a room keeps its state when revisited. Road arrows, gates, quests and
 * interludes move play to another room, to town or to a story scene, and touch buttons and keys
 * drive search, attack, skills, potions and the map.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.CreateMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.GameDialog;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerSkill;
import com.dalsalix.game.dkiii.util.PropsItem;
import com.dalsalix.game.knightalliance.DKIII;

import java.util.ArrayList;

public class BattleManager extends SceneManager {
	/**
	 * Grid step for each travel direction: 0 is +1 column, 1 is +1 row, 2 is -1 column, 3 is -1
	 * row, so direction d and (d + 2) % 4 are opposite.
	 */
	private static final byte[][] CHANGE_STEP = new byte[][] { { 1, 0 },
			{ 0, 1 }, { -1, 0 }, { 0, -1 } };
	private int stageID;
	private int actIndex;
	/**
	 * One SceneData per act of the stage, in the order returned by flitStageAct; copies made by
	 * copy() and gates from openHomeGate share this same array, so progress made in one holder is
	 * seen by the others.
	 */
	private SceneData[] actData;
	/**
	 * Pressed flag per touch button, indexed like KEY_LOC; set on touch and cleared after one
	 * paint so the highlight lasts a single frame.
	 */
	private boolean[] keyPressed = new boolean[7];

	/**
	 * Grid size used by the map, computed as the largest view column and row among the acts plus
	 * one.
	 */
	private int mapColumn;
	private int mapRow;
	private BossMonster boss;

	/**
	 * Road arrows of the current room, filled by createStageAnimation and emptied in
	 * onStageDisposed.
	 */
	private ArrayList roads = new ArrayList(4);
	/**
	 * Direction last travelled to reach this room, or -1 when the room was entered another way;
	 * onStageCreated uses it to pick the hero's spawn arrow.
	 */
	private int prevDirection;
	/**
	 * Direction of the arrow the hero stands on in a non-boss room, or -1; drives the exit icon on
	 * the main button.
	 */
	private int nextDirection = -1;
	private boolean hasEnter;

	/**
	 * Set on a copy built after a quest interlude so that onCreate opens the completion gate once.
	 */
	private boolean needHomeGate;

	/**
	 * Each factory resets prevDirection to -1 so the first room spawns the hero at the centre or
	 * at a gate rather than beside an arrow.
	 */
	public static final BattleManager createAtStage(int stage) {
		BattleManager m = new BattleManager();
		m.initDataAtStage(stage);
		m.prevDirection = -1;
		return m;
	}

	public static final BattleManager createAtAct(int act) {
		BattleManager m = new BattleManager();
		m.initDataAtAct(act);
		m.prevDirection = -1;
		return m;
	}

	public static final BattleManager createAtGate() {
		BattleManager m = new BattleManager();
		m.initDataAtGate();
		m.prevDirection = -1;
		return m;
	}

	protected BattleManager() {
	}

	public boolean hasQuest() {
		return true;
	}

	public int getActCount() {
		return actData.length;
	}

	/**
	 * Returns the act ids belonging to the stage; their order fixes the index of every actData
	 * entry.
	 */
	public int[] flitStageAct(int stage) {
		return GameData.flitStageAct(stage);
	}

	/**
	 * Number of elite entries put into each normal room; the room index is passed but not used
	 * here.
	 */
	public int getEilteAppearCount(int roomIndex) {
		return 1;
	}

	public boolean isEliteToBossRoom() {
		return true;
	}

	/**
	 * stageID is set first because getStartColumn, getStartRow and the spawn id and level helpers
	 * all read it. actIndex becomes the act whose view cell equals the stage start cell; if none
	 * matches it keeps its default of 0. Each monster entry is an int[] of {id, level, eliteFlag}.
	 * Room type 1 gets elites plus normal monsters up to 10 in total (1 elite + 9 normal) and a
	 * 75% treasure roll; type 2 gets one boss plus 6 normal monsters; any other type gets 10
	 * normal monsters.
	 */
	protected void initDataAtStage(int stage) {
		stageID = stage;
		int[] acts = flitStageAct(stage);
		actData = new SceneData[acts.length];
		int startColumn = getStartColumn();
		int startRow = getStartRow();
		for (int i = 0; i < actData.length; i++) {
			int act = acts[i];
			mapColumn = Math.max(mapColumn,
					GameData.instance.actViewColumn[act] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[act] + 1);
			actData[i] = new SceneData(act);
			if (startColumn == actData[i].getViewColumn()
					&& startRow == actData[i].getViewRow()) {
				actIndex = i;
			}
			int monsterCount = 10;
			switch (GameData.instance.actRoomType[act]) {
			case 1:
				actData[i].eilteCount = getEilteAppearCount(i);
				for (int n = 0; n < actData[i].eilteCount; n++) {
					int[] e = new int[] { getMonsterSpwanID(),
							getMonsterSpwanLevel() ,1};
					actData[i].monsterData.add(e);
				}
				monsterCount -= actData[i].eilteCount;
				if (JMath.random(100) < getTreasureChance()) {
					actData[i].hasTreasure = true;
				}
				break;
			case 2:
				monsterCount = 6;
				actData[i].bossCount = 1;
				int[] e = new int[] { getBossSpwanID(), getBossSpwanLevel(), 0 };
				actData[i].monsterData.add(e);
				break;
			}
			for (int n = 0; n < monsterCount; n++) {
				int[] e = new int[] { getMonsterSpwanID(), getMonsterSpwanLevel(), 0 };
				actData[i].monsterData.add(e);
			}
		}
	}

	/**
	 * Same room construction as initDataAtStage, except the stage is taken from the act's stage
	 * index and the starting room is the position of actId in the act list, staying 0 if actId is
	 * not in it.
	 */
	protected void initDataAtAct(int actId) {
		stageID = GameData.instance.actStageIndex[actId];		
		int[] acts = GameData.flitStageAct(stageID);
		actData = new SceneData[acts.length];
		for (int i = 0; i < actData.length; i++) {
			int act = acts[i];
			mapColumn = Math.max(mapColumn,
					GameData.instance.actViewColumn[act] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[act] + 1);
			actData[i] = new SceneData(act);
			if (actId == act) {
				actIndex = i;
			}
			int monsterCount = 10;
			switch (GameData.instance.actRoomType[act]) {
			case 1:
				actData[i].eilteCount = getEilteAppearCount(i);
				for (int n = 0; n < actData[i].eilteCount; n++) {
					int[] e = new int[] { getMonsterSpwanID(),
							getMonsterSpwanLevel(),1 };
					actData[i].monsterData.add(e);
				}
				monsterCount -= actData[i].eilteCount;
				if (JMath.random(100) < getTreasureChance()) {
					actData[i].hasTreasure = true;
				}
				break;
			case 2:
				monsterCount = 6;
				actData[i].bossCount = 1;
				int[] e = new int[] { getBossSpwanID(), getBossSpwanLevel(), 0 };
				actData[i].monsterData.add(e);
				break;
			}
			for (int n = 0; n < monsterCount; n++) {
				int[] e = new int[] { getMonsterSpwanID(), getMonsterSpwanLevel(), 0 };
				actData[i].monsterData.add(e);
			}
		}
	}

	/**
	 * Restores a stage from the current gate, reusing the gate's actData array itself, so rooms
	 * keep their monsters, drops and flags; only the map grid size is recomputed.
	 */
	protected void initDataAtGate() {
		SceneGate gate = getGate();
		stageID = gate.stageIndex;
		actIndex = gate.actIndex;
		actData = gate.actData;
		for (int i = 0; i < actData.length; i++) {
			mapColumn = Math.max(mapColumn, GameData.instance.actViewColumn[actData[i].act] + 1);
			mapRow = Math.max(mapRow, GameData.instance.actViewRow[actData[i].act] + 1);
		}
	}

	public int getTreasureChance() {
		return 75;
	}

	public int getStartColumn() {
		return GameData.instance.stageStartColumn[stageID];
	}

	public int getStartRow() {
		return GameData.instance.stageStartRow[stageID];
	}

	/**
	 * Sums the elite counters of every room in the stage, not just the current one.
	 */
	public int getEliteCount() {
		int total = 0;
		for (int i = 0; i < actData.length; i++) {
			total += actData[i].eilteCount;
		}
		return total;
	}

	/**
	 * Sums boss counters over the whole stage; boss-room arrows and the win check in
	 * onMonsterDeath both depend on this stage-wide total.
	 */
	public int getBossCount() {
		int total = 0;
		for (int i = 0; i < actData.length; i++) {
			total += actData[i].bossCount;
		}
		return total;
	}

	public BossMonster getBoss() {
		return boss;
	}

	/**
	 * When a gate exists, the hero is placed on it and the gate is closed before play resumes.
	 * needHomeGate is cleared after use so the completion gate is opened only once.
	 */
	public void onCreate() throws Exception {
		super.onCreate();
		if (getGate() != null) {
			getHero().setLocationNoCheck(getGate().x, 0, getGate().z);
			getHero().clearDestLocation();
			getStage().update();
			closeGate();
		}
		if (needHomeGate) {
			openCompleteGate();
			needHomeGate = false;
		}
		JMusic.check(DKIII.MID_COVER);
		JDisplay.getInstance().setMusic(DKIII.MID_SL);
	}

	public SceneInfo createInfo() {
		return new BattleInfo(this);
	}

	public int getStageIndex() {
		return stageID;
	}

	protected void onGateOpened(SceneGate gate) {
	}

	/**
	 * Places the completion gate at z 354 and at the stage centre, or near the boss pulled 40
	 * toward the centre: with width 800 the centre is 400, so a boss at 600 gives x 560 and a boss
	 * at 400 stays at 400.
	 */
	public void openCompleteGate(BattleManager sm) {
		int centerX = sm.getStageWidth() >> 1;
		int gateZ = 354;
		int gateX = centerX;
		if (boss != null) {
			gateX = boss.getX();
			if (gateX != centerX) {
				if (gateX < centerX) {
					gateX += 40;
				} else {
					gateX -= 40;
				}
			}
		}
		openGate(new SceneGate(sm.getStageIndex(), sm.actIndex,
				gateX, gateZ, true));
		getSpriteLayer().sort();
	}

	public void openCompleteGate() {
		openCompleteGate(this);
	}

	/**
	 * Opens a gate at the hero's feet that carries the shared actData, so createAtGate can later
	 * resume this exact stage state.
	 */
	public void openHomeGate(boolean temp) {
		int gx = getHero().getX();
		int gz = getHero().getZ();
		SceneGate gate = new SceneGate(getStageIndex(), actIndex, gx, gz, temp);
		gate.actData = actData;
		getSpriteLayer().sort();
		openGate(gate);
		getSpriteLayer().sort();
	}

	protected int getActID() {
		return actData[actIndex].act;
	}

	public int getActIndex() {
		return actIndex;
	}

	public String getStageName() {
		return GameData.instance.stageName[getStageIndex()];
	}

	public SceneData getCurrentActData() {
		return actData[actIndex];
	}

	public int getRoomType() {
		return GameData.instance.actRoomType[getActID()];
	}

	/**
	 * Picks one of four monster ids listed for the stage; negative entries are raised to 0 before
	 * the cast to byte.
	 */
	public byte getMonsterSpwanID() {
		return (byte) Math.max(0, GameData.instance.stageMonster[getStageIndex()][JMath
				.random(4)]);
	}

	/**
	 * Level is the difficulty offset plus a random value between the stage's minimum and maximum
	 * level.
	 */
	public int getMonsterSpwanLevel() {
		return DIFF_LEVEL[GameRecord.getCurrentDiff()]
				+ JMath.random(
						GameData.instance.stageLevel[getStageIndex()][0],
						GameData.instance.stageLevel[getStageIndex()][1]);
	}

	public byte getBossSpwanID() {
		return GameData.instance.stageBoss[getStageIndex()];
	}

	/**
	 * Bosses always use the stage's maximum level plus the difficulty offset.
	 */
	public int getBossSpwanLevel() {
		return DIFF_LEVEL[GameRecord.getCurrentDiff()]
				+ GameData.instance.stageLevel[getStageIndex()][1];
	}

	public SceneData getActData(int i) {
		return actData[i];
	}

	public SceneData getCurrentData() {
		return getActData(actIndex);
	}

	/**
	 * Doors become SceneDoor sprites. Road arrows are skipped in a boss room when at most one boss
	 * is left in the whole stage, and otherwise only when the act's door mask allows that
	 * direction; in both skipped cases the method returns null. Accepted arrows are kept in roads
	 * for hit tests.
	 */
	public JAnimationView createStageAnimation(String file, byte mark, int x,
			int z, int action, int direction) {
		JAnimationView view = null;
		if (file.equals("CJ_men")) {
			SceneDoor door = new SceneDoor(this, file, x, z);
			view = door;
			door.setMark(mark);
			door.setAction(action);
			door.setDirection(direction);
		} else if (file.equals("door_arrow")) {
			if (getRoomType() == 2
					&& getBossCount() <= 1) {

			} else {
				SceneRoadArrow arrow = new SceneRoadArrow(this, file, x, z);
				if (checkDoor(SceneRoadArrow.DIR[action])) {
					arrow.setMark(mark);
					arrow.setAction(action);
					arrow.setDirection(direction);
					roads.add(arrow);
					view = arrow;
				}
			}
		} else {
			view = super.createStageAnimation(file, mark, x, z, action,
					direction);
		}
		return view;
	}

	/**
	 * Pets start on the hero, so onStageCreated must place the hero before calling this.
	 */
	public void createPets(SceneStage stage) {
		for (int i = 0; i < getPetCount(); i++) {
			PetUnit p = getPet(i);
			p.setLocationNoCheck(getHero().getX(), 0, getHero().getZ());
			addSprite(p);
		}
	}

	/**
	 * Each remaining entry of the room is spawned at a random spot with x in [100, width - 100]
	 * and z in [300, 400]. setMonsterData links the unit to its exact array, which onMonsterDeath
	 * later removes by identity. Units with AI type 0 or less appear in a staggered way with
	 * delays 4, 8, 12 and so on.
	 */
	public void createMonsters(SceneStage stage) {
		int delay = 4;
		for (int i = 0; i < getCurrentActData().monsterData.size(); i++) {
			int x = JMath.random(100, getStageWidth() - 100);
			int z = JMath.random(300, 400);
			int[] data = (int[]) getCurrentActData().monsterData.get(i);
			MonsterUnit m = createBoss(data[0], data[1], x, 0, z);
			m.setMonsterData(data);
			if (data[2] >= 1) {
				m.changeToElite();
			}
			if (m.isBoss()) {
				boss = (BossMonster) m;
			}
			CreateMonster cm = new CreateMonster(this, m);
			if (m.getAIType() <= 0) {
				cm.setUpdateDelay(delay);
				cm.setVisibleDelay(delay);
				delay += 4;
			}
			getSpriteLayer().add(cm);
		}
	}

	/**
	 * Rebuilds views for drops and gold saved in the room; the false flag separates these restored
	 * items from freshly dropped ones in onEntityDestroy.
	 */
	public void createDrops(SceneStage stage) {
		for (int i = 0; i < getCurrentData().dropData.size(); i++) {
			DropItem drop = (DropItem) getCurrentData().dropData.get(i);
			if (drop != null) {
				getSpriteLayer().add(new DropItemView(this, drop, false));
			}
		}
		for (int i = 0; i < getCurrentData().goldData.size(); i++) {
			DropGold gold = (DropGold) getCurrentData().goldData.get(i);
			if (gold != null) {
				getSpriteLayer().add(new DropGoldView(this, gold));
			}
		}
	}

	/**
	 * Entities are generated only on the first visit to a room; later visits rebuild them from
	 * entityData. With a 30% chance a dropable entity of id 0 is placed, plus 1 to 3 non-dropable
	 * ones around it at a radius of 24 to 48. The z offset is shifted one more bit than x, so that
	 * ring is half as tall as it is wide.
	 */
	public void createEntitys(SceneStage stage) {
		clearEntity();
		if (!getCurrentActData().entityCreated) {
			getCurrentActData().entityCreated = true;
			if (JMath.random(100) < 30) {
				int xx = JMath.random(64, getStageWidth()-64);
				int zz = JMath.random(302,406);
				getCurrentActData().entityData.add(new SceneEntity(
						0, xx, zz, true));
				int count = JMath.random(1, 3);
				for (int c = 0; c < count; c++) {
					int angle = JMath.random(360);
					int range = JMath.random(24, 48);
					int ax = xx + (JMath.cos(angle) * range >> 10);
					int az = zz + (JMath.sin(angle) * range >> 11);
					getCurrentActData().entityData.add(new SceneEntity(
							0, ax, az, false));
				}
			}
			// A treasure entity (id 1) is added only in normal rooms whose treasure roll
			// succeeded; onEntityDestroy clears hasTreasure when it is destroyed.
			if (getRoomType() == 1
					&& getCurrentActData().hasTreasure) {
				int xx = JMath.random(64, getStageWidth()-64);
				int zz = JMath.random(302,406);
				getCurrentActData().entityData.add(new SceneEntity(
						1, xx, zz, true));
			}
		}
		for (int i = 0; i < getCurrentData().entityData.size(); i++) {
			SceneEntity d = (SceneEntity) getCurrentData().entityData.get(i);
			SceneEntityView e = new SceneEntityView(this, d);
			onEntityCreate(e);
		}
	}

	/**
	 * Monsters start with no destination and face direction 0 or 2 at random.
	 */
	public MonsterUnit createMonster(int id, int lv, int x, int y, int z) {
		MonsterUnit m = super.createMonster(id, lv, x, y, z);
		m.clearDestLocation();
		m.setDirection(JMath.random(2) == 0 ? 0
				: 2);
		return m;
	}

	public MonsterUnit createBoss(int id, int lv, int x, int y, int z) {
		return createMonster(id, lv, x, y, z);
	}

	public boolean isSceneCompleted() {
		return isCurrentActCompleted();
	}

	/**
	 * A room counts as completed once every monster entry has been removed from it.
	 */
	public boolean isActCompleted(int i) {
		return this.actData[i].monsterData.isEmpty();
	}

	public boolean isCurrentActCompleted() {
		return isActCompleted(actIndex);
	}

	public boolean isCurrentRoom(int i) {
		return actIndex == i;
	}

	public int getMapColumn() {
		return mapColumn;
	}

	public int getMapRow() {
		return mapRow;
	}

	/**
	 * Counts rooms that are either emptied of monsters or flagged win; a boss room gets win once
	 * all bosses in the stage are dead.
	 */
	public int calcualteActCompleteCount() {
		int count = 0;
		for (int i = 0; i < actData.length; i++) {
			if (isActCompleted(i) || getActData(i).win) {
				count++;
			}
		}
		return count;
	}

	public int calcualteActCompletePercent() {
		return JMath.percent(calcualteActCompleteCount(), getActCount(), 100);
	}

	public boolean isFullCompleted() {
		return calcualteActCompleteCount() >= getActCount();
	}

	/**
	 * A negative act id is clamped to 0 before the terrain lookup.
	 */
	public int getCurrentTerrainType() {
		int a = getActID();
		if (a < 0) {
			a = 0;
		}
		return getTerrainType(a);
	}

	public int getTerrainType(int a) {
		return GameData.instance.actTerrainType[a];
	}

	public boolean isQuestStage() {
		return hasQuest() && GameRecord.getQuest().getType() >= 1
				&& getStageIndex() == GameRecord.getQuest().getValue(0);
	}

	public int getTerrainTypeIcon(int a) {
		return GameData.instance.stageIcon[getTerrainType(a)];
	}

	public String getCurrentTerrainFile() {
		return GameData.instance.stageFile[getCurrentTerrainType()];
	}

	protected SceneStage createFirstStage() {
		return new SceneStage(this, getCurrentTerrainFile());
	}

	/**
	 * Out-of-range indexes are ignored; otherwise the room changes and a new stage is built from
	 * that room's terrain file.
	 */
	public void onChangeActAtIndex(int next) {
		if (next < 0 || next >= actData.length) {
			return;
		}
		actIndex = next;
		setStage(new SceneStage(this, getCurrentTerrainFile()));
	}

	private BattleManager copy() {
		return copy(actIndex);
	}

	/**
	 * Builds a fresh manager on the same actData array at room i. prevDirection is -1, so the hero
	 * spawns at the centre or at a gate.
	 */
	private BattleManager copy(int i) {
		BattleManager bm = new BattleManager();
		bm.stageID = stageID;
		bm.actIndex = i;
		bm.actData = actData;
		bm.mapColumn = mapColumn;
		bm.mapRow = mapRow;
		bm.boss = boss;
		bm.prevDirection = -1;
		return bm;
	}

	/**
	 * Records the direction for spawn placement, then finds the act at the target cell; if none is
	 * found nothing else happens. Entering a boss room during a type 2 quest for this stage first
	 * plays the quest's interlude when its id is 0 or more, and that interlude resumes with a copy
	 * at the target room. Every other case goes through a loader popup.
	 */
	private void onChangeActAtDirection(int dir, int nextColumn, int nextRow) {
		this.prevDirection = dir;
		for (int i = 0; i < getActCount(); i++) {
			if (getActData(i).isCurrentAct(nextColumn, nextRow)) {
				if (getActData(i).bossCount > 0 && hasQuest()
						&& GameRecord.getQuest().getType() == 2
						&& GameRecord.getQuest().getValue(0) == stageID) {
					final int interludeId = GameRecord.getQuest().getValue(1);
					if (interludeId >= 0) {
						final int index = i;
						DKIII.setCurrent(new InterludeManager(interludeId,
								false) {
							public void onCompleted() {
								DKIII.setCurrent(BattleManager.this.copy(index));
							}
						});
					} else {
						addPopups(SceneLoader.createChangeIndex(this, i));
					}
				} else {
					addPopups(SceneLoader.createChangeIndex(this, i));
				}
				break;
			}
		}
	}

	/**
	 * Only the counters are zeroed; monster entries already in rooms stay in place.
	 */
	public void removeAllElite() {
		for (int i = 0; i < actData.length; i++) {
			actData[i].eilteCount = 0;
		}
	}

	public void fireChangeActAtIndex(int next) {
		prevDirection = -1;
		addPopups(SceneLoader.createChangeIndex(this, next));
	}

	/**
	 * The target is the act at the cell one step away in direction dir; if no act is there, next
	 * stays the current room. Before a boss room is entered, a confirmation dialog is shown when
	 * elites remain anywhere in the stage. Accepting it adds that many new elite entries to the
	 * boss room and then travels.
	 */
	public void fireChangeActAtDirection(int dir) {
		int nextColumn = getCurrentActData().getViewColumn()
				+ CHANGE_STEP[dir][0];
		int nextRow = getCurrentActData().getViewRow() + CHANGE_STEP[dir][1];
		int next = actIndex;
		for (int i = 0; i < getActCount(); i++) {
			if (actData[i].getViewColumn() == nextColumn
					&& actData[i].getViewRow() == nextRow) {
				next = i;
			}
		}
		final int targetIndex = next;
		if (GameData.instance.actRoomType[actData[next].act] == 2
				&& isEliteToBossRoom()) {
			final int eliteCount = getEliteCount();
			if (eliteCount > 0) {
				// remaining elites move into the boss room before entering
				JDisplay.getCurrent().addPopups(
						new GameDialog(DKIII.getText("MESSAGE.boss_room_a")
								+ eliteCount
								+ DKIII.getText("MESSAGE.boss_room_b"),
								(byte) 1) {
							protected void acceptNotify() {
								dispose();
								BattleManager.this.actData[targetIndex].eilteCount += eliteCount;
								BattleManager.this.removeAllElite();
								for (int k = 0; k < eliteCount; k++) {
									int[] e = new int[] { BattleManager.this.getMonsterSpwanID(),
											BattleManager.this.getMonsterSpwanLevel(), 1 };
									BattleManager.this.actData[targetIndex].monsterData.add(e);
								}
								BattleManager.this.onChangeActAtDirection(dir, nextColumn, nextRow);
							}
						});
			} else {
				onChangeActAtDirection(dir, nextColumn, nextRow);
			}
		} else {
			onChangeActAtDirection(dir, nextColumn, nextRow);
		}
	}

	/**
	 * The door mask is a bit set per act; dir is compared as a bit, not as an index.
	 */
	public boolean checkDoor(int dir) {
		return (GameData.instance.actDoorMask[getActID()] & dir) != 0;
	}

	public boolean canSearchFuction() {
		return getGate() != null || isCurrentActCompleted();
	}

	public int getDefaultButtonState() {
		return 1;
	}

	/**
	 * The gate in this room takes priority: a type 4 quest advances and shows a story, otherwise
	 * play goes to town and a temporary gate is closed. A won room returns false. In a boss room,
	 * arrows can be used only while bosses remain in the stage; elsewhere any touched arrow
	 * travels in its direction.
	 */
	public boolean searchFuction() {
		if (getGate() != null && actIndex == getGate().actIndex
				&& getGate().collideWish(getHero())) {
			if (GameRecord.getQuest().getType() == 4) {
				GameRecord.getQuest().fireNextIndex();
				JDisplay.setCurrent(new StoryManager(1));
			} else {
				JDisplay.setCurrent(TownManager.createFromGate());
				if (getGate().temp) {
					closeGate();
				}
			}
			return true;
		}
		if (getCurrentActData().win) {
			return false;
		}
		if (getRoomType() == 2) {
			if (getBossCount() > 0) {
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow road = (SceneRoadArrow) roads.get(i);
					if (road.collidesWish(getHero().getX(), getHero().getZ())) {
						fireChangeActAtDirection(road.getAction());
						return true;
					}
				}
			}
		} else {
			for (int i = 0; i < roads.size(); i++) {
				SceneRoadArrow road = (SceneRoadArrow) roads.get(i);
				if (road.collidesWish(getHero().getX(), getHero().getZ())) {
					fireChangeActAtDirection(road.getAction());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recomputes hasEnter and nextDirection on every hero step for paintTouchKey. Standing on the
	 * gate sets hasEnter with no direction, so the attack icon stays. In normal rooms hasEnter is
	 * always true and nextDirection is set only on an arrow, so the exit icon appears only there.
	 */
	public void onSpriteMoved(SceneSprite u, int dx, int dz) {
		super.onSpriteMoved(u, dx, dz);
		if (u instanceof HeroUnit) {
			hasEnter = false;
			nextDirection = -1;
			if (getGate() != null && actIndex == getGate().actIndex
					&& getGate().collideWish(getHero())) {
				hasEnter = true;
				return;
			}
			if (getRoomType() == 2) {
				if (getBossCount() > 0) {
					for (int i = 0; i < roads.size(); i++) {
						SceneRoadArrow road = (SceneRoadArrow) roads.get(i);
						if (road.collidesWish(getHero().getX(), getHero()
								.getZ())) {
							hasEnter = true;
							return;
						}
					}
				}
			} else {
				hasEnter = true;
				for (int i = 0; i < roads.size(); i++) {
					SceneRoadArrow road = (SceneRoadArrow) roads.get(i);
					if (road.collidesWish(getHero().getX(), getHero().getZ())) {
						nextDirection = road.getAction();
						return;
					}
				}
			}
		}
	}

	/**
	 * Spawn point defaults to the map centre at z 354. A gate in this room overrides it;
	 * otherwise, after directional travel, the hero appears at the arrow on the opposite side. For
	 * example, arriving by direction 0 (+column) uses the arrow whose action is 2. The camera is
	 * reset with sliding off so it snaps to the spawn, then sliding is turned back on.
	 */
	public void onStageCreated(SceneStage stage) {
		super.onStageCreated(stage);
		int x = stage.getBackground().getMapWidth() >> 1;
		int z = 354;
		if (getGate() != null && getGate().actIndex == actIndex) {
			x = getGate().x;
			z = getGate().z;
		} else if (prevDirection >= 0 && prevDirection < 4) {
			int oppositeDir = (prevDirection + 2) % 4;
			for (int i = 0; i < roads.size(); i++) {
				SceneRoadArrow road = (SceneRoadArrow) roads.get(i);
				if (road.getAction() == oppositeDir) {
					x = road.getPX();
					z = road.getPZ();
					break;
				}
			}
		}
		getHero().setLocationNoCheck(x, 0, z);
		getHero().clearDestLocation();
		getHero().onActChanged();
		stage.getCamera().setSlide(false);
		stage.getCamera().resetView(x, z);
		stage.getCamera().update();
		stage.getCamera().setSlide(true);
		// The scene is cleared before repopulating, and pets are created after the hero is placed
		// so they start on the hero.
		clear();
		createPets(stage);
		createMonsters(stage);
		createDrops(stage);
		createEntitys(stage);
		addSprite(new SceneGateView(this));
	}

	/**
	 * Clearing roads prevents arrows of the old room from being hit-tested in the next one.
	 */
	public void onStageDisposed(SceneStage stage) {
		super.onStageDisposed(stage);
		roads.clear();
	}

	public void onHeroDeath(HeroUnit h) {
		addPopups(new BattleLostPane(this));
	}

	/**
	 * Drops and gold are stored on the current room so createDrops can restore them on a later
	 * visit.
	 */
	public void onDropAdded(DropItem d) {
		getCurrentData().dropData.add(d);
	}

	public void onGoldAdded(DropGold d) {
		getCurrentData().goldData.add(d);
	}

	public void onDropRemoved(DropItem d) {
		getCurrentData().dropData.remove(d);
	}

	public void onGoldRemoved(DropGold d) {
		getCurrentData().goldData.remove(d);
	}

	public void onMonsterHited(MonsterUnit m) {
		((BattleInfo) getInfo()).refreshHitMonsters(m);
	}

	public void onMonsterCreated(MonsterUnit m) {
		super.onMonsterCreated(m);
	}

	/**
	 * Removing the linked data array makes isActCompleted work. In a boss room, once no boss is
	 * left in the whole stage, all remaining monsters are set to zero health and the room is
	 * marked won.
	 */
	public void onMonsterDeath(MonsterUnit m) {
		super.onMonsterDeath(m);
		getCurrentActData().monsterData.remove(m.getMonsterData());
		if (getRoomType() == 1) {
			if (m.isElite()) {
				getCurrentActData().eilteCount--;
			}
		} else if (getRoomType() == 2) {
			if (m.isBoss()) {
				getCurrentActData().bossCount--;
			}
			int remainingBosses = getBossCount();
			if (remainingBosses <= 0) {
				killAllMonster();
				getCurrentActData().win = true;
			}
		}
	}

	/**
	 * Winning is triggered when a boss's unit is removed, not at its death, and then the boss
	 * reference is dropped.
	 */
	public void onMonsterRemoved(MonsterUnit m) {
		super.onMonsterRemoved(m);
		if (m.isBoss()) {
			int remainingBosses = getBossCount();
			if (remainingBosses <= 0) {
				onBattleWin();
			}
			boss = null;
		}
	}

	/**
	 * A type 2 quest for this stage advances. A type 3 quest for this stage plays its interlude
	 * when the id is 0 or more, and returns without a gate; the copy made on completion opens the
	 * gate through needHomeGate in onCreate. Every other path opens the completion gate now.
	 */
	public void onBattleWin() {
		if (hasQuest()) {
			if (GameRecord.getQuest().getType() == 2
					&& GameRecord.getQuest().getValue(0) == stageID) {
				GameRecord.getQuest().fireNextIndex();
			}
			if (GameRecord.getQuest().getType() == 3
					&& GameRecord.getQuest().getValue(0) == stageID) {
				final int interludeId = GameRecord.getQuest().getValue(1);
				if (interludeId >= 0) {
					DKIII.setCurrent(new InterludeManager(interludeId, true) {
						public void onCompleted() {
							BattleManager bm = BattleManager.this.copy();
							bm.needHomeGate = true;
							DKIII.setCurrent(bm);
						}
					});
					return;
				} else {
					GameRecord.getQuest().fireNextIndex();
					openCompleteGate();
				}
			} else {
				openCompleteGate();
			}
		} else {
			openCompleteGate();
		}
	}

	/**
	 * The entity is removed from the room's saved list so it does not come back. A dropable entity
	 * gives gold with an 80% chance: base is max level * 10 plus a random value between 0 and the
	 * max level, for example 50 to 55 at level 5. Each bonus is computed from base, not from the
	 * running total, so the bonuses add rather than compound.
	 */
	public void onEntityDestroy(SceneEntityView e) {
		super.onEntityDestroy(e);
		if (e.entity.id == 1) {
			getCurrentData().hasTreasure = false;
		}
		getCurrentData().entityData.remove(e.entity);
		if (e.entity.dropable) {
			if (JMath.random(100) < 80 ) {
				int baseGold = GameData.instance.stageLevel[getStageIndex()][1] * 10;
				baseGold += JMath.random(0, GameData.instance.stageLevel[getStageIndex()][1]);
				int gold = baseGold;
				if (GamePay.getGoldModify() > 0) {
					gold += JMath.percent(GamePay.getGoldModify(), 100,
							baseGold);
				}
				if (GameRecord.getStatus().getFindGold() > 0) {
					gold += JMath.percent(GameRecord.getStatus()
							.getFindGold(), 100, baseGold);
				}
				DropGold dg = new DropGold(this, gold, e.getX(), e.getZ());
				onGoldAdded(dg);
				addSprite(new DropGoldView(this, dg));
			}
			// Each drop slot rolls its own chance: id 0 picks a random equipment item for the
			// stage's minimum level and the entity's drop row, and ids 1 and 2 create props items.
			// Any other id, or an empty list of equipment, drops nothing.
			for (int i = 0; i < e.getDropCount(); i++) {
				DropItem item = null;
				if (JMath.random(100) < e.getDropChance(i)) {
					switch (e.getDropID(i)) {
					case 0:
						ArrayList items = EquipItem.flitDropItemAtLevel(
								GameData.instance.stageLevel[getStageIndex()][0], e.getDropRow());
						if (items.size() > 0) {
							GameItem gi = (GameItem) items.get(JMath
									.random(items.size()));
							item = createDrop(gi, e.getX(), e.getZ());
						}
						break;
					case 1:
						item = createDrop(new PropsItem(1),e.getX(), e.getZ());
						break;
					case 2:
						item = createDrop(new PropsItem(0),e.getX(), e.getZ());
						break;
					}
					if(item != null) {
						addSprite(new DropItemView(this,item,true));
						onDropAdded(item);
					}
				}
			}
		}		
	}
	public DropItem createDrop(GameItem item,int x,int z){
		return new DropItem(item, x, z);
	}
	public void killAllMonster() {
		ArrayList monsters = getMonsters();
		for (int i = 0; i < monsters.size(); i++) {
			((MonsterUnit) monsters.get(i)).setCurrentHelth(0);
		}
	}

	/**
	 * While the boss in a boss room is alive, a normal monster is added every 8th frame as long as
	 * the room holds fewer than 7 entries, the boss included. Its data is stored so its death is
	 * tracked like any other.
	 */
	public void update() {
		super.update();
		if (getRoomType() == 2
				&& boss != null
				&& boss.getCurrentHelth() > 0
				&& JDisplay.FRAME % 8 == 0
				&& getCurrentActData().monsterData.size() < 7) {
			int x = JMath.random(100, getStageWidth()-100);
			int z = JMath.random(300, 400);
			int[] data = new int[] { getMonsterSpwanID(),
					getMonsterSpwanLevel(), 0 };
			MonsterUnit m = createMonster(data[0], data[1], x, 0, z);
			m.setMonsterData(data);
			getCurrentActData().monsterData.add(data);
			CreateMonster cm = new CreateMonster(this, m);
			getSpriteLayer().add(cm);
		}
	}

	public void paintForeground(JGraphics g) {
		super.paintForeground(g);
	}

	/**
	 * Keys 16 and 8192 search when allowed; when searching is not possible they fall through to
	 * the case for 32, which does nothing. A successful search disables further repeats of that
	 * key type. Always returns true.
	 */
	public boolean onKeyPressed(int key) {
		switch (key) {
		case 16:
		case 8192:
			if (canSearchFuction()) {
				if (searchFuction()) {
					JDisplay.getInstance().disableKeyType(key);
				}
				break;
			}
		case 32:
			break;
		case 32768:
			getHero().useRegainHelth();
			break;
		case 1048576:
			addPopups(new SceneMapPane(this));
			break;
		default:
			super.onKeyPressed(key);
			break;
		}
		return true;
	}

	/**
	 * Centres of the seven touch buttons: 0 is the main action, 1 to 4 are skill shortcuts, 5 is
	 * the health potion and 6 is the map; KEY_SIZE holds the hit radius of each.
	 */
	private static final int[][] KEY_LOC = new int[][] { { 712, 395 },
			{ 750, 284 }, { 662, 292 }, { 600, 355 }, { 593, 431 },
			{ 457, 431 }, { 355, 431 }, };
	private static final double[] KEY_SIZE = new double[] { 80, 64, 64, 64,
			64, 64, 64, };

	/**
	 * The main button shows an exit arrow only while onSpriteMoved has set both hasEnter and
	 * nextDirection. Skill icons are drawn dimmed when current mana is below the skill's cost.
	 */
	public void paintTouchKey(JGraphics g) {
		super.paintTouchKey(g);
		if (hasEnter && nextDirection >= 0) {
			g.drawImage(UIResource.get().keyExit[nextDirection], KEY_LOC[0][0],
					KEY_LOC[0][1], 3);
		} else {
			g.drawImage(UIResource.get().keyAttack, KEY_LOC[0][0],
					KEY_LOC[0][1], 3);
		}
		if (keyPressed[0]) {
			UIResource.paintUIImage(g, UIResource.get().keyFucb, KEY_LOC[0][0],
					KEY_LOC[0][1], 3);
			keyPressed[0] = false;
		} else {
			UIResource.paintUIImage(g, UIResource.get().keyFuc, KEY_LOC[0][0],
					KEY_LOC[0][1], 3);
		}
		for (int i = 1; i < 5; i++) {
			int skillIndex = GameRecord.getShortcutIndex(i - 1);
			if (skillIndex >= 0) {
				boolean canUse = GameRecord.getStatus().getCurrentMana() >= GameRecord
						.getStatus().getSkill(skillIndex).getUseMana();
				int skillId = GameRecord.getStatus().getSkill(skillIndex)
						.getID();
				PlayerSkill.paintIconb(g, skillId, KEY_LOC[i][0], KEY_LOC[i][1],
						3, canUse);
			}
			g.drawImage(UIResource.get().skill_shortcut[i - 1],
					KEY_LOC[i][0] + 28, KEY_LOC[i][1] + 28, 3);
			if (keyPressed[i]) {
				UIResource.paintUIImage(g, UIResource.get().keySkillb,
						KEY_LOC[i][0], KEY_LOC[i][1], 3);
				keyPressed[i] = false;
			} else {
				UIResource.paintUIImage(g, UIResource.get().keySkill,
						KEY_LOC[i][0], KEY_LOC[i][1], 3);
			}
		}
		g.drawImage(UIResource.get().propsHelthb, KEY_LOC[5][0] + 28,
				KEY_LOC[5][1] + 28, 3);
		UIResource.paintNumber(g, 0,  String
				.valueOf(GameRecord.getPropsCount(0)), KEY_LOC[5][0] + 28,
				KEY_LOC[5][1] + 28, 3);
		g.drawImage(UIResource.get().propsHelth, KEY_LOC[5][0], KEY_LOC[5][1],
				3);
		g.drawImage(UIResource.get().propsMap, KEY_LOC[6][0], KEY_LOC[6][1],
				3);
		for (int i = 5; i < 7; i++) {
			if (keyPressed[i]) {
				UIResource.paintUIImage(g, UIResource.get().keyPropsb,
						KEY_LOC[i][0], KEY_LOC[i][1], 3);
				keyPressed[i] = false;
			} else {
				UIResource.paintUIImage(g, UIResource.get().keyProps,
						KEY_LOC[i][0], KEY_LOC[i][1], 3);
			}
		}

	}

	/**
	 * Every touch point is tested, but handling stops at the first point that hits a button;
	 * dragging over a button fires its action again.
	 */
	public boolean onTouchDragged(PointF[] e) {
		for (int i = 0; i < e.length; i++) {
			if(isKeyTouched(e[i].x, e[i].y)){
				return true;
			}
		}
		return super.onTouchDragged(e);
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int i = 0; i < e.length; i++) {
			if(isKeyTouched(e[i].x,e[i].y)){
				return true;
			}
		}
		return super.onTouchPressed(e);
	}

	/**
	 * Circular hit test in array order, so overlaps go to the lower index: (600, 355) is about 119
	 * from button 0, outside its 80 radius, so button 3 gets it, while a point 70 from both
	 * centres would go to button 0.
	 */
	private boolean isKeyTouched(float x, float y) {
		for (int i = 0; i < KEY_LOC.length; i++) {
			float dx = Math.abs(KEY_LOC[i][0] - x);
			float dy = Math.abs(KEY_LOC[i][1] - y);
			double distance = Math.sqrt(dx * dx + dy * dy);
			if (distance <= KEY_SIZE[i]) {
				fireKeyAction(i);
				keyPressed[i] = true;
				clearSofttouch();
				return true;
			}
		}
		return false;
	}

	/**
	 * The main button searches first and attacks only when no search happened. Skill buttons fire
	 * shortcuts 0 to 3, but only when the hero can attack.
	 */
	private void fireKeyAction(int i) {
		boolean searched = false;
		switch (i) {
		case 0:
			if (canSearchFuction()) {
				searched = searchFuction();
			}
			if (!searched) {
				fireHeroAttack();
			}
			break;
		case 1:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
			}
			break;
		case 2:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
			}
			break;
		case 3:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
			}
			break;
		case 4:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
			}
			break;
		case 5:
			getHero().useRegainHelth();
			break;
		case 6:
			addPopups(new SceneMapPane(this));
			break;
		}
	}
}
