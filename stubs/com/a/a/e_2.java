// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the load listener: start, success with the answer's bytes, error.
package com.a.a;

import com.android.volley.VolleyError;

public interface e_2 {

	void a();

	void a(byte[] data, String url, int actionId);

	void a(VolleyError error, String url, int actionId);
}
