package mm.purchasesdk;

import static org.junit.Assert.assertEquals;

import com.dalsalix.game.dkiii.HCallBack;
import com.dalsalix.game.knightalliance.Pay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The billing stand-in answers unpaid; a test can make it paid through PaidPurchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private String result;

	private HCallBack callBack() {
		return new HCallBack() {
			public void onSucceed() {
				result = "paid";
			}

			public void onFailed() {
				result = "unpaid";
			}
		};
	}

	@Test
	public void orderIsUnpaid() {
		Pay.install(RuntimeEnvironment.getApplication());
		Pay.pay(RuntimeEnvironment.getApplication(), 0, callBack());
		assertEquals("unpaid", result);
	}

	@Test
	public void paidPurchaseAnswersPaid() throws Exception {
		Pay.install(RuntimeEnvironment.getApplication());
		PaidPurchase.install();
		try {
			Pay.pay(RuntimeEnvironment.getApplication(), 0, callBack());
		} finally {
			PaidPurchase.restore();
		}
		assertEquals("paid", result);
	}
}
