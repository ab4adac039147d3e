// Stand-in for the chat SDK's EMLog (com.easemob.util, not available here): writes to the Android log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
