// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: DefaultRetryPolicy, handing on to Volley's.
package com.a.b;

import com.android.volley.DefaultRetryPolicy;

public class d_2 extends DefaultRetryPolicy implements o {

	public d_2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
