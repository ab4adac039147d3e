// Stand-in for an analytics agent (obfuscated name): a(Context, eventId) records an event,
// a(page)/b(page) mark a page start/end, a(boolean)/b(boolean) are its switches. No analytics
// service here, so every call does nothing.
package com.e.a;

import android.content.Context;

public class b_2 {

	public static void a(Context context, String eventId) {
	}

	public static void a(String page) {
	}

	public static void b(String page) {
	}

	public static void a(boolean on) {
	}

	public static void b(boolean on) {
	}
}
