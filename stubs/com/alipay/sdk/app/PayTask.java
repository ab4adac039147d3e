// Billing stand-in for the Alipay SDK's PayTask: no payment can be made here, so pay() always
// answers at once that the payment was not completed (resultStatus 6001, cancelled by the user),
// in the SDK's result format: resultStatus={..};memo={..};result={..}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo, boolean showLoading) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
