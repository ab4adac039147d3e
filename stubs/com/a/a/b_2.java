// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the byte-array load controller: it hands Volley's answer or error to the load listener.
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class b_2 extends a_2 implements Response.Listener<byte[]>, Response.ErrorListener {

	private final e_2 listener;
	private final int actionId;

	public b_2(e_2 listener, int actionId) {
		this.listener = listener;
		this.actionId = actionId;
	}

	@Override
	public void onResponse(byte[] response) {
		listener.a(response, request.getUrl(), actionId);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		listener.a(error, request.getUrl(), actionId);
	}
}
