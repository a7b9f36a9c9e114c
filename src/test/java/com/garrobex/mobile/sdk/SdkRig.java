/*
 * Builds the whole SDK stack synchronously for a test. The constructor pumps the main looper until
 * the SDK exists, then until the video model has become a Player, then lays out a fixed-size view
 * and binds view and player. Every test here creates its VideoServer first, since that constructor
 * writes the base URL preference and all the waits go through VideoServer.waitFor.
 */
package com.garrobex.mobile.sdk;

import android.app.Activity;
import android.view.View;

import com.garrobex.mobile.sdk.player.Binder;
import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.VideoProvider;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.view.PlayerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Makes the SDK from a VideoServer's config, a player for video "v1" and binds it to a laid-out
 * PlayerView, as an app does.
 */
public final class SdkRig {
    /**
     * A set-up activity gives the view a window to be attached to and laid out in.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final PlayerView view = new PlayerView(activity);
    public final Binder binder = new Binder();
    public final Player player;

    public SdkRig() throws Exception {
        AtomicReference<OneSDK> sdk = new AtomicReference<>();
        // The SDK arrives only through the reference that waitFor polls. onFailure throws
        // AssertionError from inside the callback.
        new OneSDKBuilder(RuntimeEnvironment.getApplication()).create(new OneSDKBuilder.Callback() {
            @Override
            public void onSuccess(OneSDK built) {
                sdk.set(built);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        VideoServer.waitFor(() -> sdk.get() != null);
        // Holds either the built Player or the Exception from either callback path, so one wait
        // covers both success and failure.
        AtomicReference<Object> built = new AtomicReference<>();
        sdk.get().getVideoProvider().requestVideoModel("v1", false, null, new VideoProvider.Callback() {
            @Override
            public void success(VideoProviderResponse response) {
                try {
                    built.set(sdk.get().createBuilder().buildFrom(response));
                } catch (Exception e) {
                    built.set(e);
                }
            }

            @Override
            public void error(Exception e) {
                built.set(e);
            }
        });
        VideoServer.waitFor(() -> built.get() != null);
        // Rethrows the failure on the test thread, where JUnit reports it against the test.
        if (built.get() instanceof Exception) {
            throw (Exception) built.get();
        }
        player = (Player) built.get();
        activity.setContentView(view);
        // An exact 480x270 measure and layout gives renderers a non-zero size before the player is
        // bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 270);
        binder.setPlayerViewport(view);
        binder.setPlayer(player);
    }

    /** Lays the view out again, so renderers made since get their size. */
    public void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 270);
    }
}
