/*
 * Fetches a batch of news from the Cortana more-news client and turns it into a flat list of rows,
 * with ad placeholder rows between the news rows unless the app config disables ads. loadNews
 * starts the asynchronous request. The callback builds the rows, then posts delivery through
 * ThreadManager, where the released flag is checked so that a loader that has been released
 * delivers nothing. A null result, or a result with no answer, reaches the listener as
 * onError2(-1).
 */
package com.telbenex.launcher.cortana.news;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;
import com.telbenex.launcher.AppConfig;
import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsItem;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.morenews.CortanaMoreNewsResult;
import com.microsoft.cortana.sdk.api.morenews.ICortanaMoreNewsClient;
import com.microsoft.cortana.sdk.api.morenews.ICortanaMoreNewsListener;

import java.util.ArrayList;
import java.util.List;

public class CortanaMoreNewsLoader {
    /**
     * Created once in the constructor and set to null by release, after which loadNews does
     * nothing.
     */
    private ICortanaMoreNewsClient client;
    /**
     * Volatile because release writes it and runnables posted from the client's callbacks read it.
     */
    private volatile boolean released;

    public CortanaMoreNewsLoader() {
        client = CortanaManager.getInstance().createMoreNewsClient();
    }

    /**
     * count goes straight to the client and the second argument is fixed to true. Each callback
     * leads to at most one of onResult2 or onError2.
     */
    public void loadNews(int count, final NewsLoadListener listener) {
        if (this.client != null) {
            this.client.requestMoreNewsAsync(count, true, new ICortanaMoreNewsListener() {
                @Override
                public void onResult(final CortanaMoreNewsResult result) {
                    // Rows are built before posting, so the posted runnable only hands over a
                    // finished list; null here means the result had no answer.
                    final List<NewsListItem> items = buildItems(result);
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                if (items != null) {
                                    if (listener != null) {
                                        listener.onResult2(items);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError2(-1);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(final long rCode) {
                    // Checked inside the runnable as well, so a release after posting drops the
                    // error.
                    if (!released) {
                        ThreadManager.post(0, new Runnable() {
                            @Override
                            public void run() {
                                if (!released && listener != null) {
                                    listener.onError2(rCode);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns null when result or its answer is null; otherwise it returns a new mutable list,
     * possibly empty, of NewsItem rows in source order with AdItem rows interleaved. Items with a
     * null title are dropped and do not advance the counter. Example with six titled items and ads
     * enabled: N1 N2 Ad N3 N4 N5 N6 Ad. The counter reaches 1 on N1 and fires on N2, then counts
     * 1, 2, 3 on N3 to N5 and fires on N6.
     */
    private static List<NewsListItem> buildItems(CortanaMoreNewsResult result) {
        List<NewsListItem> items = null;
        if (result != null && result.getAnswer() != null) {
            // Iterates over a copy of the answer's items, not the answer's own list.
            List<CortanaNewsItem> newsItems = new ArrayList(result.getAnswer().getItems());
            items = new ArrayList<>();
            boolean first = true;
            int adPlaceholder = 0;
            boolean adDisabled = AppConfig.getInstance().isAdsDisabled();
            for (CortanaNewsItem item : newsItems) {
                if (item.getTitle() != null) {
                    NewsItem newsItem = new NewsItem();
                    newsItem.item = item;
                    items.add(newsItem);

                    // An ad slot follows the second news item, then every fourth one.
                    if (!adDisabled) {
                        // first stays true only until the first ad is placed, and it switches the
                        // threshold from 1 to 3.
                        if (first) {
                            if (adPlaceholder == 1) {
                                items.add(new AdItem());
                                adPlaceholder = 0;
                                first = false;
                            } else {
                                adPlaceholder++;
                            }
                        } else {
                            if (adPlaceholder == 3) {
                                items.add(new AdItem());
                                adPlaceholder = 0;
                            } else {
                                adPlaceholder++;
                            }
                        }
                    }

                }
            }
        }
        return items;
    }

    /**
     * A request already in flight is not cancelled: its rows are still built, but the released
     * checks in the posted runnables drop them.
     */
    public void release() {
        client = null;
        released = true;
    }

    public static interface NewsLoadListener {
        public void onResult2(List<NewsListItem> items);

        public void onError2(long errorCode);
    }

    public static class NewsListItem {
    }

    public static class NewsItem extends NewsListItem {
        public CortanaNewsItem item;
    }

    public static class LoadingItem extends NewsListItem {
    }

    /**
     * ad is null when the row is created; hasAd reports whether one has been assigned since.
     */
    public static class AdItem extends NewsListItem {
        public u2c6u2ce_2 ad;

        public boolean hasAd() {
            return ad != null;
        }
    }
}
