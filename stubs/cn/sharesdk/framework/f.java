// Stand-in for the ShareSDK entry point (obfuscated name): a(Context) initialises the SDK; there
// are no share platforms here, so it does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class f {

	public static void a(Context context) {
	}
}
