// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: NoConnectionError (the server could not be reached).
package com.a.b;

public class j extends h {
}
