/*
 * Shows a list of video players followed by a loading footer, keeping one Binder and
 * PlaybackStateMiddleware pair per URL in a list indexed by adapter position, alongside the URL
 * list and the request-callback slots. Binding a video row the first time asks the SDK for a
 * player for its URL. On success, middlewares are wired to the binder and the row is rebound, so
 * the binder draws into that row's PlayerView; recycling cuts that link again. Binders resume only
 * while both the visible and active flags are set, through setVisible, setActive and child attach
 * events, and pause on detach. setUrls replaces all this state and appendUrls extends it, and the
 * footer is always the last position.
 */
package com.telbenex.launcher.aol_player.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Binder;
import com.garrobex.mobile.sdk.player.EmptyPlaylistException;
import com.garrobex.mobile.sdk.player.InvalidRendererException;
import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.VideoProvider;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.view.PlayerView;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;
import com.telbenex.launcher.R;
import com.telbenex.launcher.aol_player.AolControlsView;
import com.telbenex.launcher.aol_player.middleware.PlaybackStateMiddleware;
import com.telbenex.launcher.aol_player.middleware.PositionMiddleware;
import com.telbenex.launcher.aol_player.middleware.ProgressMiddleware;
import com.telbenex.launcher.aol_player.middleware.ReportMiddleware;
import com.telbenex.launcher.aol_player.view.AspectFrameLayout;
import com.telbenex.launcher.aol_player.view.FullScreenDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerViewAdapter
 */
public final class AolVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Footer states chosen by setLoadingState: 0 leaves the footer views as they are, 1 shows the
     * progress bar, and 2 shows the text instead.
     */
    private final static int LOADING_STATE_IDEAL = 0;
    private final static int LOADING_STATE_SHOW_LOADING = 1;
    private final static int LOADING_STATE_SHOW_LOAD_FAILED = 2;

    @NonNull
    private final OneSDK sdk;
    @NonNull
    private final LayoutInflater inflater;
    /**
     * Holds one binder and playback-state pair per URL, at the same index as in urls and
     * callbacks; each pair lives until setUrls destroys it.
     */
    @NonNull
    private final ArrayList<Pair<Binder,PlaybackStateMiddleware>> binders = new ArrayList<>();
    /**
     * A non-null entry marks a player request in flight for that position and blocks duplicate
     * requests; it is reset to null on success, and after an error it stays, so a failed position
     * asks no more.
     */
    @NonNull
    private final ArrayList<Player.Callback> callbacks = new ArrayList<>();
    @NonNull
    private final ArrayList<String> urls = new ArrayList<>();
    /**
     * Told of every fullscreen change of any row, after that row's controls have been updated.
     */
    @NonNull
    private final FullScreenDialogHelper.FullScreenCallback fullscreenListener;
    /**
     * Binders run only while both visible and isActive are true; see setVisible.
     */
    private boolean visible;
    /**
     * The footer is type 0 and every URL row is type 1.
     */
    private int footerViewType = 0;
    private int itemViewType = 1;
    private boolean isActive;
	/**
	 * Last position reported by a PositionMiddleware listener; 0 until one reports.
	 */
	private int currentPosition;
    private String category;
    /**
     * One of the LOADING_STATE values, read only when the footer is bound.
     */
    private int loadingState = 0;


    /**
     * PlayerViewHolder
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final AspectFrameLayout container;
        @Nullable
        public PlayerView playerView;
        @Nullable
        public Binder binder;

        @Nullable
        public AolControlsView controls;
        private int reportPosition;
        private String category;


        VideoViewHolder(@NonNull final Context context,String category) {
            // The row's root is the aspect frame itself; attachPlayerView adds the player view
            // into it.
            super(new AspectFrameLayout(context));
            this.category = category;
            container = (AspectFrameLayout) itemView;
            // The frame is given the ratio values 16 and 9 for the player.
            container.setXRatio(16);
            container.setYRatio(9);
        }

        /**
         * Stores the row position and passes it, with the category, to the controls. At bind time
         * the controls are set, because onCreateViewHolder attaches the player view right after
         * construction.
         */
        public void setPosition(int position){
            reportPosition = position;
            if(controls != null){
                controls.setReportParam(category,reportPosition);
            }
        }

        void attachPlayerView(@NonNull PlayerView playerView) {
            this.playerView = playerView;
            controls = (AolControlsView) playerView.getContentControls();
            // The controls show loading until a player is bound to the row.
            final ContentControls.ViewModel newModel = new ContentControls.ViewModel();
            newModel.isLoading = true;
            controls.render(newModel);
            // -1 is MATCH_PARENT for both sides, so the player fills the frame.
            container.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
            // A newly created holder has no binder yet, so for it onBindViewHolder sets the
            // viewport instead.
            if(binder!= null){
                binder.setPlayerViewport(playerView);
            }
            // A toggle flows from the controls to helper.setFullScreen and then to this callback,
            // which updates the controls' own state and then the adapter's listener.
            final FullScreenDialogHelper helper = new FullScreenDialogHelper(playerView, new FullScreenDialogHelper.FullScreenCallback() {
                @Override
                public void onFullScreenChanged(boolean fullScreen) {
                    controls.setFullscreenState(fullScreen);
                    fullscreenListener.onFullScreenChanged(fullScreen);
                }
            });
            controls.setFullscreenListener(new AolControlsView.FullscreenListener() {
                @Override
                public void onFullscreenChanged(boolean fullscreen) {
                    helper.setFullScreen(fullscreen);
                }
            });
        }

    }
    /**
     * LoadingViewHolder
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Creates no binders, so only the footer shows until setUrls or appendUrls is called.
     */
    public AolVideoAdapter(@NonNull final OneSDK sdk,
                           String category,
                           @NonNull final FullScreenDialogHelper.FullScreenCallback fullscreenListener,
                           @NonNull final LayoutInflater inflater) {
        this.sdk = sdk;
        this.fullscreenListener = fullscreenListener;
        this.inflater = inflater;
        this.category  = category;
    }



    /**
     * 创建Viewholder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        // Footer rows inflate the loading layout; every other row gets a new player view from
        // item_recycler, which must inflate to a PlayerView.
        if (viewType == footerViewType) {
            View view = inflater.inflate(R.layout.aol_foot_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            VideoViewHolder vh = new VideoViewHolder(parent.getContext(),category);      // 创建自定义的viewhodler
            vh.attachPlayerView((PlayerView) inflater.inflate(R.layout.item_recycler, parent, false));
            viewHolder = vh;
        }
        return viewHolder;
    }

    /**
     * 绑定Viewholder
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            // The footer reflects loadingState only as it was at bind time; setLoadingState by
            // itself does not rebind it.
            switch (loadingState){
                case LOADING_STATE_IDEAL:  // 空闲
                    break;
                case LOADING_STATE_SHOW_LOADING: //加载中
                    ((LoadingViewHolder) holder).itemView.findViewById(R.id.progress_bar)
                       .setVisibility(View.VISIBLE);
                    ((LoadingViewHolder) holder).itemView.findViewById(R.id.progress_text)
                            .setVisibility(View.GONE);
                    break;
                case LOADING_STATE_SHOW_LOAD_FAILED: //加载完成
                    ((LoadingViewHolder) holder).itemView.findViewById(R.id.progress_bar)
                        .setVisibility(View.GONE);
                    ((LoadingViewHolder) holder).itemView.findViewById(R.id.progress_text)
                            .setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).binder = binders.get(position).first;
            ((VideoViewHolder) holder).setPosition(position);
            // Without a player a request starts (once: a failed one is not repeated); on success,
            // notifyItemChanged rebinds this position and the else branch attaches the viewport.
            if (((VideoViewHolder) holder).binder.getPlayer() == null) {
                loadPlayer(position);
            } else {
                ((VideoViewHolder) holder).binder.setPlayerViewport(((VideoViewHolder) holder).playerView);
            }
        }
    }

    /**
     * 设置loading状态
     */
    public void setLoadingState(int state) {
        loadingState = state;
    }

    /**
     * 回收ViewHolder
     */
    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
        // Resets a row leaving the screen so its views can serve another position: the renderers
        // get empty models, the controls go back to loading, and the binder stops drawing into
        // this player view.
        if (holder instanceof VideoViewHolder) {
            final PlayerView playerView = ((VideoViewHolder) holder).playerView;
            if (playerView != null) {
                {
                    final PlayerViewport.ViewModel newModel = new PlayerViewport.ViewModel();
                    newModel.isContentControlsVisible = true;
                    playerView.render(newModel);
                    // Empty VideoVM models for both the ad and the content renderer clear what the
                    // previous position showed.
                    playerView.getAdVideoRenderer().render(new VideoVM());
                    playerView.getContentVideoRenderer().render(new VideoVM());
                }
            }
            if (((VideoViewHolder) holder).controls != null) {
                final ContentControls.ViewModel newModel = new ContentControls.ViewModel();
                newModel.isLoading = true;
                ((VideoViewHolder) holder).controls.render(newModel);
            }
            // The binder stays in the binders list; only its link to this holder is cut, and the
            // next bind sets a new viewport.
            if (((VideoViewHolder) holder).binder != null) {
                ((VideoViewHolder) holder).binder.setPlayerViewport(null);
                ((VideoViewHolder) holder).binder = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item is the footer: with 3 URLs the count is 4, and with 0 URLs the footer
        // still shows.
        return urls.size() + 1;
    }

    /**
     * 计算item的viewtype
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 URLs, position 3 gives 3 + 1 == 4 and is the footer, while positions 0 to 2 are
        // video rows.
        if (position + 1 == getItemCount()) {
            return footerViewType;
        }
        return itemViewType;
    }

    @Override
    public void onChildViewAttachedToWindow(View childView) {
        // Finds the binder whose viewport is this child's first view and resumes it only while the
        // adapter is visible and active.
        for (int i = 0, size = binders.size(); i < size; i++) {
            final Binder binder = binders.get(i).first;
            final PlayerViewport playerViewport = binder.getPlayerViewport();
            if ((((ViewGroup) childView).getChildAt(0) == playerViewport) && visible && isActive) {
                binder.onResume();
            }
        }
    }

    /**
     * Pauses the binder whose viewport is the detached row's first view, without checking visible
     * or active.
     */
    @Override
    public void onChildViewDetachedFromWindow(View childView) {
        for (int i = 0, size = binders.size(); i < size; i++) {
            final Binder binder = binders.get(i).first;
            final PlayerViewport playerViewport = binder.getPlayerViewport();
            if ((((ViewGroup) childView).getChildAt(0) == playerViewport)) {
                binder.onPause();
            }
        }
    }



    /**
     * Update video urls
     */
    public void setUrls(@NonNull final List<String> urls) {
        // Old binders are destroyed before the lists are cleared, so none keeps running after it
        // is dropped.
        for (Pair<Binder,PlaybackStateMiddleware> pair : binders){
            pair.first.onDestroy();
        }
        binders.clear();
        // With the slots cleared, a reply still in flight finds its slot gone or holding another
        // callback, and isStale discards it.
        callbacks.clear();
        this.urls.clear();
        this.urls.addAll(urls);
        binders.ensureCapacity(this.urls.size());
        callbacks.ensureCapacity(this.urls.size());
        // Each URL gets a new binder pair and an empty request slot, so the three lists stay the
        // same length.
        for (int i = 0; i < urls.size(); i++) {
            binders.add(Pair.create(new Binder(), new PlaybackStateMiddleware()));
            callbacks.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加Url
     */
    public void appendUrls(@NonNull final List<String> urls){
        final int oldUrlsSize = this.urls.size();
        binders.ensureCapacity(binders.size() + urls.size());
        callbacks.ensureCapacity(binders.size() + urls.size());
        // Binders and slots are added alongside the new URLs, so every list covers the new
        // positions before the range is notified.
        for (int i = 0; i < urls.size(); i++) {
            binders.add(Pair.create(new Binder(), new PlaybackStateMiddleware()));
            callbacks.add(null);
        }
        this.urls.addAll(urls);
        // The footer sat at oldUrlsSize, so inserting there pushes it down: with 3 URLs and 2
        // appended, rows 3 and 4 are new and the footer moves to 5.
        notifyItemRangeInserted(oldUrlsSize, urls.size());

    }

    /**
     * 加载播放器
     */
    private void loadPlayer(final int position) {
        // Skips the request while one is in flight for this position or after one failed.
        if (callbacks.get(position) == null) {
            final Player.Callback callback = new Player.Callback() {
                @Override
                public void success(@NonNull Player player) {
                    if (isStale(this, position)) {
                        return;
                    }
                    final Pair<Binder, PlaybackStateMiddleware> pair = binders.get(position);
                    final Binder binder = pair.first;

                    // new Handler() takes the looper of the thread running this callback. The
                    // progress middleware is shared with the playback-state middleware, which is
                    // also marked ready.
                    final ProgressMiddleware progressMiddleware = new ProgressMiddleware(binder, new Handler());
                    final PlaybackStateMiddleware playbackStateMiddleware = pair.second;
                    playbackStateMiddleware.setPlayerReady(true);
                    playbackStateMiddleware.setProgressMiddleware(progressMiddleware);
					// PositionMiddleware gets the whole binders list and this pair; its listener
					// only records the reported position in currentPosition.
					binder.addMiddleware(new PositionMiddleware(binders, pair, new PositionMiddleware.PositionListener() {
                        @Override
                        public void onPositionChanged(int position) {
							currentPosition = position;
                        }
                    }));
                    binder.addMiddleware(playbackStateMiddleware);
                    binder.addMiddleware(progressMiddleware);
                    binder.addMiddleware(new ReportMiddleware());
                    // All four middlewares are added before setPlayer hands the player to the
                    // binder.
                    binder.setPlayer(player);
                    // Clearing the slot ends the in-flight mark; later binds find the binder's
                    // player and do not call loadPlayer.
                    callbacks.set(position, null);
                    notifyItemChanged(position);
                }

                @Override
                public void error(@NonNull Exception e) {
                    // The slot keeps this callback, so a rebind of the failed position sends no
                    // new request.
                }
            };
            callbacks.set(position, callback);
            // The slot is set before the request, so a rebind while the reply is pending finds it
            // taken.
            requestPlayer(urls.get(position), callback);
        }
    }

    /**
     * A reply to a request that setUrls has since dropped with its list.
     */
    private boolean isStale(@NonNull Player.Callback callback, int position) {
        return position >= callbacks.size() || callbacks.get(position) != callback;
    }

    /**
     * 创建player
     */
    private void requestPlayer(@NonNull final String url, @NonNull final Player.Callback callback) {
        // Asks the SDK's video provider for the URL's model, then builds a player from the
        // response. Build failures and provider errors both reach callback.error.
        sdk.getVideoProvider().requestVideoModel(url, false, null, new VideoProvider.Callback() {
            @Override
            public void success(@NonNull final VideoProviderResponse response) {
                try {
                    callback.success(sdk.createBuilder().buildFrom(response));
                } catch (EmptyPlaylistException | InvalidRendererException ex) {
                    callback.error(ex);
                }
            }

            @Override
            public void error(@NonNull final Exception e) {
                callback.error(e);
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Stores the flag, passes it to every playback-state middleware, then reapplies the current
     * visibility so binders resume or pause under the new combination.
     */
    public void setActive(boolean active) {
        isActive = active;
        for(Pair<Binder,PlaybackStateMiddleware> pair : binders){
            pair.second.setActive(isActive);
        }
        setVisible(visible);
    }

    /**
     * Applies to every binder, not just those on screen: each resumes when visible and active are
     * both true and pauses otherwise, so active but hidden pauses them all.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        for (Pair<Binder,PlaybackStateMiddleware> pair : binders){
            if(pair != null){
                Binder binder = pair.first;
                if(this.visible && isActive){
                    binder.onResume();
                }else{
                    binder.onPause();
                }
            }
        }
    }

}
