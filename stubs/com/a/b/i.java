// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: NetworkResponse: status code and body of an HTTP answer.
package com.a.b;

public class i {

	public final int a;
	public final byte[] b;

	public i(int statusCode, byte[] data) {
		a = statusCode;
		b = data;
	}
}
