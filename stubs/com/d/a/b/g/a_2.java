// Stand-in for the WeChat API handle (obfuscated IWXAPI): a(req) sends a pay request.
package com.d.a.b.g;

public interface a_2 {
	boolean a(com.d.a.b.f.a_2 req);
}
