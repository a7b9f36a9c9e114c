/*
 * Builds a script-driven analytics pipeline for each video provider response. It starts a JsWorker
 * thread, fetches the tracking script asynchronously through the shared HttpClient, and hands the
 * script to the worker together with the response's tracking context. The returned
 * PlayerStateForwarder sends player states to the worker from the first call, even before the
 * script arrives; the worker queues those states until a processor exists. A failed fetch is
 * published as a SOURCE_LOADING issue instead.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

public final class AnalyticsPlugin implements Plugin {

    @NonNull
    private final HttpClient provider;
    @NonNull
    private final SdkConfig.Tracking.JavaScript trackingConfig;

    public AnalyticsPlugin(@NonNull SdkConfig.Tracking.JavaScript trackingConfig, @NonNull HttpClient provider) {
        this.trackingConfig = trackingConfig;
        this.provider = provider;
    }

    @NonNull
    @Override
    public final PlayerStateObserver[] provideObservers(@NonNull final VideoProviderResponse response) {
        // Each call builds its own sender, reporter and worker thread; only the HttpClient and the
        // tracking config are shared between responses.
        final EventSender eventSender = new EventSender(provider);
        final ErrorReporter reporter = new ErrorReporter(
            new EventDispatcher(provider, trackingConfig.telemetry.context, trackingConfig.telemetry.url));

        final JsWorker worker = new JsWorker(reporter, eventSender);

        provider.get(trackingConfig.source, new ResponseMapper(), new ResultCallback2<String>() {
            @Override
            public void onSuccess(@NonNull String scriptSource) {
                // Message code 1 with a JsMessage makes the worker build a JsProcessor, with the
                // tracking context JSON as config and the fetched text as script.
                worker.handler.sendMessage(worker.handler.obtainMessage(1,
                    new JsWorker.JsMessage(response.trackingContext.asJson, scriptSource)));
            }

            @Override
            public void onError(@NonNull NetworkException error) {
                String stackTrace = ErrorReporter.stackTraceOf(error);
                // The status code becomes the description and the stack trace the text; no message
                // goes to the worker, so no processor is built for this response.
                reporter.sink.publish(new ErrorIssue(ErrorIssue.IssueType.SOURCE_LOADING, reporter.sink.context,
                    Integer.toString(error.statusCode), stackTrace));
            }
        });

        final PlayerStateObserver stateObserver = new PlayerStateForwarder(worker);
        return new PlayerStateObserver[]{stateObserver};
    }
}
