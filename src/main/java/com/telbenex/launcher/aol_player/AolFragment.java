/*
 * Shows one category of videos as a scrolling list that is filled in pages through the shared list
 * loader and played through the host activity's player SDK. onCreateView reads the category from
 * the arguments and takes the SDK from the hosting AolActivity. Only when that SDK is non-null
 * does it build the list and start a refresh. A refresh listener swaps in a fresh adapter holding
 * the first page. A load-more listener appends pages when the list is scrolled to its end, while
 * fewer than 20 items are held. Visibility hints, configuration changes and full-screen changes go
 * to the adapter or are used to restore scroll position and screen orientation.
 */
package com.telbenex.launcher.aol_player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garrobex.mobile.sdk.player.OneSDK;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.aol_player.adapter.AolVideoAdapter;
import com.telbenex.launcher.aol_player.view.FullScreenDialogHelper;
import com.telbenex.launcher.loader.CachedResponse;
import com.telbenex.launcher.loader.ListLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AolFragment extends Fragment {
    private RecyclerView recyclerView;
    private AolVideoAdapter adapter;
    private OneSDK oneSdk;
    private boolean initialized = false;
    /**
     * Holds each item's vid, not its title, in list order; a refresh rebuilds it, load-more
     * extends it, and it is what the adapter receives.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Refilled with each item's thumbnail on refresh, in step with titles.
     */
    private List<String> thumbnails = new ArrayList<>();
    private ProgressBar loadingBar;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListener loadMoreListener;
    private RefreshListener refreshListener;
    /**
     * True while a load-more request is outstanding, so reaching the list end again sends no
     * second request; both listeners clear it.
     */
    private boolean loadingMore = false;
    private boolean userVisible;
    /**
     * Count of loaded items that gates paging: scroll-triggered loads stop once it reaches 20, and
     * a failed refresh resets it to 0.
     */
    private int loadedCount;
    private LayoutInflater layoutInflater;
    private String categoryId;
    private String category;
    /**
     * Orientation the activity requested when full screen was entered, restored on exit; null
     * until full screen is first entered.
     */
    private Integer savedOrientation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        if (adapter != null) {
            adapter.setActive(visibleToUser);
            if (visibleToUser && recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The hint is checked again because the page may have been hidden during
                        // the delay; the item is placed 20 px from the top.
                        if (AolFragment.this.getUserVisibleHint()) {
                            int position = adapter.getCurrentPosition();
                            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 20);
                        }
                    }
                }, 300);

            }
        }
    }

    public AolFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString("category");
            categoryId = args.getString("category_id");
        }
        // The spinner stays visible until the first refresh answers, and stays for good when no
        // SDK is available.
        View root = inflater.inflate(R.layout.fragment_aol, container, false);
        loadingBar = (ProgressBar) root.findViewById(R.id.activity_loading);
        loadingBar.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        // Fails fast unless the fragment is attached to an AolActivity, because the SDK is read
        // from that activity.
        if (activity == null) {
            throw new IllegalStateException("Fragment is not attached to activity");
        }
        if (!(activity instanceof AolActivity)) {
            throw new IllegalStateException("Fragment should be used in conjunction with AolActivity");
        }
        this.oneSdk = ((AolActivity)activity).getSdk();
        // Without an SDK the list is never built and no request is made.
        if (this.oneSdk != null) {
            initViews(root);
        }
        return root;
    }

    private void initViews(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext().getApplicationContext());
        recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        loadedCount = 0;
        float fraction = 8.0f;
        // 8 dp converted to pixels for the row spacing, e.g. 24 px at a display density of 3.0.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fraction, this.getResources().getDisplayMetrics());
        SpacingDecoration decoration = new SpacingDecoration((int) spacing);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Uses the last partly visible position. With 10 items, position 9 visible
                        // gives 9 + 1 == 10, which asks for more only while loadedCount is below
                        // 20.
                        int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) AolFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (lastCompletelyVisibleItemPosition + 1 == adapter.getItemCount()) {
                            if (loadedCount < 20) {
                                loadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // The first load runs without the swipe indicator; the separate spinner shows progress
        // instead.
        refreshLayout.setRefreshing(false);
        refreshList();
    }

    /**
     * A refresh always asks for the first page; on success its listener replaces the adapter
     * entirely.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.setLoadingState(1);
        }
        ListLoader.LoadType type = ListLoader.LoadType.Refresh;

        if (oneSdk != null) {
            refreshListener = new RefreshListener(ListLoader.LoadType.Refresh);
            refreshListener.setType(type);
            AolListLoader.getInstance().loadCategory(refreshListener, ListLoader.LoadType.Refresh, this.category);
        }
    }

    private void loadMore() {
        if (adapter != null) {
            adapter.setLoadingState(1);
        }
        ListLoader.LoadType type = ListLoader.LoadType.LoadMore;
        if (oneSdk != null) {
            // A new listener is made on every call, but a request is sent only when none is
            // outstanding. loadingMore is then set, so later list ends are ignored until a
            // listener clears it.
            loadMoreListener = new LoadMoreListener(ListLoader.LoadType.LoadMore);
            loadMoreListener.setType(type);
            if (!loadingMore) {
                AolListLoader.getInstance().loadCategory(loadMoreListener, ListLoader.LoadType.LoadMore, this.category);
                loadingMore = true;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Reports a category click with the category id on every resume, not just the first.
        UserBehaviorReporter.getInstance().report(false, "launcher_category_click", "click_category", categoryId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the rows' players as a refresh does, which completes each playback session.
        if (adapter != null) {
            adapter.setUrls(new ArrayList<String>());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            if (recyclerView != null ) {
                // Captures the adapter's current item now. 300 ms later it scrolls back to that
                // item, but only if the page is still visible.
                final int position = adapter.getCurrentPosition();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AolFragment.this.getUserVisibleHint()) {
                            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 20);
                        };
                    }
                }, 300);
            }
        }
    }

    /**
     * Separate from the user-visible hint. It is stored so that each new adapter built on refresh
     * starts with the same visibility.
     */
    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
        if (adapter != null) {
            adapter.setVisible(this.userVisible);
        }
    }

    /**
     * Handles refresh results. On success it rebuilds the data and a new adapter inside a block
     * posted to the list view, so views change on the UI thread.
     */
    private class RefreshListener implements ListLoader.LoadListener<CachedResponse> {
        private ListLoader.LoadType type;

        public RefreshListener(final ListLoader.LoadType type) {
            this.type = type;
        }

        public void setType(final ListLoader.LoadType type) {
            this.type = type;
        }

        @Override
        public void onSuccess(JSONObject response, final CachedResponse data) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    List<AolListLoader.VideoItem> list = data.getItems();
                    titles.clear();
                    thumbnails.clear();
                    for (AolListLoader.VideoItem item : list) {
                        titles.add(item.getVid());
                        thumbnails.add(item.getThumbnails());
                    }
                    // The first page's size becomes loadedCount; e.g. a first page of 20 items
                    // stops paging at once and sets the adapter to state 2.
                    loadedCount = list.size();
                    recyclerView.setItemAnimator(null);
                    if (adapter != null) {
                        // The old adapter's listener and players go before a new adapter replaces it.
                        recyclerView.removeOnChildAttachStateChangeListener(adapter);
                        adapter.setUrls(new ArrayList<String>());
                    }
                    adapter = new AolVideoAdapter(oneSdk, categoryId, new FullScreenDialogHelper.FullScreenCallback() {
                        @Override
                        public void onFullScreenChanged(boolean isFullScreen) {
                            if (isFullScreen) {
                                // The current orientation is saved before full sensor rotation is
                                // allowed, so leaving full screen can put it back.
                                savedOrientation = AolFragment.this.getActivity().getRequestedOrientation();

                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the 300 ms delay the fragment may be detached, so
                                        // a null activity is skipped.
                                        FragmentActivity activity = AolFragment.this.getActivity();
                                        if (activity != null) {
                                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                                        }
                                    }
                                }, 300);
                            } else {
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentActivity activity = AolFragment.this.getActivity();
                                        if (savedOrientation != null && activity != null) {
                                            activity.setRequestedOrientation(savedOrientation);
                                        }
                                    }
                                }, 300);
                            }
                        }
                    }, layoutInflater);
                    // The new adapter gets the current hint, visibility and ids before it is
                    // attached. It is then registered to hear rows attach and detach.
                    adapter.setActive(getUserVisibleHint());
                    adapter.setVisible(userVisible);
                    adapter.setUrls(titles);
                    recyclerView.setAdapter(adapter);
                    recyclerView.addOnChildAttachStateChangeListener(adapter);
                    if (loadedCount >= 20) {
                        adapter.setLoadingState(2);
                        adapter.notifyDataSetChanged();
                    }
                    UserBehaviorReporter.getInstance().report(false, "launcher_video_listshow", "result", "0", "reason", "2", "num", String.valueOf(titles.size()), "category", categoryId);
                }
            });
            // Cleared right away on the calling thread, before the posted block runs.
            loadingMore = false;
        }

        @Override
        public void onError(JSONObject response, int errorCode, CachedResponse data) {
            // Unlike onSuccess, this runs directly rather than posted. Zeroing loadedCount keeps
            // scroll-triggered paging possible afterwards.
            loadingBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            loadedCount = 0;
            UserBehaviorReporter.getInstance().report(false, "launcher_video_listshow", "result", "1", "reason", "1", "num", "0", "category", categoryId);
            loadingMore = false;
        }
    }

    /**
     * Handles load-more results by appending the new page's ids to titles and to the current
     * adapter.
     */
    private class LoadMoreListener implements ListLoader.LoadListener<CachedResponse> {
        private ListLoader.LoadType type;

        public LoadMoreListener(final ListLoader.LoadType type) {
            this.type = type;
        }

        public void setType(final ListLoader.LoadType type) {
            this.type = type;
        }

        @Override
        public void onSuccess(JSONObject response, final CachedResponse data) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    List<AolListLoader.VideoItem> list = data.getItems();
                    // An empty page sets state 2 and redraws but leaves loadedCount alone, so a
                    // later scroll to the end can ask again.
                    if (list.size() > 0) {
                        List<String> newUrls = new ArrayList<>();
                        List<String> newThumbnails = new ArrayList<>();
                        for (AolListLoader.VideoItem item : list) {
                            newThumbnails.add(item.getThumbnails());
                            newUrls.add(item.getVid());
                        }
                        titles.addAll(newUrls);
                        // loadedCount becomes the total held; e.g. 10 held plus 10 new gives 20,
                        // which sets state 2 and stops further scroll-triggered loads.
                        loadedCount = titles.size();

                        if (adapter != null) {
                            adapter.appendUrls(newUrls);
                        }
                        if (loadedCount >= 20) {
                            if (adapter != null) {
                                adapter.setLoadingState(2);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        UserBehaviorReporter.getInstance().report(false, "launcher_video_listshow", "result", "0", "reason", "2", "num", String.valueOf(titles.size()), "category", categoryId);
                    } else {
                        if (adapter != null) {
                            adapter.setLoadingState(2);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            loadingMore = false;
        }

        @Override
        public void onError(JSONObject response, int errorCode, CachedResponse data) {
            // A failed page still sets state 2 and redraws, then reports a failed list show.
            refreshLayout.setRefreshing(false);
            if (adapter != null) {
                adapter.setLoadingState(2);
                adapter.notifyDataSetChanged();
            }
            UserBehaviorReporter.getInstance().report(false, "launcher_video_listshow", "result", "1", "reason", "1", "num", "0", "category", categoryId);
            loadingMore = false;
        }
    }
}
