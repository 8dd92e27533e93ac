/*
 * Wraps the purchase SDK. install registers one shared listener with the app id and key, and pay
 * places an order for one of the indexed billing codes using a new PayHandler that carries the
 * caller's index and callback. The shared listener's callbacks are all empty, so results arrive
 * only through each PayHandler. On a success code the handler records and saves the purchase,
 * applies the reward for that index and notifies the callback. install must run before pay,
 * because pay uses the static purchase that install sets.
 */
package com.dalsalix.game.knightalliance;

import android.content.Context;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.HCallBack;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 支付器
 * 
 */
public class Pay implements OnPurchaseListener {
	private static final String APPID = "YOUR_APP_ID", APPKEY = "YOUR_APP_KEY";
	/**
	 * Set by install and used by every pay call; it stays null if install never ran or getInstance
	 * threw.
	 */
	private static Purchase purchase;
	/**
	 * The shared listener given to init; every one of its callbacks does nothing.
	 */
	private static final Pay instance = new Pay();
	//计费代码
	private static final String[] CODE = { "YOUR_PAY_CODE_01", "YOUR_PAY_CODE_01", "YOUR_PAY_CODE_01", "YOUR_PAY_CODE_02", "YOUR_PAY_CODE_03", "YOUR_PAY_CODE_04", "YOUR_PAY_CODE_05", "YOUR_PAY_CODE_06", "YOUR_PAY_CODE_07", "YOUR_PAY_CODE_08" };
	/**
	 * Holds ten prompt texts, one for each index of CODE.
	 */
	public static final String[] CODEmsg = {"只需2元购买，开启3倍速经验功能，让你爽翻天", "只需2元购买，开启3倍速经验功能，让你爽翻天", "只需2元购买，开启3倍速经验功能，让你爽翻天", "只需2元购买，开启3倍金钱功能，让你不再为金币烦恼", "只需2元购买，开启双倍掉宝率，极品装备等你来", "只需2元购买，获得10万金币，马上高富帅", "只需2元购买，连升5级，挑战BOSS不再烦恼", "只需4元购买，将装备强化到最高等级，附加属性最强", "只需4元购买，英雄转生，重新分配属性、技能值，发挥您职业的最大优势", "只需2元，英雄满血复活，完美复仇，在此一举"};

	/**
	 * 安装
	 */
	public static final void install(final Context context) {
		// SDK exceptions are printed and swallowed, so a failed install does not stop startup.
		try {
			purchase = Purchase.getInstance();
			purchase.setAppInfo(APPID, APPKEY);
			purchase.init(context, instance);
		} catch(final Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 支付
	 */
	public static final void pay(Context context, int code, HCallBack callBack) {
		// Each order gets its own handler, so its result stays tied to this index and callback
		// even when other orders are placed.
		PayHandler handler = new PayHandler(code, callBack);
		// code must lie in 0..9, otherwise the array lookup throws before any order is placed.
		purchase.order(context, CODE[code], handler);
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap hashmap) {
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onQueryFinish(int code, HashMap hashmap) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}

	private static class PayHandler implements OnPurchaseListener {
		private int code;
		private HCallBack callBack;

		public PayHandler(int code, HCallBack callBack) {
			this.code = code;
			this.callBack = callBack;
		}

		@Override
		public void onAfterApply() {
		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onInitFinish(int code) {
		}

		@Override
		public void onQueryFinish(int code, HashMap hashmap) {
		}

		@Override
		public void onUnsubscribeFinish(int code) {
		}

		@Override
		public void onBillingFinish(int i, HashMap hashmap) {
			// Result codes 102, 104 and 1001 are all treated as success. Any other code only calls
			// onFailed and changes no game state.
			if(102 == i || 104 == i || 1001 == i) {
				// The purchase is activated and saved before the reward is applied and before the
				// callback runs.
				GamePay.active((byte) code);
				GameRecord.savePay();
				succeed(code);
				if(callBack != null)
					callBack.onSucceed();
			} else {
				if(callBack != null)
					callBack.onFailed();
			}
		}

		/**
		 * Only indexes 5, 6 and 8 change hero state; for other indexes the GamePay activation is
		 * the whole effect.
		 */
		protected static final void succeed(int index) {
			switch(index) {
			case 5://领取10万金币
				GameRecord.changeGold(100000);
				GameRecord.saveHero();
				break;
			case 6://直接升5级
				GameRecord.changeGold(30000);
				// When a SceneManager is current, its hero receives the experience; otherwise the
				// stored status is changed directly. Each of the five passes adds one full
				// getMaxExp, read again on each pass.
				if(JDisplay.getCurrent() instanceof SceneManager) {
					SceneManager sm = (SceneManager)JDisplay.getCurrent();
					for(int i = 0;i < 5;i++) {
						sm.getHero().changeExp(GameRecord.getStatus().getMaxExp());
					}
				} else {
					for(int i = 0;i < 5;i++) {
						GameRecord.getStatus().changeExp(GameRecord.getStatus().getMaxExp());
					}
				}
				GameRecord.saveHero();
				break;
			case 8://重置属性
				// Adds 5 to the stored skill modifier, then resets the status points and
				// recomputes the status before saving the hero.
				GameRecord.setSkillModify(GameRecord.getSkillModify() + 5);
				GameRecord.getStatus().resetPoint();
				GameRecord.getStatus().update();
				GameRecord.saveHero();
				break;
			}
		}
	}
}
