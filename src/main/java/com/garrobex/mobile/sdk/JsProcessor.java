/*
 * Hosts one Duktape JavaScript engine. The constructor binds a native bridge, evaluates the
 * analytics script and creates a global processor by calling onemobilesdk_analytics with the
 * config JSON and two callbacks. After that, processProps feeds each state JSON to
 * processor.props, and calls the script makes through the bridge go to the JsListener. Any engine
 * error is published as an issue and the engine is closed, after which processProps does nothing.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;

@WorkerThread
public final class JsProcessor {

    @NonNull
    protected final JsListener listener;
    @NonNull
    private final ErrorReporter reporter;

    /**
     * Null once the engine is closed or initialization has failed; every method checks it before
     * touching the engine.
     */
    @Nullable
    private Duktape duktape;

    public JsProcessor(@NonNull ErrorReporter reporter, @NonNull String configJson, @NonNull String scriptSource, @NonNull JsListener listener) {
        this.listener = listener;
        this.reporter = reporter;
        try {
            duktape = Duktape.create();
            // The bridge must be bound before any evaluation, so that both the script and the init
            // code can reach nativeBridge.
            duktape.set("nativeBridge", BridgeApi.class, new NativeBridge());
            duktape.evaluate(scriptSource);
            // configJson is pasted into the source as a literal, so it must be a valid JavaScript
            // expression such as a JSON object. The second argument adapts the bridge to the
            // sendURL and print names the script calls.
            String initScript = "var processor = onemobilesdk_analytics(" + configJson
                + ", {" +
                "   sendURL : function(url) {" +
                "       nativeBridge.sendUrl(url)" +
                "   }, print : function(value) {" +
                "        nativeBridge.print(value)" +
                "   }})";
            duktape.evaluate(initScript);
        } catch (DuktapeException e) {
            String stackTrace = ErrorReporter.stackTraceOf(e);
            reporter.sink.publish(new ErrorIssue(ErrorIssue.IssueType.INIT, reporter.sink.context,
                "Javascript init", stackTrace));
            // Closing here makes later processProps calls return at once instead of using a
            // half-initialized engine.
            close();
        }
    }

    public final void close() {
        if (duktape != null) {
            duktape.close();
            duktape = null;
        }
    }

    public final void processProps(@NonNull String propsJson) {
        if (duktape != null) {
            try {
                // The JSON text becomes the call's argument literally, for example
                // processor.props({"isMuted":true}).
                String propsScript = "processor.props(" + propsJson + ")";
                duktape.evaluate(propsScript);
            } catch (DuktapeException e) {
                String stackTrace = ErrorReporter.stackTraceOf(e);
                reporter.sink.publish(new ErrorIssue(ErrorIssue.IssueType.EXECUTION, reporter.sink.context,
                    "Props processing: " + propsJson, stackTrace));
                close();
            }
        }
    }

    /**
     * What the script reaches as nativeBridge.
     */
    @WorkerThread
    interface BridgeApi {
        void sendUrl(String url);

        void print(String value);
    }

    @WorkerThread
    public interface JsListener {
        void sendUrl(@NonNull String url);

        void print(@NonNull String value);
    }

    /**
     * Inner class, so each bridge call reaches this processor's listener on the thread that is
     * evaluating the script.
     */
    @WorkerThread
    final class NativeBridge implements BridgeApi {
        @Override
        public void sendUrl(String url) {
            listener.sendUrl(url);
        }

        @Override
        public void print(String value) {
            listener.print(value);
        }
    }
}
