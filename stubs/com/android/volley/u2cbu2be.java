// Stand-in for an obfuscated Volley error class (not in the served Volley jar): Volley's error of a
// failed request, under the name the loaders' onError takes.
package com.android.volley;

public class u2cbu2be extends VolleyError {
	public u2cbu2be(VolleyError error) {
		super(error.networkResponse);
		initCause(error);
	}
}
