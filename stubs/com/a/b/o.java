// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: RetryPolicy, handing on to Volley's.
package com.a.b;

public interface o extends com.android.volley.RetryPolicy {
}
