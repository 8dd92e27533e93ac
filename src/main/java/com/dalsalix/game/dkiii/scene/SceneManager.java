/*
 * Runs the battle scene: it owns the current SceneStage, the hero, the info overlay and the lists
 * of pets, monsters and entities, and turns touches and key codes into hero moves, attacks, skills
 * and menus. setStage tears down the old stage and installs a new one, then onStageCreated puts
 * the hero (created once, then reused) into the sprite layer and points the camera at it. Monster,
 * pet and entity callbacks keep the lists in step with the sprite layer. On-screen direction pads
 * work by setting the key bits 1, 2, 4 and 8 on JDisplay from touch positions, which onKeyTyped
 * then reads as movement. Many queries return fixed defaults.
 */
package com.dalsalix.game.dkiii.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JView;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.monster.BossMonster;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.ui.PayMenu;
import com.dalsalix.game.dkiii.ui.PlayerPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

import java.util.ArrayList;

public class SceneManager extends JWindow {
	/**
	 * Static, so one gate is shared by every SceneManager; closeGate disposes it and nulls the
	 * field, so a second call does nothing.
	 */
	private static SceneGate sceneGate;
	public static final int BUTTON_ATTACK = 0x01;
	public static final int BUTTON_CHAT = 0x02;
	public static final int BUTTON_ENTER = 0x04;
	public static final short DIFF_LEVEL[] = { 0, 60, 120 };
	/**
	 * A 64x64 square at the lower right; a single-point touch inside it is sent to onKeyPressed as
	 * key 16, which attacks.
	 */
	public static final Rect fireButton = new Rect(736, 416, 736 + 64, 416 + 64);
	public static final int FUC_X = 700;
	public static final int FUC_Y = 380;
	public static final int SYS_X = 760;
	public static final int SYS_Y = 40;
	public static final int RMB_X = 660;
	public static final int RMB_Y = 40;
	public static final int EVA_X = 32;
	public static final int EVA_Y = 240;
	// 路面高度
	public static final int ROAD_Y = 270, ROAD_HEIGHT = 168;
	// 方向键触摸区域：上、下、左、右
	private static final Rect RECT[] = { new Rect(92, 244, 188, 308),
			new Rect(92, 372, 188, 436), new Rect(44, 292, 108, 388),
			new Rect(172, 292, 236, 388) };
	/**
	 * Key bit for each RECT entry, in the same order, so a touch in RECT[j] sets KEY[j]: up 1,
	 * down 2, left 4, right 8.
	 */
	private static final int KEY[] = { 1, 2, 4, 8 };

	/**
	 * Centre of the drawn direction pad; paintTouchKey shifts it 8 pixels toward a held direction.
	 */
	public static final int KEY_BX = 140, KEY_BY = 340;

	public static final SceneGate getGate() {
		return sceneGate;
	}

	public static final void closeGate() {
		if (sceneGate != null) {
			sceneGate.dispose();
			sceneGate = null;
		}
	}

	public static final void openGate(SceneGate s) {
		sceneGate = s;
	}

	/**
	 * Empties only the monster and entity lists; pets stay, and no sprite is taken out of the
	 * stage layers.
	 */
	public void clear() {
		monsters.clear();
		entitys.clear();
	}

	/**
	 * From here on, the act, map and quest queries return fixed values: no data, zero counts, an
	 * empty name, and every act reported as completed and current.
	 */
	public SceneData getActData(int i) {
		return null;
	}

	public void fireChangeActAtIndex(int next) {

	}

	public void fireChangeActAtDirection(int dir) {

	}

	public int getActCount() {
		return 0;
	}

	public int getMapColumn() {
		return 0;
	}

	public int getMapRow() {
		return 0;
	}

	public String getStageName() {
		return "";
	}

	public int getBossCount() {
		return 0;
	}

	public int getEliteCount() {
		return 0;
	}

	public boolean isActCompleted(int i) {
		return true;
	}

	public boolean isCurrentRoom(int i) {
		return true;
	}

	public int getTerrainTypeIcon(int act) {
		return 0;
	}

	public boolean isQuestStage() {
		return false;
	}

	private HeroUnit hero;
	private SceneStage stage;
	private SceneInfo info;
	private boolean softPressed;
	/**
	 * Only read and shrunk in this class: onPetCreated adds the pet to the sprite layer but not to
	 * this list, and onPetDeath removes it.
	 */
	private ArrayList pets = new ArrayList(4);
	/**
	 * Grown by onMonsterCreated and shrunk by onMonsterDeath; the hero's target lists are built
	 * from it.
	 */
	private ArrayList monsters = new ArrayList(10);
	/**
	 * Grown by onEntityCreate and shrunk by onEntityDestroy or clear.
	 */
	private ArrayList entitys = new ArrayList(4);

	public ArrayList getPets() {
		return pets;
	}

	public ArrayList getMonsters() {
		return monsters;
	}

	public ArrayList getEntitys() {
		return entitys;
	}

	public int getPetCount() {
		return pets.size();
	}

	public int getEntityCount() {
		return entitys.size();
	}

	public int getMonsterCount() {
		return monsters.size();
	}

	public void clearEntity() {
		entitys.clear();
	}

	public PetUnit getPet(int i) {
		return (PetUnit) pets.get(i);
	}

	public SceneEntityView getEntity(int i) {
		return (SceneEntityView) entitys.get(i);
	}

	public MonsterUnit getMonster(int i) {
		return (MonsterUnit) monsters.get(i);
	}

	@Override
	protected void updateComponent() {
		// Stage and info are null-checked because both are set only during onCreate and the stage
		// can be swapped out by setStage.
		if (stage != null) {
			stage.update();
		}
		if (info != null) {
			info.update();
		}
	}

	// 怪物刷新ID
	public byte getMonsterSpwanID() {
		return -1;
	}

	// 怪物刷新等级
	public int getMonsterSpwanLevel() {
		return 0;
	}

	// BOSS刷新ID
	public byte getBossSpwanID() {
		return -1;
	}

	// BOSS刷新等级
	public int getBossSpwanLevel() {
		return 0;
	}

	// 在路上任意取X坐标点
	public int getRandomXInRoad(int offset) {
		// Keeps offset pixels clear of both map edges; for a map 800 wide and offset 20 the x lies
		// between 20 and 780.
		return JMath.random(offset, getStageWidth() - offset);
	}

	// 在路上任意取Y坐标点
	public int getRandomYInRoad(int offset) {
		// The road band runs from 270 to 438; with offset 10 the y lies between 280 and 428.
		return JMath.random(ROAD_Y + offset, ROAD_Y + ROAD_HEIGHT - offset);
	}

	protected void onGateOpened(SceneGate gate) {
	}

	protected int getActID() {
		return 0;
	}

	public int getActIndex() {
		return 0;
	}

	protected int getActType() {
		return 0;
	}

	public boolean checkDoor(int dir) {
		return false;
	}

	public int checkMoveable(int sx, int sy, int sw, int sh, int range, int dir) {
		// Delegates to the stage, so it needs a stage to be installed.
		return stage.checkMovebale(sx, sy, sw, sh, range, dir);
	}

	public boolean checkHasGate() {
		return false;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onCreate() throws Exception {
		// The stage goes first: setStage calls onStageCreated, which creates the hero, and only
		// then is the info overlay built.
		setStage(createFirstStage());
		info = createInfo();
	}

	@Override
	public void onDispose() throws Exception {
		super.onDispose();
	}

	@Override
	public void paintForeground(JGraphics g) {
		if (hero != null) {
			// Drawn with the stage camera, so this expects a stage whenever a hero exists.
			hero.paintSPForground(g, stage.getCamera());
		}
		if (info != null && isShowInfo()) {
			info.paint(g);
		}
	}

	public int getDefaultButtonState() {
		return 0;
	}

	public boolean onTouchPressed(int x, int y) {
		// A 40x40 square in the top-right corner of the display sends key 64, which opens the
		// system menu; every touch is reported as handled.
		Rect sysRect = new Rect(JDisplay.getWidth() - 40, 0, JDisplay.getWidth(), 40);
		if (sysRect.contains(x, y)) {
			onKeyPressed(64);
		} else if (fireButton.contains(x, y)) {
			onKeyPressed(16);
		}
		return true;
	}

	public boolean isShowInfo() {
		return true;
	}

	public int getStageWidth() {
		return stage.getBackground().getMapWidth();
	}

	public int getStageHeight() {
		return stage.getBackground().getMapHeight();
	}

	public JPoint getRandomLocation() {
		return new JPoint(JMath.random(getStageWidth()), JMath.random(getStageHeight()));
	}

	public void onSpriteMoved(SceneSprite sprite, int dx, int dz) {
		if (dz != 0) {
			getSpriteLayer().sort();
		}
	}

	public SceneStage getStage() {
		return stage;
	}

	public HeroUnit getHero() {
		return hero;
	}

	public SceneInfo getInfo() {
		return info;
	}

	protected SceneStage createFirstStage() {
		return null;
	}

	public String getStageFileAtAI(int i) {
		return "";
	}

	public HeroUnit createHero() {
		// Puts the new hero at half the map width (an 800-wide map gives x = 400), with y 0 and z
		// 354; it reads the stage width, so it runs only after a stage is assigned.
		return HeroUnit.createHero(this, GameRecord.getJob(), getStageWidth() >> 1, 0, 354);
	}

	public MonsterUnit createMonster(int id, int level, int x, int y, int z) {
		return MonsterUnit.createMoster(this, id, level, x, y, z);
	}

	public PetUnit createPet(BattleUnit unit, byte id, int x, int y, int z) {
		return PetUnit.createPet(unit, id, x, y, z);
	}

	public DropItem createDrop(GameItem item, int x, int z) {
		return null;
	}

	public SceneInfo createInfo() {
		return new SceneInfo(this);
	}

	/**
	 * The old stage is destroyed, background first, and reported to onStageDisposed before the new
	 * one is installed at the origin. The field is assigned before onStageCreated so that the
	 * layer getters already return the new stage's layers.
	 */
	public void setStage(SceneStage stage) {
		if (this.stage != null) {
			this.stage.getBackground().distroy();
			this.stage.distroy();
			onStageDisposed(this.stage);
			this.stage = null;
			System.gc();
		}
		if (stage != null) {
			stage.setLocation(0, 0, 0);
			stage.install();
		}
		this.stage = stage;
		onStageCreated(stage);
	}

	public boolean searchFuction() {
		return false;
	}

	@Override
	public void paintComponent(JGraphics g) {
		if (stage != null) {
			stage.paint(g);
		}
		// The touch pad and buttons are drawn only when neither a popup nor a child component is
		// showing.
		if (getPopupComponent().getChildCount() > 0 || getChildCount() > 0) {
		} else {
			paintTouchKey(g);
		}
	}

	public void paintGround(JGraphics g, JCamera camera) {
	}

	public void paintTouchKey(JGraphics g) {
		int bx = KEY_BX, by = KEY_BY;
		// Up and down are exclusive here, as are left and right, so the pad moves at most 8 pixels
		// on each axis; holding up and left draws it at (132, 332).
		if (JDisplay.getInstance().checkKeyTyped(1)) {
			by -= 8;
		} else if (JDisplay.getInstance().checkKeyTyped(2)) {
			by += 8;
		}
		if (JDisplay.getInstance().checkKeyTyped(4)) {
			bx -= 8;
		} else if (JDisplay.getInstance().checkKeyTyped(8)) {
			bx += 8;
		}
		UIResource.paintUIImage(g, UIResource.get().keyBackground, bx, by, 3);
		if (JDisplay.getInstance().checkKeyTyped(1)) {
			// Each held direction draws its arrow 64 pixels from the pad centre on its side.
			g.drawImage(UIResource.get().keyArrow[0], bx, by - 64, 3);
		}
		if (JDisplay.getInstance().checkKeyTyped(2)) {
			g.drawImage(UIResource.get().keyArrow[1], bx, by + 64, 3);
		}
		if (JDisplay.getInstance().checkKeyTyped(4)) {
			g.drawImage(UIResource.get().keyArrow[2], bx - 64, by, 3);
		}
		if (JDisplay.getInstance().checkKeyTyped(8)) {
			g.drawImage(UIResource.get().keyArrow[3], bx + 64, by, 3);
		}
		// The system and RMB buttons are each drawn as a base image with the system overlay on
		// top, at the same centres that onTouchPressed(PointF[]) tests.
		g.drawImage(UIResource.get().keySystemb, SYS_X, SYS_Y, 3);
		UIResource.paintUIImage(g, UIResource.get().keySystem, SYS_X, SYS_Y, 3);
		g.drawImage(UIResource.get().keyRMB, RMB_X, RMB_Y, 3);
		UIResource.paintUIImage(g, UIResource.get().keySystem, RMB_X, RMB_Y, 3);
	}

	public boolean canHeroAttack() {
		return true;
	}

	public boolean canHeroMove() {
		return true;
	}

	public boolean canSearchFuction() {
		return true;
	}

	public boolean canOpenSystemMenu() {
		return true;
	}

	public JComponent createSystemMenu() {
		return new PlayerPane();
	}

	public JComponent createRMBMenu() {
		return new PayMenu();
	}

	@Override
	public boolean onKeyPressed(int key) {
		// Four codes fire the skills stored in shortcut slots 0 to 3, codes 16 and 8192 attack,
		// and 64 opens the system menu; every key, known or not, is reported as consumed.
		switch (key) {
		case 262144:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(0));
			}
			break;
		case 524288:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(1));
			}
			break;
		case 131072:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(2));
			}
			break;
		case 2048:
			if (canHeroAttack()) {
				getHero().fireActionSkill(GameRecord.getShortcutIndex(3));
			}
			break;
		case 16:
		case 8192:
			fireHeroAttack();
			break;
		case 64:
			if (canOpenSystemMenu()) {
				addPopups(createSystemMenu());
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyTyped(int key) {
		// Typed keys are held keys: bits 1, 2, 4 and 8 set by the touch pad, and one other code
		// for each, map to move direction bytes 3, 1, 2 and 0 for up, down, left and right.
		switch (key) {
		case 1:
		case 1024:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 3);
			}
			break;
		case 2:
		case 65536:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 1);
			}
			break;
		case 4:
		case 4096:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 2);
			}
			break;
		case 8:
		case 16384:
			if (canHeroMove()) {
				hero.fireActionMove((byte) 0);
			}
			break;
		case 16:
		case 8192:
			fireHeroAttack();
			break;
		}
		return true;
	}

	public void fireHeroAttack() {
		if (canHeroAttack()) {
			hero.fireActionAttack();
		}
	}

	/**
	 * The double reverse walk gives entities in list order followed by monsters in list order:
	 * with monsters [m0, m1] and entities [e0], the copy is [m1, m0, e0] and the result is [e0,
	 * m0, m1] for those that collide.
	 */
	public ArrayList flitHeroTargets(JRectangle3D collide) {
		ArrayList v = copyHeroTargets();
		ArrayList c = new ArrayList(v.size());
		for (int i = v.size(); --i >= 0;) {
			SceneSprite ss = (SceneSprite) v.get(i);
			if (ss.collideBody(collide)) {
				c.add(ss);
			}
		}
		return c;
	}

	public ArrayList copyHeroTargets() {
		// Being a new list, it is not changed when death callbacks remove units from monsters or
		// entitys while a caller walks it.
		ArrayList v = new ArrayList(getMonsterCount() + getEntityCount());
		for (int i = getMonsterCount(); --i >= 0;)
			v.add(getMonster(i));
		for (int i = getEntityCount(); --i >= 0;)
			v.add(getEntity(i));
		return v;
	}

	public ArrayList flitMonsterTargets(JRectangle3D collide) {
		ArrayList v = copyMonsterTargets();
		ArrayList c = new ArrayList();
		for (int i = v.size(); --i >= 0;) {
			SceneSprite ss = (SceneSprite) v.get(i);
			if (ss.collideBody(collide)) {
				c.add(ss);
			}
		}
		return c;
	}

	/**
	 * The hero comes first, then pets in list order; flitMonsterTargets walks it backward, so
	 * colliding pets come out reversed and the hero last.
	 */
	public ArrayList copyMonsterTargets() {
		ArrayList v = new ArrayList();
		v.add(getHero());
		for (int i = 0; i < pets.size(); i++)
			v.add(pets.get(i));
		return v;
	}

	public ArrayList flitPets(byte id) {
		// Matches by pet ID and returns the matches in reverse list order; an unmatched ID gives
		// an empty list.
		ArrayList v = new ArrayList(4);
		ArrayList pet = getPets();
		for (int i = pet.size(); --i >= 0;) {
			PetUnit p = (PetUnit) pet.get(i);
			if (p.getID() == id) {
				v.add(p);
			}
		}
		return v;
	}

	public BossMonster getBoss() {
		return null;
	}

	public void onHeroDeath(HeroUnit h) {

	}

	public void onHeroRevive(HeroUnit h) {

	}

	/**
	 * A level-up fully restores health and mana and attaches battle effect 29 to the hero.
	 */
	public void onHeroLevelup(HeroUnit h) {
		h.resetHelth();
		h.resetMana();
		h.putEffect(new BattleEffect(this, (byte) 29, 0, 0, 0));
	}

	public void onPetCreated(PetUnit p) {
		addSprite(p);
	}

	public void onPetDeath(PetUnit p) {
		pets.remove(p);
	}

	/**
	 * Only the list entry is dropped; the monster's sprite stays in the sprite layer.
	 */
	public void onMonsterDeath(MonsterUnit m) {
		monsters.remove(m);
	}

	/**
	 * An entity goes into both the sprite layer and the entity list, so it becomes a hero target
	 * at once.
	 */
	public void onEntityCreate(SceneEntityView e) {
		addSprite(e);
		entitys.add(e);
	}

	public void onEntityDestroy(SceneEntityView e) {
		entitys.remove(e);
	}

	public void onMonsterRevive(MonsterUnit m) {

	}

	public void onMonsterRemoved(MonsterUnit m) {

	}

	public void onMonsterHited(MonsterUnit m) {

	}

	public void onMonsterCreated(MonsterUnit m) {
		addSprite(m);
		monsters.add(m);
	}

	public void onMonsterDrop(MonsterUnit m) {
		// One 25-in-100 roll for gold, with a base of 9 to 10 gold per monster level (level 10
		// gives 90 to 100). Both bonuses are taken from baseGold, not from the running total, so
		// they add up instead of compounding.
		if (JMath.random(100) < 25) {
			int baseGold = JMath.random(m.getLevel() * 9, m.getLevel() * 10);
			int gold = baseGold;
			if (GamePay.getGoldModify() > 0) {
				gold += JMath.percent(GamePay.getGoldModify(), 100, baseGold);
			}
			if (GameRecord.getStatus().getFindGold() > 0) {
				gold += JMath.percent(GameRecord.getStatus().getFindGold(),100, baseGold);
			}
			DropGold dg = new DropGold(this, gold, m.getX(), m.getZ());
			onGoldAdded(dg);
			addSprite(new DropGoldView(this, dg));
		}
		// One unique-item pick per death, with no chance roll, whenever the level and AI type have
		// candidates; createDrop here returns null, so an item appears only when createDrop
		// returns one.
		ArrayList v = EquipItem.flitUniqueItemAtLevel(m.getLevel(), m.getAIType());
		if (v.size() > 0) {
			GameItem gi = (GameItem)v.get(JMath.random(v.size()));
			DropItem item = createDrop(gi, m.getX(), m.getZ());
			if(item != null){
				addSprite(new DropItemView(this, item, true));
				onDropAdded(item); 
			}
		}
		// getDropCount separate rolls, each succeeding below getDropChance out of 100, and each
		// drawing afresh from the level's drop table.
		for (int i = 0; i < m.getDropCount(); i++) {
			if (JMath.random(100) < m.getDropChance()) {
				v = EquipItem.flitDropItemAtLevel(m.getLevel(), m.getAIType());
				if (v.size() > 0) {
					GameItem gi = (GameItem)v.get(JMath.random(v.size()));
					DropItem item = createDrop(gi, m.getX(), m.getZ());
					if (item != null) {
						addSprite(new DropItemView(this, item, true));
						onDropAdded(item);
					}
				}
			}
		}
		// 100 is added to the pay modifier, so the modifier works as a bonus on top of the
		// monster's full experience.
		int exp = JMath.percent(GamePay.getExpModify()+100, 100, m.getExp());
		getHero().changeExp(exp);
	}

	public void onNpcActived(TownNpc npc) {

	}

	public void onNpcDeactived(TownNpc npc) {

	}

	public void onNpcFuction(TownNpc npc) {

	}

	public void onStageCreated(SceneStage stage) {
		// The hero is created once and kept across stage changes, so it only needs adding to each
		// new sprite layer. The camera is updated before sliding is switched on, so its first
		// position is set before it starts to slide.
		if (hero == null) {
			hero = createHero();
		}
		getSpriteLayer().add(hero);
		stage.getCamera().setTarget(hero);
		stage.getCamera().update();
		stage.getCamera().setSlide(true);
	}

	public void onStageDisposed(SceneStage stage) {
	}

	public void onDropAdded(DropItem d) {

	}

	public void onDropRemoved(DropItem d) {

	}

	public void onGoldAdded(DropGold d) {

	}

	public void onGoldRemoved(DropGold d) {

	}

	public boolean isSceneCompleted() {
		return true;
	}

	public void addSprite(JView s) {
		getSpriteLayer().add(s);
	}

	public void removeSprite(JView s) {
		getSpriteLayer().remove(s);
	}

	public void addGround(JView s) {
		getGroundLayer().add(s);
	}

	public void removeGround(JView s) {
		getGroundLayer().remove(s);
	}

	public void addEffect(JView s) {
		getEffectLayer().add(s);
	}

	public void removeEffect(JView s) {
		getEffectLayer().remove(s);
	}

	public void addForeground(JView s) {
		getForegroundLayer().add(s);
	}

	public void removeForeground(JView s) {
		getForegroundLayer().remove(s);
	}

	public int calcualteActCompletePercent() {
		return 100;
	}

	public JStageArea creatArea(int index, String name, boolean collideable, short[] data) {
		return new JStageArea(index, name, collideable, data);
	}

	public JAnimationView createStageAnimation(String file, byte mark, int x, int y, int action, int direction) {
		SceneSprite animation = new SceneSprite(this, file, x, 0, y);
		animation.setAction(action);
		animation.setDirection(direction);
		animation.setMark(mark);
		return animation;
	}

	/**
	 * Stage layers 0, 1 and 2 hold ground, sprites and effects; every layer getter returns null
	 * when no stage is installed.
	 */
	public JGroup getGroundLayer() {
		return stage == null ? null : stage.getLayer(0);
	}

	public JGroup getSpriteLayer() {
		return stage == null ? null : stage.getLayer(1);
	}

	public JGroup getEffectLayer() {
		return stage == null ? null : stage.getLayer(2);
	}

	public JGroup getForegroundLayer() {
		return stage == null ? null : stage.getForeground();
	}
 
	/**
	 * Releases all four direction bits; called on every touch release, so lifting any finger stops
	 * movement.
	 */
	public void clearSofttouch() { 
		softPressed = false;
		JDisplay.getInstance().disableKeyType(1);
		JDisplay.getInstance().disableKeyType(2);
		JDisplay.getInstance().disableKeyType(4);
		JDisplay.getInstance().disableKeyType(8); 
	}

	/**
	 * All four bits are cleared and then set again from the current points, so several fingers can
	 * hold several directions. A point at (140, 260) lies in RECT[0] and sets bit 1, which is up.
	 */
	private void checkMoveTouch(PointF[] e) { 
		JDisplay.getInstance().disableKeyType(1);
		JDisplay.getInstance().disableKeyType(2);
		JDisplay.getInstance().disableKeyType(4);
		JDisplay.getInstance().disableKeyType(8); 
		for (int i = 0; i < e.length; i++) {
			int x = (int)e[i].x, y = (int)e[i].y; 
			for (int j = 0; j < RECT.length; j++) {
				if (RECT[j].contains(x,y)) {
					JDisplay.getInstance().enableKeyType(KEY[j]);
				}
			}
		}
	}

	@Override
	public boolean onTouchPressed(PointF[] e) {
		for (int i = 0; i < e.length; i++) {
			// The two buttons are circles of radius 40 around their draw centres: a touch at (780,
			// 50) is about 22.4 pixels from (760, 40) and opens the system menu. A button hit
			// returns at once, so the direction pad is not updated for that press.
			float px = SYS_X - e[i].x, py = SYS_Y - e[i].y;
			if (Math.sqrt((px * px) + (py * py)) <= 40) {
				JDisplay.getCurrent().addPopups(createSystemMenu());
				return true;
			} else {
				px = RMB_X - e[i].x;
				py = RMB_Y - e[i].y;
				if(Math.sqrt((px * px) + (py * py)) <= 40){
					JDisplay.getCurrent().addPopups(createRMBMenu());
					return true;
				}
			}
		}
		checkMoveTouch(e);
		return true;
	} 

	@SuppressWarnings("unused")
	private void eva() {
		// Shows a confirm dialog; on confirm it opens the game's store listing, adds 3000 gold,
		// marks the rating as given, and saves hero and pay records.
		new AlertDialog.Builder(DKIII.getInstance()).setTitle("消息")
				.setMessage("亲爱的用户，您的5星评价是我们前进最大动力，我们将赠送您3000金币。是否立刻评价？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DKIII.getInstance().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalsalix.game.dkiii")));
						GameRecord.changeGold(3000);
						GameRecord.eva();
						GameRecord.saveHero();
						GameRecord.savePay();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public boolean onTouchReleased(PointF[] e) {
		clearSofttouch();
		return true;
	}

	@Override
	public boolean onTouchDragged(PointF[] e) {
		// Each drag recomputes the held directions from scratch, so sliding a finger from one
		// arrow to another swaps the direction without lifting.
		checkMoveTouch(e);
		return true;
	}

}
