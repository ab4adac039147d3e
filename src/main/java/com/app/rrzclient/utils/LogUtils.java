package com.app.rrzclient.utils;

import android.util.Log;

/**
 * 进行debug输出的工具类，不会对消息对象进行封装，只是包装log输出的TAG， 给出TAG的说明
 * 
 */
public final class LogUtils {
	/**
	 * 进行debug输出
	 * 
	 * @param TAG
	 * @param message
	 */
	public static void debug(String TAG, String message) {
		Log.d(TAG, message);
	}

	/**
	 * 直接输出Error
	 * 
	 * @param className
	 * @param message
	 */
	public static void error(String className, String message) {
		// className is passed straight through as the log tag.
		Log.e(className, message);
	}
}
