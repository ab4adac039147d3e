// Billing stand-in for the Alipay SDK's pay task under its obfuscated name: a(payInfo, showLoading)
// is PayTask.pay and likewise always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class b_2 extends PayTask {

	public b_2(Activity activity) {
		super(activity);
	}

	public String a(String payInfo, boolean showLoading) {
		return pay(payInfo, showLoading);
	}
}
