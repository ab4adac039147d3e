// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the load controller bound to its request.
package com.a.a;

import com.android.volley.Request;

public abstract class a_2 implements d_2 {

	protected Request<?> request;

	/** bindRequest */
	public void a(Request<?> request) {
		this.request = request;
	}
}
