/*
 * Runs the analytics script on its own HandlerThread and passes results back to the main thread.
 * The public handler takes code 1 with a JsMessage to build a JsProcessor, code 2 with a
 * Properties to serialize and feed it, and code 0 to close the processor and stop the thread.
 * Script output returns through a main-looper handler: code 0 carries a URL for the UrlSender, and
 * code 1 carries a serialization JSONException to report. States that arrive before a processor
 * exists wait in a list and are replayed, in arrival order, ahead of the next state.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

import java.util.ArrayList;

import org.json.JSONException;

@MainThread
public final class JsWorker {

    @NonNull
    public final Handler handler;
    /**
     * Read and written only by the worker-thread callback.
     */
    @Nullable
    JsProcessor processor;

    public JsWorker(@NonNull final ErrorReporter reporter, @NonNull final UrlSender sender) {
        final HandlerThread thread = new HandlerThread("JS working thread");
        final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @MainThread
            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = true;
                switch (msg.what) {
                    case 0:
                        // URLs requested by the script are sent from the main thread.
                        sender.sendUrl(msg.obj.toString());
                        break;
                    case 1:
                        JSONException exception = (JSONException) msg.obj;
                        String stackTrace = ErrorReporter.stackTraceOf(exception);
                        reporter.sink.publish(new ErrorIssue(ErrorIssue.IssueType.PROPS_SERIALIZATION,
                            reporter.sink.context, exception.getMessage(), stackTrace));
                        break;
                    default:
                        // Returning false lets Handler fall back to its own handleMessage for
                        // unknown codes.
                        handled = false;
                }
                return handled;
            }
        });

        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        thread.start();
        this.handler = new Handler(thread.getLooper(), new Handler.Callback() {

            private final ArrayList<String> pending = new ArrayList<>();

            @WorkerThread
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public boolean handleMessage(Message msg) {
                boolean stopped = true;
                // Payload types are compared exactly, so a message whose object is null or a
                // subclass is not handled.
                Class messageClass = msg.obj == null ? null : msg.obj.getClass();
                switch (msg.what) {
                    case 0:
                        if (processor != null) {
                            processor.close();
                            processor = null;
                        }
                        // quit ends the looper without running the messages still queued, so
                        // states posted after shutdown are dropped.
                        thread.quit();
                        break;

                    case 1:
                        JsMessage jsMessage;
                        if (messageClass != JsMessage.class) {
                            stopped = false;
                            break;
                        }

                        jsMessage = (JsMessage) msg.obj;
                        // A second script message replaces the engine, closing the old one first.
                        if (processor != null) {
                            processor.close();
                        }
                        // If initialization fails, the processor is still stored; its processProps
                        // then does nothing.
                        processor = new JsProcessor(reporter, jsMessage.configJson, jsMessage.scriptSource, new JsProcessor.JsListener() {
                            @Override
                            public void sendUrl(@NonNull String url) {
                                // This runs on the worker thread while the script executes, so the
                                // URL is posted to the main handler rather than sent here.
                                mainHandler.sendMessage(mainHandler.obtainMessage(0, url));
                            }

                            @Override
                            public void print(@NonNull String value) {
                                reporter.sink.publish(new ErrorIssue(ErrorIssue.IssueType.DEBUG_TEXT, reporter.sink.context, value, null));
                            }
                        });
                        break;

                    case 2:
                        if (messageClass != Properties.class) {
                            stopped = false;
                            break;
                        }
                        String json;
                        try {
                            json = PropertiesSerializer.serialize((Properties) msg.obj);
                        } catch (JSONException e) {
                            // The failing state is skipped and the error is reported from the main
                            // thread; later states still go through.
                            mainHandler.sendMessage(mainHandler.obtainMessage(1, e));
                            return true;
                        }
                        // Example: states A and B arrive before the script, so pending is [A, B].
                        // When C arrives after the processor exists, A, B and C are processed in
                        // that order. The list is flushed only by a later state, not by processor
                        // creation itself.
                        if (processor == null) {
                            pending.add(json);
                        } else if (pending.isEmpty()) {
                            processor.processProps(json);
                        } else {
                            for (String propsJson : pending) {
                                processor.processProps(propsJson);
                            }
                            pending.clear();
                            processor.processProps(json);
                        }
                        break;
                    default:
                        stopped = false;
                }
                return stopped;
            }
        });
    }

    public static final class JsMessage {

        @NonNull
        final String scriptSource;
        @NonNull
        private final String configJson;

        /**
         * Takes the config first and the script second, the reverse of the field order.
         */
        public JsMessage(@NonNull String configJson, @NonNull String scriptSource) {
            this.configJson = configJson;
            this.scriptSource = scriptSource;
        }

    }
}
