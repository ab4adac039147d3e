// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the load controller handed back to callers.
package com.a.a;

public interface d_2 {
}
