// Billing stand-in for the WeChat API factory (obfuscated WXAPIFactory): a(context, appId) gives an
// API whose pay request is never sent (WeChat is not installed here), so it answers false and no
// payment is made.
package com.d.a.b.g;

import android.content.Context;

public class c_2 {

	public static a_2 a(Context context, String appId) {
		return new a_2() {
			@Override
			public boolean a(com.d.a.b.f.a_2 req) {
				return false;
			}
		};
	}
}
