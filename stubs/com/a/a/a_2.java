// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the load controller bound to its request.
package com.a.a;

import com.a.b.k;

public abstract class a_2 implements d_2 {

	protected k<?> request;

	/** bindRequest */
	public void a(k<?> request) {
		this.request = request;
	}
}
