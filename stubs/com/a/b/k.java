// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: Request, a Volley request whose headers the caller may add to.
package com.a.b;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public abstract class k<T> extends com.android.volley.Request<T> {

	private final Map<String, String> headers = new HashMap<String, String>();

	public k(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	/** setShouldCache */
	public k<?> a(boolean shouldCache) {
		setShouldCache(shouldCache);
		return this;
	}

	/** the request headers, to be filled by the caller */
	public Map<String, String> a() throws a_2 {
		return headers;
	}

	/** setRetryPolicy */
	public k<?> a(o retryPolicy) {
		setRetryPolicy(retryPolicy);
		return this;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
