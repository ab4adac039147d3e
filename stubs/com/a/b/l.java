// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: RequestQueue, handing on to Volley's.
package com.a.b;

import com.android.volley.RequestQueue;

public class l {

	private final RequestQueue queue;

	public l(RequestQueue queue) {
		this.queue = queue;
	}

	/** add */
	public <T> k<T> a(k<T> request) {
		queue.add(request);
		return request;
	}
}
