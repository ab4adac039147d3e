// Stand-in for an analytics agent (page start/end, events). No analytics service here, so every
// call does nothing.
package com.analytics.agent;

import android.content.Context;

public class AnalyticsAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
