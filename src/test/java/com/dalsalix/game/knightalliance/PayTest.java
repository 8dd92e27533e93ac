/*
 * Drives orders through PayMenu and DKIII.pay, confirms each purchase alert, and checks what
 * GamePay flags and the GameRecord end up holding. Without PaidPurchase.install an order answers
 * onFailed and grants nothing; after it the order succeeds, and its grant is saved. The callback
 * built here writes the outcome into answer. A battle test checks that the exp and gold flags
 * triple the drops.
 */
package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dalsalix.game.dkiii.HCallBack;
import com.dalsalix.game.dkiii.cover.LogoManager;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.DropGold;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.ui.PayMenu;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import mm.purchasesdk.PaidPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pay records and orders through Pay: unpaid with the stand-in, paid through PaidPurchase. */
public class PayTest extends BattleCase {
	// PayMenu's first row: triple exp (flag 2)
	private static final int ROW0_Y = 102;
	/**
	 * Set by the callback to "paid" or "unpaid"; it stays null until one of them runs.
	 */
	private String answer;

	/**
	 * Each call returns a fresh callback, but all of them share the answer field, so only the
	 * latest outcome is kept.
	 */
	private HCallBack callBack() {
		return new HCallBack() {
			public void onSucceed() {
				answer = "paid";
			}

			public void onFailed() {
				answer = "unpaid";
			}
		};
	}

	/** Accepts the newest purchase dialog (its OK is the negative button). */
	private AlertDialog accept(String message) {
		// The alert's message must be the Pay.CODEmsg entry for the ordered code; idling the main
		// looper afterwards lets the posted purchase result run before the test asserts.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/**
	 * The flag byte is the label's position in GamePay.LABEL.
	 */
	private static byte flag(String label) {
		return (byte) Arrays.asList(GamePay.LABEL).indexOf(label);
	}

	@Test
	public void unpaidOrderGrantsNothing() {
		untilWindow(LogoManager.class, 5);
		window().addPopups(new PayMenu());
		// The first PayMenu row orders code 2, the triple-exp flag.
		tap(400, ROW0_Y);
		accept(Pay.CODEmsg[2]);
		assertFalse(GamePay.isActived((byte) 2));
		// Code 9 goes through the same confirm, and onFailed sets answer to "unpaid".
		DKIII.pay(9, callBack());
		accept(Pay.CODEmsg[9]);
		assertEquals("unpaid", this.answer);
	}

	@Test
	public void paidOrdersGrantLevelsAndAReset() throws Exception {
		PaidPurchase.install();
		untilWindow(LogoManager.class, 5);
		DKIII.pay(6, callBack());
		accept(Pay.CODEmsg[6]);
		assertEquals("paid", this.answer);
		// five levels, saved
		GameRecord.create(0, 0);
		assertTrue(GameRecord.load());
		assertEquals(6, GameRecord.getLevel());
		// A null callback is accepted; code 8 sets the skill modify to 5.
		DKIII.pay(8, null);
		accept(Pay.CODEmsg[8]);
		assertEquals(5, GameRecord.getSkillModify());
	}

	@Test
	public void paidFlagIsKeptAndNotSoldAgain() throws Exception {
		PaidPurchase.install();
		untilWindow(LogoManager.class, 5);
		window().addPopups(new PayMenu());
		tap(400, ROW0_Y);
		AlertDialog d = accept(Pay.CODEmsg[2]);
		assertTrue(GamePay.isActived((byte) 2));
		// Overwriting the flags with SIZE + 1 zero bytes clears them in memory, so loadPay must
		// bring flag 2 back from the saved pay file.
		GamePay.load(new DataInputStream(new ByteArrayInputStream(new byte[GamePay.SIZE + 1])));
		assertTrue(GameRecord.loadPay());
		assertTrue(GamePay.isActived((byte) 2));
		// A paid flag opens no new purchase alert: the newest dialog is still the first one.
		tap(400, ROW0_Y);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Gold of the next kill of m that drops gold (a quarter do: level x 9..10 before bonuses). */
	private int goldDrop(BattleManager bm, MonsterUnit m) {
		// Kills the monster up to 200 times until one kill drops gold; if none does, get(0) throws
		// and the test fails.
		bm.getCurrentActData().goldData.clear();
		for (int i = 0; i < 200 && bm.getCurrentActData().goldData.isEmpty(); i++)
			bm.onMonsterDrop(m);
		return ((DropGold) bm.getCurrentActData().goldData.get(0)).gold;
	}

	@Test
	public void flagsTripleTheirExpOrGold() {
		BattleManager bm = battle(0, 0, 0);
		PlayerStatus s = GameRecord.getStatus();
		// SIZE is one past the last flag, and activating it leaves it off.
		GamePay.active(GamePay.SIZE);
		assertFalse(GamePay.isActived(GamePay.SIZE));
		MonsterUnit m = bm.createMonster(3, 1, 100, 0, 354);
		GamePay.active(flag("三倍经验"));
		bm.onMonsterDrop(m);
		// With triple exp on, a single kill leaves the hero's exp at three times the monster's
		// exp.
		assertEquals(3 * m.getExp(), s.getExp());
		int g = goldDrop(bm, m);
		assertTrue(g + " gold", g >= 9 && g <= 10);
		GamePay.active(flag("三倍金钱"));
		g = goldDrop(bm, m);
		// Triple gold turns the 9..10 range into 27..30.
		assertTrue(g + " gold", g >= 27 && g <= 30);
	}
}
