// Stand-in (stubs/) for the obfuscated request helper jar com.a.a over Volley: the marker type of a form (map) body, always POSTed uncached.
package com.a.a;

public class f {
}
