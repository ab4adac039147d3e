// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the byte-array load controller: it hands Volley's answer or error to the load listener.
package com.a.a;

import com.a.b.r;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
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
		r e;
		if (error instanceof TimeoutError) {
			e = new com.a.b.q();
		} else if (error instanceof AuthFailureError) {
			e = new com.a.b.a_2();
		} else if (error instanceof ServerError) {
			e = new com.a.b.p();
		} else if (error instanceof NoConnectionError) {
			e = new com.a.b.j();
		} else if (error instanceof NetworkError) {
			e = new com.a.b.h();
		} else {
			e = new r(error.getMessage());
		}
		if (error.networkResponse != null) {
			e.a = new com.a.b.i(error.networkResponse.statusCode, error.networkResponse.data);
		}
		e.initCause(error);
		listener.a(e, request.getUrl(), actionId);
	}
}
