// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: VolleyError, the error handed to every onError.
package com.a.b;

public class r extends Exception {

	/** the HTTP answer, when there was one */
	public i a;

	public r() {
	}

	public r(String message) {
		super(message);
	}
}
