package mm.purchasesdk;

import com.dalsalix.game.knightalliance.Pay;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Test-only billing service that answers every order paid (code 102). install() puts it in
 * place of the stand-in that Pay.install took; restore() puts the stand-in back.
 */
public class PaidPurchase extends Purchase {
	public static final int PAID = 102;

	@Override
	public String order(android.content.Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(PAID, new HashMap<String, String>());
		return null;
	}

	public static void install() throws Exception {
		set(new PaidPurchase());
	}

	public static void restore() throws Exception {
		set(Purchase.getInstance());
	}

	private static void set(Purchase p) throws Exception {
		Field f = Pay.class.getDeclaredField("purchase");
		f.setAccessible(true);
		f.set(null, p);
	}
}
