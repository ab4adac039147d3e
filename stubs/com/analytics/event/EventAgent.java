// Stand-in for an analytics event recorder. No analytics service here, so it does nothing.
package com.analytics.event;

import android.content.Context;

public class EventAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
