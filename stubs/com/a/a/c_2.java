// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the byte-array request, whose headers the caller may add to; the JSON envelope goes out as the UTF-8 POST body.
package com.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class c_2 extends Request<byte[]> {

	private final Map<String, String> headers = new HashMap<String, String>();
	private final JSONObject body;
	private final Response.Listener<byte[]> listener;

	public c_2(int method, String url, JSONObject body, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.body = body;
		this.listener = listener;
	}

	/** the request headers, to be filled by the caller */
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return body == null ? null : body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		listener.onResponse(response);
	}
}
