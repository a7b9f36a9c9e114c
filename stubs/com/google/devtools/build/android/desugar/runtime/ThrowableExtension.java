// Stand-in for the desugar runtime's ThrowableExtension (not served): prints the stack trace, to a writer if one is given.
package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

public final class ThrowableExtension {
	private ThrowableExtension() {
	}

	public static void printStackTrace(Throwable throwable) {
		throwable.printStackTrace();
	}

	public static void printStackTrace(Throwable throwable, PrintWriter writer) {
		throwable.printStackTrace(writer);
	}
}
