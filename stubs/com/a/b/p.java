// Stand-in (stubs/) for the obfuscated Volley jar com.a.b: ServerError (an error status from the server).
package com.a.b;

public class p extends r {
}
