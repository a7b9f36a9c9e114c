/*
 * Gives the analytics code one EventDispatcher to publish ErrorIssue objects to, plus a helper
 * that renders an exception's stack trace as a string for an issue's text.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.PrintWriter;
import java.io.StringWriter;

@AnyThread
public final class ErrorReporter {

    @NonNull
    public final EventDispatcher sink;

    public ErrorReporter(@NonNull EventDispatcher errorSink) {
        this.sink = errorSink;
    }

    @NonNull
    public static String stackTraceOf(@NonNull Exception e) {
        StringWriter errors = new StringWriter();
        PrintWriter printWriter = new PrintWriter(errors);
        ThrowableExtension.printStackTrace(e, printWriter);
        try {
            // The buffer is read before the writer is closed; closing the PrintWriter does not
            // clear what the StringWriter already holds.
            return errors.toString();
        } finally {
            printWriter.close();
        }
    }
}
