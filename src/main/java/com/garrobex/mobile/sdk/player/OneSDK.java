/*
 * Builds the SDK's shared services from an SdkConfig, with one HttpClient used by the video
 * provider, the tracking plugins and the telemetry controller, and keeps a set of plugins.
 * PlayerBuilder is created with this instance, and prepare later wires a Player: an AdScheduler
 * becomes its state listener and is fed the current properties, then an AdCueTracker and the
 * observers of every plugin are added, followed by telemetry-backed state updaters. Plugins added
 * or removed affect only players prepared afterwards.
 */
package com.garrobex.mobile.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.AdCueTracker;
import com.garrobex.mobile.sdk.AdEventTracker;
import com.garrobex.mobile.sdk.AdScheduler;
import com.garrobex.mobile.sdk.AdEventListener;
import com.garrobex.mobile.sdk.AnalyticsPlugin;
import com.garrobex.mobile.sdk.BrandedContentTracker;
import com.garrobex.mobile.sdk.ConnectivityMonitor;
import com.garrobex.mobile.sdk.DeviceInfo;
import com.garrobex.mobile.sdk.EventDispatcher;
import com.garrobex.mobile.sdk.EventSender;
import com.garrobex.mobile.sdk.HttpClient;
import com.garrobex.mobile.sdk.NativeTrackingPlugin;
import com.garrobex.mobile.sdk.PlaybackHandler;
import com.garrobex.mobile.sdk.PlayerClock;
import com.garrobex.mobile.sdk.ProviderDependencies;
import com.garrobex.mobile.sdk.TelemetryController;
import com.garrobex.mobile.sdk.TelemetryControllerListener;
import com.garrobex.mobile.sdk.TelemetryTracker;
import com.garrobex.mobile.sdk.TrackingPlugin;
import com.garrobex.mobile.sdk.VideoStatsTracker;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;
import com.garrobex.mobile.sdk.renderer.RenderersRegistry;

import java.util.HashSet;

public final class OneSDK {
    /**
     * A HashSet, so a plugin equal to one already present is not added twice, and prepare visits
     * plugins in no fixed order.
     */
    @NonNull private final HashSet<Plugin> plugins = new HashSet<>();
    @NonNull final RenderersRegistry renderersRegistry;
    private HttpClient httpClient;
    private VideoProvider videoProvider;
    @NonNull private TelemetryController telemetryController;
    private ProviderDependencies adControlsTracker;

    public OneSDK(@NonNull final Context context, @NonNull final SdkConfig config) {
        renderersRegistry = new RenderersRegistry(context);

        // Handler's no-argument constructor binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one, usually the main thread.
        httpClient = new HttpClient(new Handler(), config.userAgent);

        videoProvider = new VideoProvider(
                httpClient,
                config.services.video.url,
                config.services.video.context,
                new EventDispatcher(httpClient, config.telemetry.context, config.telemetry.url));

        final DeviceInfo deviceInfo = new DeviceInfo(context);

        // Native tracking adds NativeTrackingPlugin, JavaScript tracking adds AnalyticsPlugin, and
        // any other tracking value adds neither.
        if (config.tracking instanceof SdkConfig.Tracking.Native) {
            addPlugin(new NativeTrackingPlugin(httpClient, deviceInfo));
        } else if (config.tracking instanceof SdkConfig.Tracking.JavaScript) {
            final SdkConfig.Tracking.JavaScript javaScriptConfig = (SdkConfig.Tracking.JavaScript) config.tracking;
            addPlugin(new AnalyticsPlugin(javaScriptConfig, httpClient));
        }

        // Added whatever the tracking kind, alongside the plugin chosen above.
        addPlugin(new TrackingPlugin(httpClient, config.telemetry));

        telemetryController = new TelemetryController(httpClient, config.telemetry);

        // Its environment and services are read in prepare to build each player's
        // TelemetryTracker.
        adControlsTracker = new ProviderDependencies(httpClient, deviceInfo);
    }

    public final void addPlugin(@NonNull Plugin plugin) {
        plugins.add(plugin);
    }

    @CheckResult
    @NonNull
    public final PlayerBuilder createBuilder() {
        return new PlayerBuilder(this);
    }

    @CheckResult
    @NonNull
    public final VideoProvider getVideoProvider() {
        return videoProvider;
    }

    public final void removePlugin(@NonNull Plugin plugin) {
        plugins.remove(plugin);
    }

    @CheckResult
    @NonNull
    final Player prepare(@NonNull VideoProviderResponse video, @NonNull Player player) {
        player.stateListener = new AdScheduler(
                httpClient.userAgent,
                player, video.adSettings.hardTimeout,
                video.adSettings.softTimeout,
                video.adSettings.prefetchingOffset);

        // Called once straight away so the scheduler starts from the player's current properties
        // instead of waiting for the first change.
        player.stateListener.onPlayerStateChanged(player.getProperties());
        player.addPlayerStateObserver(new AdCueTracker(player, 0));

        for (final Plugin plugin : plugins) {
            // Each plugin is asked for observers for this video response, and they are added to
            // the player.
            for (final PlayerStateObserver stateListener : plugin.provideObservers(video)) {
                player.addPlayerStateObserver(stateListener);
            }
        }

        // One TelemetryTracker per prepared player, shared by the four listeners below.
        final TelemetryTracker telemetry = new TelemetryTracker(
                new EventSender(adControlsTracker.environment),
                video.trackingContext,
                new ConnectivityMonitor(),
                new PlayerClock(),
                adControlsTracker.services);

        for (final AdEventListener listener : new AdEventListener[]{
                new AdEventTracker(telemetry),
                new BrandedContentTracker(telemetry),
                new PlaybackHandler(telemetry),
                new VideoStatsTracker(telemetry)})
            player.addStateUpdater(listener);

        // Gets its own EventDispatcher, built from the telemetry controller's HTTP client and
        // config.
        player.addStateUpdater(new TelemetryControllerListener(telemetryController, new EventDispatcher(telemetryController.httpClient, telemetryController.config.context, telemetryController.config.url)));
        // Returns the instance passed in, now wired.
        return player;
    }
}
