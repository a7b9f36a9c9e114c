/*
 * Provides the player's on-screen controls. It inflates a control layout, routes button, seek bar
 * and background clicks to the SDK listener and to host callbacks, and redraws itself from the
 * ViewModel passed to render. render sets button visibility, texts, progress and the thumbnail.
 * setState replaces the host callbacks and the volume, fullscreen, mute and controls-visible
 * flags. Fullscreen and mute clicks only request a change, and the new icon appears once the host
 * calls setFullscreenState or setState.
 */
package com.telbenex.launcher.aol_player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.extra.u1427u2071;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;

public class AolControlsView extends FrameLayout implements ContentControls {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    /**
     * Host-supplied settings that setState copies field by field; the callbacks start as no-ops,
     * so click handlers can call them without null checks.
     */
    public static class ViewState {

        public interface Callback<T> {
            void accept(T value);
        }

        @NonNull
        public Callback<Void> playCallback = new Callback<Void>() {
            @Override
            public void accept(Void value) {}
        };

        @NonNull
        public Callback<Void> rootClickCallback = new Callback<Void>() {
            @Override
            public void accept(Void value) {}
        };

        @NonNull
        public Callback<Boolean> muteCallback  = new Callback<Boolean>() {
            @Override
            public void accept(Boolean value) {}
        };

        /**
         * All four flags default to false, and setState acts on a flag only when it differs, so a
         * first false leaves the layout's own visibility or icon in place.
         */
        public boolean volumeVisible;
        public boolean fullScreenVisible;
        public boolean muted;
        public boolean controlsVisible;
    }

    @NonNull
    private TextView titleText;
    @NonNull
    private TextView currentTimeText;
    @NonNull
    private TextView timeLeftText;
    @NonNull
    private RelativeLayout rootContainer;
    @NonNull
    private SeekBar seekBar;
    @NonNull
    private android.widget.Button replayButton;
    @NonNull
    private android.widget.Button playButton;
    @NonNull
    private android.widget.Button pauseButton;
    @NonNull
    private ProgressBar loadingBar;
    @NonNull
    private ImageView thumbnailView;
    @NonNull
    private TextView volumeButton;
    @NonNull
    private TextView fullScreenButton;
    /**
     * Tracks which fullscreen icon is shown; only setFullscreenState changes it, while the
     * fullscreen click passes its inverse to the listener.
     */
    private boolean isFullscreen;

    /**
     * Last URL sent for loading, compared in updateThumbnail so the same image is not requested
     * again on every render.
     */
    @Nullable
    private String thumbnailUrl;

    @Nullable
    private ContentControls.Listener listener;
    @Nullable
    private FullscreenListener fullscreenListener;
    /**
     * Final and changed in place by setState; handlers read it at click time, so new callbacks
     * take effect without registering listeners again.
     */
    @NonNull
    private final ViewState state = new ViewState();

    /**
     * Sent with play and replay click reports; until setReportParam runs they are null and 0.
     */
    private String reportCategory;
    private int reportVideoId;

    public AolControlsView(@NonNull Context context) {
        this(context, null);
    }

    public AolControlsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AolControlsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.aol_custom_controls, this);

        //control view element init
        rootContainer = (RelativeLayout) findViewById(R.id.ll_controls_root_container);

        // One listener serves the container and every button, choosing the action by view id.
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_controls_root_container:
                        state.rootClickCallback.accept(null);
                        break;
                    case R.id.btn_play:
                        // Button and seek interactions call playCallback before the SDK listener;
                        // background and fullscreen clicks do not.
                        state.playCallback.accept(null);
                        if (listener != null) {
                            listener.onButtonClick(Button.PLAY);
                        }
                        UserBehaviorReporter.getInstance().report(false, "launcher_video_click",
                                "category", reportCategory, "videoid", String.valueOf(reportVideoId));
                        break;
                    case R.id.btn_pause:
                        state.playCallback.accept(null);
                        if (listener != null) {
                            listener.onButtonClick(Button.PAUSE);
                        }
                        break;
                    case R.id.btn_replay:
                        state.playCallback.accept(null);
                        if (listener != null) {
                            listener.onButtonClick(Button.REPLAY);
                        }
                        UserBehaviorReporter.getInstance().report(false, "launcher_video_click",
                                "category", reportCategory, "videoid", String.valueOf(reportVideoId));
                        break;
                    case R.id.volume:
                        state.playCallback.accept(null);
                        // Passes the opposite of the current mute state through muteCallback.
                        // state.muted and the icon change only when setState later brings a new
                        // value.
                        state.muteCallback.accept(!state.muted);
                        break;
                    case R.id.full_screen:
                        // isFullscreen is not flipped here; the host must answer with
                        // setFullscreenState for the icon and the next request to change.
                        if (fullscreenListener != null) {
                            fullscreenListener.onFullscreenChanged(isFullscreen ? false : true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        rootContainer.setOnClickListener(clickListener);

        //play button
        playButton = (android.widget.Button) findViewById(R.id.btn_play);
        playButton.setBackground(getContext().getResources().getDrawable(R.drawable.aol_icon_video));
        playButton.setOnClickListener(clickListener);

        //pause button
        pauseButton = (android.widget.Button) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(clickListener);
        pauseButton.setBackground(getContext().getResources().getDrawable(R.drawable.aol_stop));

        //replay button
        replayButton = (android.widget.Button) findViewById(R.id.btn_replay);
        replayButton.setBackground(getContext().getResources().getDrawable(R.drawable.aol_icon_video));
        replayButton.setOnClickListener(clickListener);

        //loading bar
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        //time
        currentTimeText = (TextView) findViewById(R.id.tv_time_current);

        //seekbar
        seekBar = (SeekBar) findViewById(R.id.sb_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so render's own setProgress calls do not loop
                // back to the player. The position goes out as a fraction, for example 250 of max
                // 1000 gives 0.25.
                if (listener != null && fromUser) {
                    state.playCallback.accept(null);
                    listener.onSeekTo((float) progress / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                state.playCallback.accept(null);
                if (listener != null) {
                    listener.onSeekStarted();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                state.playCallback.accept(null);
                if (listener != null) {
                    listener.onSeekStopped();
                }
            }
        });

        //title
        titleText = (TextView) findViewById(R.id.tv_title);

        //time left
        timeLeftText = (TextView) findViewById(R.id.tv_time_left);

        //full screen window button
        fullScreenButton = (TextView) findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(clickListener);

        //volume button
        volumeButton = (TextView) findViewById(R.id.volume);
        volumeButton.setOnClickListener(clickListener);

        //thumbnail
        thumbnailView = (ImageView) findViewById(R.id.thumbnail_view);
        thumbnailView.setBackgroundColor(Color.BLACK);

        isFullscreen = false;

        //root view on click
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state.rootClickCallback.accept(null);
            }
        });
    }

    @Override
    public void render(@NonNull ViewModel viewModel) {
        // Hidden elements use INVISIBLE rather than GONE, keeping their space so the layout does
        // not shift.
        playButton.setVisibility(viewModel.isPlayButtonVisible ? VISIBLE : INVISIBLE);
        pauseButton.setVisibility(viewModel.isPauseButtonVisible ? VISIBLE : INVISIBLE);
        replayButton.setVisibility(viewModel.isReplayButtonVisible ? VISIBLE : INVISIBLE);
        loadingBar.setVisibility(viewModel.isLoading ? VISIBLE : INVISIBLE);
        thumbnailView.setVisibility(viewModel.isThumbnailImageVisible ? VISIBLE : INVISIBLE);
        seekBar.setVisibility(viewModel.isSeekerVisible ? VISIBLE : INVISIBLE);
        titleText.setText(viewModel.titleText);
        currentTimeText.setText(viewModel.seekerCurrentTimeText);
        timeLeftText.setText(viewModel.seekerTimeLeftText);
        seekBar.setMax(viewModel.seekerMaxValue);
        // Scales the fractional progress to the bar's range and rounds it, so max 1000 with
        // progress 0.3456 gives 346.
        seekBar.setProgress((int)Math.round(viewModel.seekerMaxValue * viewModel.seekerProgress));
        updateThumbnail(viewModel);
    }

    public void setReportParam(String reportCategory, int reportVideoId){
        this.reportCategory = reportCategory;
        this.reportVideoId = reportVideoId;
    }

    @Override
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setFullscreenListener(@Nullable FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    /**
     * Swaps the icon only when the value changes; since the field starts false, a first call with
     * false keeps the layout's icon.
     */
    public void setFullscreenState(boolean isFullscreen) {
        if (this.isFullscreen != isFullscreen) {
            this.isFullscreen = isFullscreen;
            Drawable drawable = this.isFullscreen ? getResources().getDrawable(R.drawable.aol_resize)
                    : getResources().getDrawable(R.drawable.aol_fullscreen);
            fullScreenButton.setBackground(drawable);
        }
    }

    /**
     * Loads only when the URL differs from the last one, including a change from null. A new null
     * clears the stored URL but leaves the current image on screen.
     */
    private void updateThumbnail(@NonNull ViewModel viewModel) {
        if ((thumbnailUrl == null && viewModel.thumbnailImageUrl != null)
                || (thumbnailUrl != null && !thumbnailUrl.equals(viewModel.thumbnailImageUrl))) {
            thumbnailUrl = viewModel.thumbnailImageUrl;
            if (thumbnailUrl != null) {
                u1427u2071.ˆˎ(getContext()).ˆˎ(thumbnailView,thumbnailUrl);
            }
        }
    }

    /**
     * Callbacks are compared by reference and replaced, and each flag updates its view only on
     * change, so repeated calls with the same state redraw nothing.
     */
    public void setState(@NonNull ViewState newState) {
        if (state.playCallback != newState.playCallback) {
            state.playCallback = newState.playCallback;
        }
        if (state.rootClickCallback != newState.rootClickCallback) {
            state.rootClickCallback = newState.rootClickCallback;
        }
        if (state.muteCallback != newState.muteCallback) {
            state.muteCallback = newState.muteCallback;
        }
        if (state.volumeVisible != newState.volumeVisible) {
            state.volumeVisible = newState.volumeVisible;
            volumeButton.setVisibility(state.volumeVisible ? VISIBLE : INVISIBLE);
        }
        if (state.fullScreenVisible != newState.fullScreenVisible) {
            state.fullScreenVisible = newState.fullScreenVisible;
            fullScreenButton.setVisibility(state.fullScreenVisible ? VISIBLE : INVISIBLE);
        }
        if (state.muted != newState.muted) {
            state.muted = newState.muted;
            Drawable drawable = state.muted ? getResources().getDrawable(R.drawable.aol_mute)
                    :  getResources().getDrawable(R.drawable.aol_volume);
            volumeButton.setBackground(drawable);
        }
        if (state.controlsVisible != newState.controlsVisible) {
            state.controlsVisible = newState.controlsVisible;
            rootContainer.setVisibility(state.controlsVisible ? VISIBLE : INVISIBLE);
        }
    }
}
