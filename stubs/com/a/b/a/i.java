// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: the Volley toolbox entry point.
package com.a.b.a;

import android.content.Context;

import com.a.b.l;
import com.android.volley.toolbox.Volley;

public class i {

	/** newRequestQueue */
	public static l a(Context context) {
		return new l(Volley.newRequestQueue(context));
	}
}
