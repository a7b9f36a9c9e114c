/*
 * Drives the top-news card: it requests a news answer from the Cortana proactive client, pages its
 * items in a ViewPager with a dot indicator, and shows a tappable retry panel on failure.
 * loadIfDue chooses between a cached read and a live fetch based on the last fetch time. fetchNews
 * sends one request at a time, guarded by the requesting flag. Results arrive on the listener and
 * are posted to the UI thread, where setAnswer stores them and calls bind. Taps on the update
 * guide or the "more" view open CortanaNewsActivity.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alterel.util.NetworkUtil;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.news.CortanaNewsActivity;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.TopNewsListItemAdapter;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.ui.widget.PageIndicator;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsAnswer;
import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsItem;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder acts as its own page-change listener, to keep the indicator in step, and as the
 * single click listener for both the update guide and the "more" view.
 */
public class TopNewsCardHolder extends CardHolder implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;
    private TopNewsListItemAdapter adapter;

    private View loadingView;
    private TextView updateGuide;
    private PageIndicator pageIndicator;
    private TextView retryTip;
    private ViewPager viewPager;
    private ProgressBar progressBar;

    //缓存上一次加载的新闻时间
    private long lastCacheTime = 0;
    /**
     * The most recent answer from the client, possibly null; bind renders only from this field.
     */
    private CortanaNewsAnswer newsAnswer;
    private ICortanaProactiveClient proactiveClient;

    public TopNewsCardHolder(View itemView, ICortanaProactiveClient client) {
        super(itemView);
        context = itemView.getContext();
        proactiveClient = client;
        initViews(itemView);
        // Loads as soon as the card is created, so cached news can appear before the first bind.
        loadIfDue(false);
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.topnews_item_loading);
        retryTip = (TextView) view.findViewById(R.id.retry_tip);
        retryTip.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) view.findViewById(R.id.progresbar);
        showLoadingProgress();
        // Tapping the loading panel does nothing until showError attaches the retry listener.
        loadingView.setOnClickListener(null);

        // 找到page indicator的view
        pageIndicator = (PageIndicator) view.findViewById(R.id.cortana_news_pageIndicator);
        viewPager = (ViewPager) view.findViewById(R.id.topnews_list);
        adapter = new TopNewsListItemAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        updateGuide = (TextView) view.findViewById(R.id.topnews_card_update_guide);
        updateGuide.setOnClickListener(this);

        View more = view.findViewById(R.id.iv_note_more);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this handler, so they report the same "card" value of 21 and
        // open the same screen.
        ExtraPageView.source = "6";
        UserBehaviorReporter.getInstance().report(false,
                "launcher_corana_negative_page_card_click","card", "21");

        Intent intent = new Intent(context, CortanaNewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bind() {
        if (newsAnswer != null) {
            List<CortanaNewsItem> items = newsAnswer.getItems();
            if (items != null && items.size() > 0) {
                adapter.setItems(items);
                viewPager.setVisibility(View.VISIBLE);

                updateIndicator(adapter.getCount());
                // Restores the dot for the page the adapter last recorded, so a rebind does not
                // reset the visible selection.
                pageIndicator.setCurrentIndex(adapter.getCurrentPosition());

                loadingView.setVisibility(View.GONE);

                long cacheTime = newsAnswer.getCacheTime();
                // lastCacheTime starts at 0, so the first non-zero cache time always moves the
                // pager to item 0. Later rebinds with an unchanged cache time keep the current
                // page.
                if (cacheTime != lastCacheTime) {
                    // 如果回到狗子页以后上次的缓存时间相比于上次有变换则跳会第一个item
                    viewPager.setCurrentItem(0);
                    lastCacheTime = cacheTime;
                }
            } else {
                // An answer with no items is handled like an error with code -2, which falls
                // through to the generic error text.
                showError(-2);
            }

        }
    }

    /**
     * 更新indicator的底部点数
     */
    private void updateIndicator(int indicatorCount) {
        // Old dots are cleared first, so repeated binds do not add more dots than there are items.
        pageIndicator.clearDots();
        for (int i = 0; i < indicatorCount; i++) {
            pageIndicator.addDot();
        }
    }

    public void reload() {
        loadIfDue(false);
    }

    public void setAnswer(CortanaNewsAnswer answer) {
        newsAnswer = answer;
        // Always runs on the UI thread when called from fetchNews. A null answer leaves bind with
        // nothing to do, so the current view stays as it is.
        bind();
    }

    public void showError(long errCode) {
        boolean isError;
        // When the pager is visible and the adapter still holds items, the error is ignored so the
        // news already shown stays on screen. Otherwise the retry panel replaces the pager.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            isError = adapter == null || adapter.getItemSize() <= 0;
        } else {
            isError = true;
        }
        if (isError&&viewPager!=null&&loadingView!=null&&retryTip!=null) {
            viewPager.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // The retry listener removes itself on the first tap, so repeated taps cannot start
            // several loads. It then forces a live fetch through loadIfDue(true).
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingProgress();
                    if (retryTip != null)
                        retryTip.setVisibility(View.INVISIBLE);
                    loadingView.setOnClickListener(null);
                    loadIfDue(true);
                }
            });

            showRetryProgress();
            retryTip.setVisibility(View.VISIBLE);
            boolean isNetWorkAvailable = NetworkUtil.IsNetworkAvailable(LauncherApplication.getInstance());

            // Code -2146435071 always shows the network tip. Code -2146414590 shows it only when
            // no network is detected; every other code, including -2, shows the generic tip.
            if (errCode == -2146435071L || (errCode == -2146414590L && !isNetWorkAvailable)) {
                retryTip.setText(R.string.cortana_proactive_card_error_tips_network);
            } else {
                retryTip.setText(R.string.cortana_proactive_card_error_tips_other);
            }
        }
    }

    /**
     * Swaps the progress bar's drawables to the loading animation; showRetryProgress swaps them to
     * the retry icon on the same bar.
     */
    public void showLoadingProgress() {
        if (progressBar != null && context != null) {
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
        }
    }

    public void showRetryProgress() {
        if(progressBar!=null&&context!=null) {
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
        }
    }

    public int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public void refresh() {
        loadIfDue(false);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the adapter's current position updated, because bind and getCurrentIndex read it
        // back later.
        if (adapter != null) {
            adapter.setCurrentPosition(i);
        }

        if (pageIndicator != null) {
            pageIndicator.setCurrentIndex(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public int getCurrentIndex() {
        return adapter != null ? adapter.getCurrentPosition() : 0;
    }

    /**
     * True while a request is outstanding; it is reset only by the listener's onAnswerResult or
     * onError.
     */
    private boolean requesting = false;

    /**
     * Test-and-set under the holder's monitor: exactly one caller gets true until
     * releaseRequestLock runs, so a second load while a request is in flight is dropped rather
     * than queued.
     */
    private boolean acquireRequestLock() {
        synchronized (this) {
            if (requesting) {
                return false;
            }
            requesting = true;
            return true;
        }
    }

    private void releaseRequestLock() {
        synchronized (this) {
            requesting = false;
        }
    }

    /**
     * 上次拉取时间超过[1个小时]会刷新
     */
    private void loadIfDue(boolean argument) {
        // Does nothing unless the Cortana client is available and top news is enabled in settings.
        if (CortanaHelper.isClientAvailable() && CheetahSettings.getInstance().isTopNewsEnabled()) {
            long lastFetchTime = CheetahSettings.getInstance().getLastNewsFetchTime();
            // The threshold is one hour, 3,600,000 ms. A fetch last done 90 minutes ago, or never
            // (time 0), or a forced retry asks for fresh news; one done 20 minutes ago reads the
            // cache.
            if (lastFetchTime == 0 || (System.currentTimeMillis() - lastFetchTime) > (1 * 60 * 60 * 1000) || argument) {
                // 需要重新加载也就是不用缓存
                fetchNews(false);
            } else {
                //不需要加载新的只要使用缓存即可
                fetchNews(true);
            }
        }
    }

    private void fetchNews(boolean allowCache) {
        if (acquireRequestLock() && proactiveClient != null) {
            boolean isNetWorkAvailable = NetworkUtil.IsNetworkAvailable(LauncherApplication.getInstance());
            // Without a network even a requested live fetch is turned into a cached read, so an
            // offline device still gets whatever news is cached.
            if (!allowCache && isNetWorkAvailable) {
                allowCache = false;
            } else {
                allowCache = true;
            }
            List<CortanaAnswerRequestParams> paramList = new ArrayList<>();
            // 只有实时拉取成功时才记录拉取时间
            final boolean markTime = !allowCache;
            paramList.add(new CortanaAnswerRequestParams("answer://news",
                    allowCache ? Long.MAX_VALUE : 0L));
            proactiveClient.requestAsync(paramList, 10000L, new ICortanaProactiveListener() {
                @Override
                public void onAnswerResult(CortanaProactiveResult cortanaProactiveResult) {
                    // The lock is released before the result is processed, so a new load may start
                    // before this result reaches the UI.
                    releaseRequestLock();
                    CortanaNewsAnswer result = null;
                    if (cortanaProactiveResult != null) {
                        List<CortanaAnswer> answers = cortanaProactiveResult.getAnswers();
                        if (answers != null && answers.size() > 0) {
                            // If the result holds several news answers, the last one in the list
                            // is used.
                            for (CortanaAnswer answer : answers) {
                                if (answer instanceof CortanaNewsAnswer) {
                                    result = (CortanaNewsAnswer) answer;
                                }
                            }
                        }
                    }

                    if (result != null) {
                        if (markTime) {
                            CheetahSettings.getInstance().markNewsFetched();
                        }
                    }

                    final CortanaNewsAnswer finalResult = result;
                    // The listener is not assumed to run on the UI thread, so view updates are
                    // posted there.
                    UiThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // May pass null when no news answer came back; setAnswer then clears
                            // newsAnswer and bind leaves the views unchanged.
                            setAnswer(finalResult);
                        }
                    });
                }

                @Override
                public void onError(long l) {
                    releaseRequestLock();
                    UiThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error code is passed straight to showError, which picks the
                            // retry tip text from it.
                            showError(l);
                        }
                    });
                }
            });
        }
    }
}
