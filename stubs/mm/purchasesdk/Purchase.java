package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the billing SDK (the real SDK is not available): no billing service stands behind
 * it. init reports success; every order is answered unpaid, with a code that is none of the paid
 * codes 102, 104 and 1001.
 */
public class Purchase {
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	protected Purchase() {
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(100);
	}

	public String order(Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(401, new HashMap<String, String>());
		return null;
	}
}
