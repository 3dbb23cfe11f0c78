/* Stand-in for the Alipay SDK's PayTask. Billing cannot happen here, so every payment ends
 * unpaid, as when the user leaves the cashier: resultStatus 6001. No key, no signing. */
package com.alipay.sdk.app;

import android.app.Activity;

/** Runs one payment (call it off the main thread) and answers its result text. */
public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Answers the payment of orderInfo: always unpaid. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
