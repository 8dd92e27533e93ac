/*
 * Checks four things: that item lists follow the hero's level, job and difficulty band; that
 * unique and set rows fill in affects and their text; that items and the hero record come back
 * unchanged after save and load; and that an item's detail dialog is laid out and closed. Each
 * test begins with GameRecord.create(job, difficulty), which sets the band the list filters read.
 * Some tests write straight into the shared GameData tables to force a drop roll.
 */
package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsalix.game.dkiii.cover.LogoManager;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.detail.ItemValueCell;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.ItemAffect;
import com.dalsalix.game.dkiii.util.PropsItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The item lists, affects, descriptions, saving and the detail dialog. */
public class ItemTest extends GameCase {
	/**
	 * The shared game tables; writing into their arrays changes what every later GameItem call in
	 * the same test sees.
	 */
	private final GameData data = GameData.instance;

	/**
	 * Maps a raw item list to its ids in list order, so whole lists can be compared at once; an
	 * element that is not a GameItem throws ClassCastException.
	 */
	private static List<Integer> ids(ArrayList items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : items)
			ids.add((int) ((GameItem) o).getID());
		return ids;
	}

	@Test
	public void dropsKeepToTheDifficultyBand() {
		GameRecord.create(0, 0);
		// At level 30 all ten base items 0 to 9 qualify, while at level 5 only the even ids do.
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), ids(GameItem.flitDropItemAtLevel(30, 0, 0)));
		assertEquals(List.of(0, 2, 4, 6, 8), ids(GameItem.flitDropItemAtLevel(5, 0, 0)));
		// a magic roll: one tier for the whole list, raised by the find-equipment bonus
		data.monsterDropMagicChance[1] = 100;
		// The only non-zero weight sits at index 2, so every rolled item comes out as quality 2
		// carrying 3 affects.
		data.monsterDropQualityChance[1] = new int[] { 0, 0, 50, 0 };
		for (Object o : GameItem.flitDropItemAtLevel(30, 1, 100)) {
			EquipItem e = (EquipItem) o;
			assertEquals(2, e.getQuality());
			assertEquals(3, e.getAffectCount());
		}
		// Forcing the first quality of row 2 yields unique lists whose size grows with level: 6 at
		// level 20 and 3 at level 9.
		data.monsterDropQualityChance[2][0] = 100;
		assertEquals(6, GameItem.flitUniqueItemAtLevel(20, 2).size());
		assertEquals(3, GameItem.flitUniqueItemAtLevel(9, 2).size());
		// the same levels lie outside the nightmare band
		GameRecord.create(0, 1);
		assertTrue(GameItem.flitDropItemAtLevel(30, 0, 0).isEmpty());
		assertTrue(GameItem.flitUniqueItemAtLevel(20, 2).isEmpty());
	}

	@Test
	public void shopTreasureAndGambleListsFitTheHero() {
		GameRecord.create(0, 0);
		// A job 0 hero at level 10 is offered the base items 0, 1, 4, 6 and 8.
		assertEquals(List.of(0, 1, 4, 6, 8), ids(GameItem.flitShopItemAtHero(1, 10, 0)));
		// the treasure shop offers the first third of the uniques and sets the job can use
		ArrayList t = GameItem.flitTreasureShopItem(0);
		assertEquals(List.of(1, 5), ids(t));
		assertEquals(EquipItem.QUALITY_UNIQUE, ((EquipItem) t.get(0)).getQuality());
		assertEquals(EquipItem.QUALITY_SET, ((EquipItem) t.get(1)).getQuality());
		assertEquals(List.of(5), ids(GameItem.flitTreasureShopItem(1)));
		ArrayList g = GameItem.flitGambleShopItem(1);
		assertEquals(List.of(2, 3, 4, 5, 6, 7, 8, 9), ids(g));
		EquipItem e = (EquipItem) g.get(0);
		e.changeGambleAffect();
		// A gamble item gets 2 × quality − 1 affects; for example, quality 2 gives 3.
		assertEquals(2 * e.getQuality() - 1, e.getAffectCount());
		// At difficulty 2, even level 99 finds nothing in the shop.
		GameRecord.create(0, 2);
		assertTrue(GameItem.flitShopItemAtHero(1, 99, 0).isEmpty());
	}

	@Test
	public void uniqueAndSetAffectsComeFromTheirRowsAndReadAsText() {
		// The base item comes from unique row 0 and changeToUnique(0) applies that same row, so
		// the name, affects and text all come from row 0.
		EquipItem u = new EquipItem(data.uniqueItemIndex[0]);
		u.changeToUnique(0);
		assertEquals(data.uniqueName[0], u.getName());
		assertEquals(5, u.getAffectCount());
		assertEquals(40, u.calculateAffectValue(ItemAffect.WEAPON_DAMAGE));
		assertEquals("物理伤害 +40%", u.getAffect(0).parserDesc(u));
		// the same row index on a set's base item names the set
		EquipItem s = new EquipItem(data.setItemIndex[0]);
		s.changeToUnique(0);
		assertEquals(data.setName[0], s.getName());
		// A set item reports no unique id (−1) even though it was made through changeToUnique.
		assertEquals(-1, s.getUniqueID());
		assertEquals(3, s.getAffectCount());
		// Worked example: base value 20 plus 30 percent of 20 (6) gives armour 26, and the text
		// shows the +6.
		s.setValue(20);
		// armour +30 percent of the base value
		assertEquals(26, s.getArmorDefence());
		assertEquals("护甲 +30% (+6)", s.getAffect(0).parserDesc(s));
		assertEquals("生命 +50", PropsItem.getMedalDesc(0, PropsItem.MEDAL));
	}

	/**
	 * Serializes an item into memory through save; the EquipItem constructor that takes a
	 * DataInputStream reads it back.
	 */
	private static byte[] bytes(GameItem i) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		i.save(new DataOutputStream(b));
		return b.toByteArray();
	}

	@Test
	public void itemsAndTheRecordSurviveSaveAndLoad() throws Exception {
		GameRecord.create(1, 0);
		// u is unique row 2, and m is base item 3 raised to quality 3, so both the unique and the
		// plain-quality save paths are covered.
		EquipItem u = new EquipItem(data.uniqueItemIndex[2]), m = new EquipItem(3);
		u.changeToUnique(2);
		m.changeQuality((byte) 3);
		for (EquipItem e : new EquipItem[] { u, m }) {
			EquipItem back = new EquipItem(new DataInputStream(new ByteArrayInputStream(bytes(e))));
			assertEquals(e.getFullName(), back.getFullName());
			assertEquals(e.getQuality(), back.getQuality());
			assertEquals(e.getValue(), back.getValue());
			assertEquals(e.getAffectCount(), back.getAffectCount());
			for (int i = 0; i < e.getAffectCount(); i++)
				assertEquals(e.getAffect(i).parserDesc(e), back.getAffect(i).parserDesc(back));
			// Items put into the pack become part of the hero file written below.
			GameRecord.getPack().addItem(e);
		}
		// the record with its pack reads back to the same bytes
		GameRecord.saveHero();
		byte[] saved = this.game.openFileInput("hero.dat").readAllBytes();
		// Wiping the in-memory record before load means everything re-saved must come from the
		// file; identical bytes show that load restores all that saveHero writes.
		GameRecord.create(0, 0);
		assertTrue(GameRecord.load());
		GameRecord.saveHero();
		assertArrayEquals(saved, this.game.openFileInput("hero.dat").readAllBytes());
	}

	@Test
	public void detailDialogShowsTheItemAndClosesOnATouch() {
		// Waiting for the logo window makes sure the display and its window stack are running
		// before the popup is added.
		untilWindow(LogoManager.class, 5);
		EquipItem u = new EquipItem(data.uniqueItemIndex[0]);
		u.changeToUnique(0);
		DetailDialog d = u.getDetail();
		window().addPopups(d);
		frames(1);
		// The dialog holds two children, and the second is the value cell.
		assertEquals(2, d.getChildCount());
		ItemValueCell v = (ItemValueCell) d.getChild(1);
		// quality, value, job and level, then the five affects
		assertEquals(9 * 20 + 8, v.getHeight());
		// The dialog is centred vertically on the 480-high screen within 1 pixel, so 2 × y equals
		// 480 − height.
		assertEquals(480 - d.getHeight(), 2 * d.getY(), 1);
		// A touch anywhere closes the dialog and detaches it from its parent.
		tap(400, 240);
		assertNull(d.getParent());
	}
}
