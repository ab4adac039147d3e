// Stand-in for an analytics agent (page start/end, events). No analytics service here, so every
// call does nothing.
package com.stats.analytics;

import android.content.Context;

public class Analytics {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
