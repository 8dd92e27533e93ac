package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.game.dkiii.cover.CoverManager;
import com.dalsalix.game.dkiii.cover.StoryManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.DropGold;
import com.dalsalix.game.dkiii.scene.InterludeManager;
import com.dalsalix.game.dkiii.scene.SceneGate;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.SceneRoadArrow;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.scene.monster.HellMasterBoss;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.BattleLostPane;
import com.dalsalix.game.dkiii.ui.SceneMapPane;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A stage fought through, the quest steps, the mini map and defeat. */
public class BattleTest extends GameCase {
	private BattleManager battle(int questStep, int act) {
		GameRecord.create(0, 0);
		for (int i = 0; i < questStep; i++)
			GameRecord.getQuest().fireNextIndex();
		JDisplay.setCurrent(act < 0 ? BattleManager.createAtStage(0) : BattleManager.createAtAct(act));
		return untilWindow(BattleManager.class, 60);
	}

	/** Clears the room and walks over the gold its monsters dropped. */
	private void clear(BattleManager b) {
		clearRoom(b);
		frames(40);
		for (Object g : new ArrayList(b.getCurrentData().goldData))
			walkTo(((DropGold) g).x, ((DropGold) g).z);
	}

	/** Clears the room, walks onto the exit arrow of direction dir and takes it. */
	private void leave(BattleManager b, int dir) {
		clear(b);
		JGroup sprites = b.getSpriteLayer();
		for (int i = 0; i < sprites.getCount(); i++) {
			if (sprites.get(i) instanceof SceneRoadArrow && ((SceneRoadArrow) sprites.get(i)).getAction() == dir)
				walkTo(sprites.get(i).getX(), sprites.get(i).getZ());
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Touches through the text windows (interludes, stories) until another window shows. */
	private void readThrough(Class<?> c) {
		for (int i = 0; i < 20 && c.isInstance(window()); i++)
			tap(400, 240);
	}

	private boolean anyMonsterHurt(BattleManager b) {
		for (int i = 0; i < b.getMonsterCount(); i++) {
			MonsterUnit m = b.getMonster(i);
			if (m.getCurrentHelth() < m.getMaxHelth())
				return true;
		}
		return false;
	}

	@Test
	public void stageIsFoughtRoomByRoomToTheGate() {
		BattleManager b = battle(0, -1);
		assertEquals(0, b.getActIndex());
		// monsters appear and hit the hero; the hero's attacks land
		for (int i = 0; i < 1000 && b.getHero().getCurrentHelth() == b.getHero().getMaxHelth(); i++)
			frames(1);
		assertTrue(b.getMonsterCount() > 0);
		// a health potion, taken at a quarter of the health so that blows meanwhile can't hide the gain
		b.getHero().setCurrentHelth(b.getHero().getMaxHelth() / 4);
		int hp = b.getHero().getCurrentHelth();
		key(KeyEvent.KEYCODE_7);
		assertEquals(4, GameRecord.getPropsCount(0));
		assertTrue(b.getHero().getCurrentHelth() > hp);
		for (int i = 0; i < 40 && !anyMonsterHurt(b); i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			frames(4);
		}
		assertTrue(anyMonsterHurt(b));
		// right to the elite room, down to the boss room after its interlude
		leave(b, 0);
		b = untilWindow(BattleManager.class, 40);
		assertEquals(1, b.getRoomType());
		leave(b, 1);
		assertNotNull(untilWindow(InterludeManager.class, 40));
		readThrough(InterludeManager.class);
		b = untilWindow(BattleManager.class, 60);
		assertEquals(2, b.getRoomType());
		assertEquals(0, GameRecord.getQuest().getIndex());
		clear(b);
		// the boss has fallen: the quest moves on, the gate opens, killed monsters paid exp and gold
		assertEquals(1, GameRecord.getQuest().getIndex());
		SceneGate gate = SceneManager.getGate();
		assertNotNull(gate);
		assertTrue(GameRecord.getLevel() > 1 || GameRecord.getStatus().getExp() > 0);
		assertTrue(GameRecord.getGold() > 0);
		walkTo(gate.x, gate.z);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(untilWindow(TownManager.class, 40));
		assertNull(SceneManager.getGate());
	}

	@Test
	public void interludeAfterTheWinMovesTheQuestOn() {
		// step 1: type 3 on stage 1, interlude 1 once its boss falls
		BattleManager b = battle(1, 6);
		clearRoom(b);
		assertNotNull(untilWindow(InterludeManager.class, 100));
		assertEquals(1, GameRecord.getQuest().getIndex());
		readThrough(InterludeManager.class);
		b = untilWindow(BattleManager.class, 60);
		assertEquals(2, GameRecord.getQuest().getIndex());
		assertNotNull(SceneManager.getGate());
	}

	@Test
	public void lastQuestPlaysTheEndingAndReturnsToTheCover() {
		// step 3: type 4, the hell master of stage 2
		BattleManager b = battle(3, 9);
		frames(20);
		assertTrue(b.getBoss() instanceof HellMasterBoss);
		clearRoom(b);
		frames(60);
		SceneGate gate = SceneManager.getGate();
		walkTo(gate.x, gate.z);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(untilWindow(StoryManager.class, 40));
		assertEquals(-1, GameRecord.getQuest().getType());
		readThrough(StoryManager.class);
		assertNotNull(untilWindow(CoverManager.class, 40));
	}

	@Test
	public void miniMapShowsTheRoomsAndCloses() {
		BattleManager b = battle(0, -1);
		// the map key of the touch pad
		tap(355, 431);
		SceneMapPane map = (SceneMapPane) top();
		assertEquals(3, map.getActCount());
		assertEquals(b.getActIndex(), map.getCurrent());
		touch(MotionEvent.ACTION_DOWN, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 200, 150);
		touch(MotionEvent.ACTION_UP, 200, 150);
		frames(1);
		assertTrue(top() instanceof SceneMapPane);
		// the close icon at its bottom-right corner
		tap(696, 400);
		assertNull(top());
	}

	@Test
	public void defeatOffersARevivalOrTheTown() {
		BattleManager b = battle(0, -1);
		for (int i = 0; i < 3000 && !(top() instanceof BattleLostPane); i++)
			frames(1);
		assertTrue(top() instanceof BattleLostPane);
		// OK asks billing; unpaid, the pane stays
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Pay.CODEmsg[9], shadowOf(pay).getMessage().toString());
		pay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(2);
		assertTrue(top() instanceof BattleLostPane);
		assertTrue(b.getHero().isDead());
		// cancel: back to town in full health
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertNotNull(untilWindow(TownManager.class, 40));
		assertEquals(GameRecord.getStatus().getMaxHelth(), GameRecord.getStatus().getCurrentHelth());
	}
}
