// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: AuthFailureError (a 401/403 answer).
package com.a.b;

public class a_2 extends r {
}
