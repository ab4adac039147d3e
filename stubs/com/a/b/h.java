// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: NetworkError (no answer from the network).
package com.a.b;

public class h extends r {
}
