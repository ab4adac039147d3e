/*
 * Thin wrappers over Toast.makeText that default to LENGTH_SHORT. showText only builds the Toast,
 * and nothing appears until the caller calls show().
 */
package com.app.rrzclient.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：showText 返回 Toast，由调用者 show()
 */
public class BaseToast extends Toast {

	public BaseToast(Context context) {
		super(context);
	}

	public static Toast showText(Context context, CharSequence text) {
		return makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static Toast showText(Context context, int resId) {
		return makeText(context, resId, Toast.LENGTH_SHORT);
	}

	public static Toast showText(Context context, CharSequence text, int duration) {
		return makeText(context, text, duration);
	}
}
