// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: TimeoutError.
package com.a.b;

public class q extends r {
}
