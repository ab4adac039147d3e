package com.app.rrzclient.utils;

import android.content.Context;

/**
 * Converts layout sizes from dp to pixels and reads the screen width.
 */
public class DensityUtils {

	/**
	 * Rounds to the nearest pixel, e.g. 45 dp at density 1.5 gives 68 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
