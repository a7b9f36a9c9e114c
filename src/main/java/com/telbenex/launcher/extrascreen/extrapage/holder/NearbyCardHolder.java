/*
 * Shows nearby restaurants from a proactive answer service as a horizontal list inside a card,
 * with loading, retry and error states. Loading starts in the constructor: loadNearby first tries
 * the client's cache, then asks a location provider for a fix, and that fix decides whether
 * requestAnswers may accept a cached answer or must ask for a fresh one. Results from either path
 * go through handleResult, which posts setAnswer to the UI thread so that bind can fill the
 * adapter. Positions are shared through the SettingsModel singleton: a fix is saved as the current
 * latitude and longitude, and bind copies that pair into the cached pair that later distance
 * checks compare against. Failures reach showError, which swaps the list for a tap-to-retry view.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alterel.util.NetworkUtil;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.SettingsModel;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.impl.location.CortanaLocationProvider;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.NearbyRestaurantAdapter;
import com.telbenex.launcher.weather.locate.LocationHelper;
import com.telbenex.launcher.weather.locate.LocationResult;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantItem;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

public class NearbyCardHolder extends CardHolder implements View.OnClickListener{

    private ICortanaProactiveClient proactiveClient;
    private Context context;
    private View loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NearbyRestaurantAdapter adapter;
    private TextView retryTip;
    private TextView updateTimeView;
    private CortanaLocationProvider locationRequester;
    /**
     * Most recently received answer; it stays null until a result arrives, and bind does nothing
     * while it is null.
     */
    private CortanaRestaurantAnswer answer;
    /**
     * Cache time of the answer last bound, starting at 0; bind compares it against each new answer
     * to tell new data from a rebind of the same data.
     */
    private long lastCacheTime;
    private ProgressBar progressBar;

    public NearbyCardHolder(View itemView, ICortanaProactiveClient proactiveClient) {
        super(itemView);
        context = itemView.getContext();
        this.proactiveClient = proactiveClient;

        // Views are set up before loading starts because a load may end in bind or showError, and
        // both use these views.
        initViews(itemView);
        loadNearby(false);
    }

    private void initViews(View itemView) {
        loadingView = itemView.findViewById(R.id.nearby_item_loading);

        retryTip = (TextView) itemView.findViewById(R.id.retry_tip);
        retryTip.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) itemView.findViewById(R.id.progresbar);
        setProgressAnimation();

        // The loading view starts with no click handler; showError installs the retry handler only
        // when an error is actually shown.
        loadingView.setOnClickListener(null);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.nearby_list);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NearbyRestaurantAdapter(context);
        recyclerView.setAdapter(adapter);

        updateTimeView = (TextView) itemView.findViewById(R.id.nearby_card_update_time);
        // The update-time label and the more icon both route to onClick below.
        updateTimeView.setOnClickListener(this);

        itemView.findViewById(R.id.iv_note_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The static source is set before the answer check, so it changes even when the tap opens
        // nothing.
        ExtraPageView.source = "6";
        // A tap only opens the more link once an answer is bound; before that it has no other
        // effect.
        if (answer != null && context != null) {
            CortanaHelper.startCortanaActivity(context, answer.getMoreLink(), true);
            UserBehaviorReporter.getInstance().report(false, "launcher_corana_negative_page_card_click", "card", "11");
            CortanaClient cortanaClient = CortanaManager2.getInstance();
            if (cortanaClient != null) {
                cortanaClient.logEvent(true, "launcher_cortana_active_status", "status", "1",
                        "source", "6");
            }
        }
    }

    @Override
    public void bind() {
        // With an answer but no items, this shows error -2, which showError treats as the generic
        // error case.
        if (answer != null) {
            List<CortanaRestaurantItem> items = answer.getItems();
            if (items != null && items.size() > 0) {
                long cacheTime = answer.getCacheTime();
                SettingsModel settings = SettingsModel.getInstance();
                // The last fix becomes the cached position the distances are measured from.
                float cachedLongitude = settings.getLongitude();
                float cachedLatitude = settings.getLatitude();
                settings.setCachedLongitude(cachedLongitude);
                settings.setCachedLatitude(cachedLatitude);
                // The adapter gets the same position that was just stored as cached, so the
                // distances it shows match the later distance checks.
                adapter.updateRestaurants(items, cachedLatitude, cachedLongitude);

                recyclerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // A cache time of 0 leaves the previous update-time text in place.
                if (cacheTime != 0) {
                    // Only the clock time is shown, on a 24-hour clock.
                    String time = DateUtils.formatDateTime(LauncherApplication.getAppContext(),
                            cacheTime,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                    updateTimeView.setText(String.format(context.getString(R.string.cortana_nearby_update_time_format), time));
                }

                if (cacheTime != lastCacheTime) {
                    // 新数据，位置移动到第一条
                    recyclerView.smoothScrollToPosition(0);
                    lastCacheTime = cacheTime;
                }
            } else {
                showError(-2);
            }
        }
    }

    /**
     * Both refresh and reloadCard load with isRetry false, so a cached answer may be reused when
     * the position has barely changed.
     */
    public void refresh() {
        loadNearby(false);
    }

    /**
     * This is reached on the UI thread through handleResult, so it can bind the views directly.
     */
    public void setAnswer(CortanaRestaurantAnswer answer) {
        this.answer = answer;
        bind();
    }

    /**
     * Does nothing while the list is visible and has items, so a failed refresh keeps showing the
     * last good answer; it also does nothing if any of the three views is missing.
     */
    public void showError(long errorCode) {
        if (recyclerView == null ||
                recyclerView.getVisibility() != View.VISIBLE ||
                adapter == null || adapter.getItemCount() <= 0) {
            if (recyclerView != null &&
                    loadingView != null &&
                    retryTip != null) {
                recyclerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // Tapping the error view restores the spinner, hides the tip and reloads with
                // isRetry true, which asks for a fresh answer.
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setProgressAnimation();
                        if (retryTip != null) {
                            retryTip.setVisibility(View.INVISIBLE);
                        }
                        // The handler removes itself so that repeated taps during a retry start no
                        // extra loads; the next failure installs it again.
                        loadingView.setOnClickListener(null);
                        loadNearby(true);
                    }
                });
                // The progress bar shows a static retry icon while the error is shown;
                // setProgressAnimation swaps the spinner drawable back.
                setProgressIcon();
                boolean isNetworkAvailable = NetworkUtil.IsNetworkAvailable(LauncherApplication.getContext());
                retryTip.setVisibility(View.VISIBLE);
                // Network-related error codes, or an I/O error while offline
                if (errorCode == -2146435071L || errorCode == -101L ||
                        (errorCode == -2146414590L && !isNetworkAvailable)) {
                    retryTip.setText(R.string.cortana_proactive_card_error_tips_network);
                    CortanaHelper.logEvent(false, "launcher_cortana_card_error", "value", "2");
                } else if (errorCode == -1) {
                    retryTip.setText(R.string.cortana_proactive_card_error_tips_gps);
                    CortanaHelper.logEvent(false, "launcher_cortana_card_error", "value", "1");
                } else {
                    retryTip.setText(R.string.cortana_proactive_card_error_tips_other);
                    CortanaHelper.logEvent(false, "launcher_cortana_card_error", "value", "3");

                }
            }
        }
    }

    public void setProgressAnimation() {
        if (progressBar != null && context != null) {
            progressBar.setIndeterminateDrawable(
                    context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
            progressBar.setProgressDrawable(
                    context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
        }
    }

    public void setProgressIcon() {
        if (progressBar != null && context != null) {
            progressBar.setIndeterminateDrawable(
                    context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
            progressBar.setProgressDrawable(
                    context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
        }
    }

    public int getItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Returns RecyclerView.NO_POSITION when no item is fully visible, and 0 when there is no
     * layout manager.
     */
    public int getLastVisiblePosition() {
        return layoutManager != null ? layoutManager.findLastCompletelyVisibleItemPosition() : 0;
    }

    public void reloadCard() {
        loadNearby(false);
    }

    private void loadNearby(final boolean isRetry) {
        // If the client is unavailable, nothing loads and no error is shown, so the card keeps its
        // current state.
        if (!CortanaHelper.isClientAvailable()) {
            return;
        }
        // The provider and its listener are created once and reused by every later load.
        if (locationRequester == null) {
            locationRequester = new CortanaLocationProvider(
                    LauncherApplication.getContext(),
                    new CortanaLocationProvider.LocationListener2() {
                        @Override
                        public void onLoadStart() {
                        }

                        @Override
                        public void onLoadFailed(int errorCode) {
                            showError(errorCode);
                        }

                        @Override
                        public void onTimeout() {
                            showError(-1);
                        }

                        @Override
                        public void onLocated(LocationResult result) {
                            // A zero latitude or longitude is treated as no fix and is not saved.
                            if (result != null && result.latitude != 0 && result.longitude != 0) {
                                SettingsModel.getInstance().setLatitude((float)result.latitude);
                                SettingsModel.getInstance().setLongitude((float)result.longitude);
                                SettingsModel.getInstance().save();
                            }
                            float distance = computeDistance(result);
                            // A null result or zero coordinates give distance 0, which allows the
                            // cache unless this is a retry. Moving 12.5 km from the cached spot
                            // gives 12.5, which is over 10 and forces a fresh request. So does -1
                            // (no cached position).
                            if ((result != null && (distance == -1 || distance > 10)) || isRetry) {
                                requestAnswers(false);
                            } else {
                                requestAnswers(true);
                            }
                        }
                    });
        }
        // Float.MAX_VALUE in either cached value is treated as no cached position, both here and
        // in computeDistance.
        float cachedLatitude = SettingsModel.getInstance().getCachedLatitude();
        float cachedLongitude = SettingsModel.getInstance().getCachedLongitude();
        // The cache is read only while no answer is bound; after that, loads go straight to the
        // location request.
        if (answer == null) {
            List<CortanaAnswerRequestParams> answers = new ArrayList<CortanaAnswerRequestParams>();
            answers.add(new CortanaAnswerRequestParams("answer://nearby/restaurants", Long.MAX_VALUE));
            CortanaProactiveResult result = null;
            if (proactiveClient != null) {
                // readCache returns its result directly, so a cache hit is handled here without
                // waiting for a fix.
                result = proactiveClient.readCache(answers);
            }
            if (result != null) {
                handleResult(result);
            } else {
                // With no cache hit and no cached position, the last known location is stored as
                // the current position (index 1 as latitude, index 0 as longitude) and a fresh
                // request is sent without waiting for the new fix.
                if (cachedLatitude == Float.MAX_VALUE || cachedLongitude == Float.MAX_VALUE) {
                    double[] lastLocation = LocationHelper.getInstance().getLocation();
                    if (lastLocation != null && lastLocation[0] != 0 && lastLocation[1] != 0) {
                        SettingsModel.getInstance().setLatitude((float) lastLocation[1]);
                        SettingsModel.getInstance().setLongitude((float) lastLocation[0]);
                        requestAnswers(false);
                    }
                }
            }
        }
        // The location load runs even after a cache hit, so a new fix can still replace the cached
        // answer.
        locationRequester.load();
    }

    /**
     * Returns kilometres from the cached position to the fix. It returns 0 when the fix is null or
     * has a zero coordinate, and -1 when the cached position is 0 or Float.MAX_VALUE in either
     * value.
     */
    private float computeDistance(LocationResult result) {
        float distance = 0;
        if (result != null && result.latitude != 0 && result.longitude != 0) {
            float cacheLatitude = SettingsModel.getInstance().getCachedLatitude();
            float cacheLongitude = SettingsModel.getInstance().getCachedLongitude();
            if (cacheLatitude != 0 && cacheLongitude != 0
                    && cacheLatitude != Float.MAX_VALUE && cacheLongitude != Float.MAX_VALUE) {
                float[] results = new float[1];
                Location.distanceBetween(cacheLatitude, cacheLongitude,
                        result.latitude, result.longitude, results);
                // Location.distanceBetween writes metres into results[0]; dividing by 1000 gives
                // kilometres, so 12,500 m becomes 12.5.
                distance = results[0] / 1000;
            } else {
                distance = -1;
            }
        }
        return distance;
    }

    private void requestAnswers(boolean isUseCache) {
        if (proactiveClient != null) {
            boolean isNetworkAvailable = NetworkUtil.IsNetworkAvailable(LauncherApplication.getContext());
            // With no network, the cache is always allowed, even when the caller asked for a fresh
            // answer.
            isUseCache = isUseCache || !isNetworkAvailable;
            List<CortanaAnswerRequestParams> params = new ArrayList<CortanaAnswerRequestParams>();
            params.add(new CortanaAnswerRequestParams("answer://nearby/restaurants",
                    isUseCache ? Long.MAX_VALUE : 0));
            // onError is posted to the UI thread here, while onAnswerResult goes through
            // handleResult, which posts on its own.
            proactiveClient.requestAsync(params, 10*1000, new ICortanaProactiveListener() {
                @Override
                public void onAnswerResult(CortanaProactiveResult result) {
                    handleResult(result);
                }

                @Override
                public void onError(final long error) {
                    UiThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * If several restaurant answers are present, the last one wins. With none, null is posted, and
     * setAnswer(null) clears the stored answer so that bind leaves the views unchanged.
     */
    private void handleResult(CortanaProactiveResult result) {
        CortanaRestaurantAnswer answer = null;
        if (result != null) {
            List<CortanaAnswer> answers = result.getAnswers();
            if (answers != null && answers.size() > 0) {
                for (CortanaAnswer restaurantAnswer : answers) {
                    if (restaurantAnswer instanceof CortanaRestaurantAnswer) {
                        answer = (CortanaRestaurantAnswer) restaurantAnswer;
                    }
                }
            }
        }
        // A final copy is needed because the anonymous Runnable can capture only final locals.
        final CortanaRestaurantAnswer finalAnswer = answer;
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAnswer(finalAnswer);
            }
        });
    }
}
