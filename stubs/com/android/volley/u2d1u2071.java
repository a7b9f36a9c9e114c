// Stand-in for an obfuscated Volley error type (not in the served Volley jar): a VolleyError kind.
package com.android.volley;

public class u2d1u2071 extends VolleyError {
	public u2d1u2071() {
	}

	public u2d1u2071(Throwable cause) {
		super(cause);
	}
}
