// Stand-in for duktape-android's script error (its native engine won't load on the JVM): an error
// the script raised or a script that doesn't parse.
package com.squareup.duktape;

public final class DuktapeException extends RuntimeException {
	public DuktapeException(String message) {
		super(message);
	}
}
