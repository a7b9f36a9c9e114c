/*
 * Keeps one Player and one PlayerViewport wired together. Each setter that changes a reference
 * first runs unbind on the old pair, which removes state observers and resets every viewport
 * renderer and control listener. It then stores the new value and runs bind, which forwards
 * control events to the player or the feedback handler and registers a PlayerEventObserver that
 * carries player state, through the middlewares, to the viewport. onPause and onResume record a
 * paused flag that bind replays to any newly set player, and onDestroy ends the playback session
 * before clearing both references.
 */
package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.PlayerEventObserver;
import com.garrobex.mobile.sdk.annotations.PublicApi;
import com.garrobex.mobile.sdk.controls.AdControls;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.player.view.ControlsFeedbackHandler;
import com.garrobex.mobile.sdk.player.view.DefaultFeedbackHandler;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

import java.util.LinkedList;

/**
 * Sdk binder. Attaches/detaches {@link Player} and {@link PlayerViewport} instances. Also holds feedback handler and middlewares.
 */
@PublicApi
public final class Binder {
    /**
     * Set true at the end of every bind, even when the player or viewport is null, and set false
     * by unbind.
     */
    boolean attached = false;
    /**
     * Observers registered on the current player: bind adds to this list and registers every
     * entry, and unbind removes each one from the player and then clears the list.
     */
    @NonNull LinkedList<PlayerStateObserver> playerStateObservers = new LinkedList<>();
    /**
     * Kept in insertion order; addMiddleware skips any entry already present by equals.
     */
    @NonNull private LinkedList<Middleware> middlewares = new LinkedList<>();
    /**
     * The content-control listener reads this field at call time, so replacing it with
     * setFeedbackHandler takes effect without rebinding.
     */
    @NonNull ControlsFeedbackHandler feedbackHandler = new DefaultFeedbackHandler();
    @Nullable private Player player;
    @Nullable private PlayerViewport playerViewport;
    /**
     * Remembered so that bind can move a newly set player to the background or foreground to match
     * the host's lifecycle.
     */
    private boolean paused;

    public final void setCameraOrientationSensorEnabled(boolean enabled) {

    }

    /**
     * Observers are removed from the player before the list is cleared, because the loop needs the
     * list to know what to remove; each viewport renderer gets a new default view model so nothing
     * from the old pair stays on screen.
     */
    private void unbind() {
        if (player != null)
            for (PlayerStateObserver playerStateObserver : playerStateObservers)
                player.removePlayerStateObserver(playerStateObserver);

        if (playerViewport != null) {
            playerViewport.render(new PlayerViewport.ViewModel());
            playerViewport.getVpaidAdRenderer().render(new VpaidAdRenderer.ViewModel());
            playerViewport.getAdVideoRenderer().render(new VideoVM());
            playerViewport.getContentVideoRenderer().render(new VideoVM());
            playerViewport.getContentControls().render(new ContentControls.ViewModel());
            playerViewport.getAdControls().render(new AdControls.ViewModel());
            // Null listeners stop taps on the viewport from reaching the player being released.
            playerViewport.getContentControls().setListener(null);
            playerViewport.getAdControls().setListener(null);
        }

        playerStateObservers.clear();
        attached = false;
    }

    private void bind() {
        if (player != null) {
            // Runs whenever a player is present, even without a viewport, so a player set while
            // paused starts in the background.
            if (paused) {
                player.moveToBackground();
            } else {
                player.moveToForeground();
            }
        }

        if (playerViewport != null && player != null) {
            // Captured in a final local so the anonymous listeners refer to the player bound now;
            // the next unbind replaces these listeners.
            final Player boundPlayer = player;
            playerViewport.getContentControls().setListener(new ContentControls.Listener() {
                @Override
                public final void onCastDisabled() {
                    boundPlayer.disableCast();
                }

                @Override
                public final void onCastEnabled() {
                    boundPlayer.enableCast();
                }

                @Override
                public final void onScroll(float x, float y) {
                    feedbackHandler.onScroll(boundPlayer, x, y);
                }

                @Override
                public final void onButtonClick(@NonNull ContentControls.Button button) {
                    feedbackHandler.onButtonClick(boundPlayer, button);
                }

                @Override
                public final void onSeekStarted() {
                    feedbackHandler.onSeekStarted(boundPlayer);
                }

                @Override
                public final void onSeekStopped() {
                    feedbackHandler.onSeekStopped(boundPlayer);
                }

                @Override
                public final void onSeekTo(double playheadSeconds) {
                    feedbackHandler.onSeekTo(boundPlayer, playheadSeconds);
                }

                @Override
                public final void onCcTrackSelected(int id) {
                    feedbackHandler.onCcTrackSelected(boundPlayer, id);
                }

                @Override
                public final void onAudioTrackSelected(int id) {
                    feedbackHandler.onAudioTrackSelected(boundPlayer, id);
                }

                @Override
                public final void onBrandedContentAdPresented() {
                    // Presenting a branded content ad clears the ended flag and clicking it sets
                    // the flag; each case then notifies so observers see the change.
                    boundPlayer.controller.state.ended = false;
                    boundPlayer.notifyStateChanged();
                }

                @Override
                public final void onBrandedContentAdClicked() {
                    boundPlayer.controller.state.ended = true;
                    boundPlayer.notifyStateChanged();
                }
            });


            playerViewport.getAdControls().setListener(new AdControls.Listener() {
                @Override
                public final void onAdClicked() {
                    // The controller handles the click first and the notification follows, so
                    // observers see the state that handleAdClick produced.
                    boundPlayer.controller.handleAdClick();
                    boundPlayer.notifyStateChanged();
                }

                @Override
                public final void onButtonClick(@NonNull AdControls.Button button) {
                    switch (button) {
                        case PAUSE:
                            // PAUSE only clears shouldPlay and notifies, while PLAY goes through
                            // playAd. Other buttons are ignored.
                            boundPlayer.controller.state.playback.playRequested = false;
                            boundPlayer.notifyStateChanged();
                            break;
                        case PLAY:
                            boundPlayer.playAd();
                            break;
                    }
                }

                @Override
                public final void onAdPresented() {
                    boundPlayer.clearAdClicked();
                }
            });

            // A new PlayerEventObserver is built on each bind from the current viewport and the
            // player's handlers, because unbind cleared the previous one.
            playerStateObservers.add(new PlayerEventObserver(middlewares, playerViewport, player.videoSizeHandler, player.adPlaybackHandler, player.trackingHandler));
            for (PlayerStateObserver playerStateObserver : playerStateObservers)
                player.addPlayerStateObserver(playerStateObserver);
        }
        attached = true;
    }

    /**
     * Adds middleware to the processing queue.
     */
    public final void addMiddleware(@NonNull Middleware middleware) {
        if (!middlewares.contains(middleware))
            middlewares.add(middleware);
    }

    /**
     * Set feedback handler to listen to pressed buttons on player view
     */
    public final void setFeedbackHandler(@NonNull ControlsFeedbackHandler feedbackHandler) {
        this.feedbackHandler = feedbackHandler;
    }

    /**
     * Set player to observe for state changes.
     */
    public final void setPlayer(@Nullable Player player) {
        // Identity comparison: passing the player already held does nothing, so listeners and
        // observers are not rebuilt.
        if (this.player != player) {
            // The old player is told to detach only when the player is being cleared, and that
            // happens before unbind runs.
            if (this.player != null && player == null)
                this.player.detachViewport();

            unbind();
            this.player = player;
            bind();

            // attachViewport runs after bind, so control listeners and observers are already in
            // place when the player is told it has a viewport.
            if (this.player != null && playerViewport != null)
                this.player.attachViewport();
        }
    }

    /**
     * Get currently bound {@link PlayerViewport}
     */
    @Nullable
    public final PlayerViewport getPlayerViewport() {
        return playerViewport;
    }

    /**
     * Set player view. Tells player to render state changes on player view.
     */
    public final void setPlayerViewport(@Nullable PlayerViewport playerViewport) {
        if (this.playerViewport != playerViewport) {
            // Same order as setPlayer: detach before unbind when the viewport is being cleared,
            // attach after bind when both are present.
            if (this.playerViewport != null && playerViewport == null && player != null)
                player.detachViewport();

            unbind();
            this.playerViewport = playerViewport;
            bind();

            if (this.playerViewport != null && player != null)
                player.attachViewport();
        }
    }

    @Nullable
    public final Player getPlayer() {
        return player;
    }

    /**
     * The session is completed while the player is still held; the viewport is then cleared before
     * the player, and each setter runs unbind so renderers are reset and observers removed.
     */
    public final void onDestroy() {
        if (player != null)
            player.completePlaybackSession();

        setPlayerViewport(null);
        setPlayer(null);
    }

    public final void onPause() {
        // The flag is stored even with no player, so bind moves a player set later to the
        // background.
        paused = true;
        if (player != null)
            player.moveToBackground();
    }

    public final void onResume() {
        paused = false;
        if (player != null)
            player.moveToForeground();
    }


    /**
     * @see #getPlayerViewport
     */
    @Deprecated
    @Nullable
    public final PlayerViewport getPlayerView() {
        // Deprecated alias that only delegates to getPlayerViewport.
        return getPlayerViewport();
    }

    /**
     * @see #setPlayerViewport
     */
    @Deprecated
    public final void setPlayerView(@Nullable PlayerViewport playerViewport) {
        setPlayerViewport(playerViewport);
    }
}
