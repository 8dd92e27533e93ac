package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the billing SDK's listener interface (the real SDK is not available): the eight
 * callbacks Pay implements.
 */
public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap hashmap);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap hashmap);

	void onUnsubscribeFinish(int code);
}
