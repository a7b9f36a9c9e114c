/*
 * Loads ads in two stages: start downloads a JSON response from requestUrl and gives listeners
 * pods of AdResult holders that have no ad yet, then requestAd fills one holder at a time by
 * parsing its inline VAST XML or downloading its URL. When a parsed ad has its xml field set, that
 * value is fetched through AdLoader2 as the next document and merged into the holder until the
 * chain ends or three steps have run. Every async task goes into pendingTasks so stop can cancel
 * them all, and the two timeouts are armed by clear and disarmed by stop.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdFetcher extends AdLoader<VastAd, AdMetadata> {

    /**
     * Address of the JSON ad response that start downloads.
     */
    @NonNull
    private final String requestUrl;
    /**
     * Passed as the second argument to every download this class starts; may be null.
     */
    @Nullable
    private final String fallbackUrl;

    /**
     * Tasks started by start and fetchWrapper, kept so stop can cancel them; entries are removed
     * only by stop.
     */
    @NonNull
    private final HashSet<AsyncTask<String, Void, byte[]>> pendingTasks = new HashSet<>();

    /**
     * Built once in the constructor; clear posts its two tasks and stop removes them.
     */
    @NonNull
    private final Timeout timer;

    public AdFetcher(@NonNull String requestUrl, @Nullable String fallbackUrl, long softTimeoutMillis, long hardTimeoutMillis, @NonNull Handler handler) {

        // delayMillis is inherited from AdLoader and takes the hard timeout value.
        delayMillis = hardTimeoutMillis;
        this.requestUrl = requestUrl;
        this.fallbackUrl = fallbackUrl;
        timer = new Timeout(softTimeoutMillis, hardTimeoutMillis, handler);
        // Each timer callback is forwarded to every listener registered at the moment it fires.
        timer.listener = new Timeout.TimeoutListener() {
            @Override
            public void onSoftTimeout() {
                for (LoaderListener listener : listeners) {
                    listener.onQueueEmpty();
                }
            }

            @Override
            public void onHardTimeout() {
                for (LoaderListener listener : listeners) {
                    listener.onLoadStarted();
                }
            }
        };
    }

    /**
     * Folds one step's result into the holder, then either finishes the holder or follows the next
     * link. attempts counts steps, so an inline parse followed by two fetched documents ends at
     * attempts 3 even if the last document still carries xml. Example: empty holder and ad2 with
     * xml set gives holder.ad = ad2 and attempts 1, and ad2.xml is then fetched as the next URL.
     */
    private void mergeAd(@NonNull final AdResult<VastAd, AdMetadata> holder, @Nullable VastAd ad2, long millis) {
        holder.attempts++;
        VastAd ad1 = holder.ad;
        // First result: taken as is and tied to the holder's source metadata.
        if (ad1 == null) {
            holder.ad = ad2;
            if (ad2 != null) {
                ad2.metadata = holder.source;
            }
        } else {
            if (ad2 != null) {
                // Tracking URLs accumulate across the chain, earlier documents first.
                final VastAd.TrackingEvents trackingEvents = new VastAd.TrackingEvents(ad1.trackingEvents, ad2.trackingEvents);
                // A click-through comes only from the newest document; an earlier one is not
                // carried over.
                final VastAd.ClickThrough clickThrough = (ad2.clickThrough == null) ? null : new VastAd.ClickThrough(ad2.clickThrough.clickUrl, ad2.clickThrough.clickTrackingUrl);
                final VastAd merged;
                // With a click-through the inline constructor is used, which leaves xml and
                // mediaFile null; otherwise the newest xml is kept. The continuation check below
                // reads ad2.xml, not the merged ad.
                if (clickThrough != null) {
                    merged = new VastAd(ad2.url, trackingEvents, clickThrough, null, ad1.isLinear, ad1.isInteractive);
                } else {
                    merged = new VastAd(ad2.url, ad2.xml, trackingEvents, ad1.isLinear, ad1.isInteractive);
                }
                // Metadata and the linear and interactive flags stay those of the first ad, so the
                // metadata attached at the start of the chain survives each merge.
                merged.metadata = ad1.metadata;
                ad1 = merged;
            }
            // A null ad2 leaves the earlier ad in place.
            holder.ad = ad1;
        }
        // Load time adds up across all steps of the chain.
        holder.loadTimeMillis += millis;
        // Stops on a missing result, on a document with no further link, or at the third step;
        // otherwise continues asynchronously through fetchWrapper.
        if (ad2 == null || ad2.xml == null || holder.attempts >= 3) {
            holder.state = AdResult.State.COMPLETE;
            for (final LoaderListener<VastAd, AdMetadata> listener : listeners) {
                listener.onAdSelected(holder);
            }
        } else {
            fetchWrapper(holder, ad2.xml);
        }
    }

    /**
     * Ends the holder with an error and discards any ad merged so far; loadTimeMillis is replaced
     * by this step's time rather than added to.
     */
    private void failAd(@NonNull AdResult<VastAd, AdMetadata> holder, @NonNull Exception error, long millis) {
        holder.ad = null;
        holder.error = error;
        holder.loadTimeMillis = millis;
        holder.state = AdResult.State.COMPLETE;
        for (final LoaderListener<VastAd, AdMetadata> listener : listeners) {
            listener.onAdSelected(holder);
        }
    }

    /**
     * Downloads and parses the VAST document at url on AdLoader2's executor. Success feeds
     * mergeAd, which may call back here, and failure ends the holder through failAd.
     */
    private void fetchWrapper(@NonNull final AdResult<VastAd, AdMetadata> holder, @Nullable String url) {
        AdLoader2.Callback callback = new AdLoader2.Callback() {
            @Override
            public final void onSuccess(@NonNull VastAd ad, long loadTimeMillis) {
                mergeAd(holder, ad, loadTimeMillis);
            }

            @Override
            public final void onError(@NonNull Exception error, long loadTimeMillis) {
                failAd(holder, error, loadTimeMillis);
            }
        };
        final AsyncTask<String, Void, byte[]> task = AdLoader2.fetchAd(url, fallbackUrl, callback);
        // Tracked so stop can cancel it.
        pendingTasks.add(task);
    }

    /**
     * Downloads the ad response and reports the pods to each listener. A failed download, a
     * missing key or malformed JSON all report three nulls.
     */
    @Override
    public final void start() {
        pendingTasks.add(new Downloader.DownloadTask(new Downloader.DownloadCallback() {
            @Override
            public void onError(@NonNull Exception error) {
                for (LoaderListener<VastAd, AdMetadata> l : listeners) {
                    l.onAdsLoaded(null, null, null);
                }
            }

            @Override
            public void onSuccess(@NonNull byte[] data) {

                final AdResponses.ResponseListener listener = new AdResponses.ResponseListener() {
                    @Override
                    public void onEmpty() {
                        for (LoaderListener<VastAd, AdMetadata> l : listeners) {
                            l.onAdsLoaded(null, null, null);
                        }
                    }

                    @Override
                    public void onResponse(@NonNull List<List<AdResult<VastAd, AdMetadata>>> pods, @Nullable String txid, @Nullable String slot) {
                        for (LoaderListener<VastAd, AdMetadata> l : listeners) {
                            l.onAdsLoaded(pods, txid, slot);
                        }
                    }
                };

                try {
                    final List<List<AdResult<VastAd, AdMetadata>>> pods = new ArrayList<>();
                    // Decoded with the platform default charset. txid, slot and aeg are required;
                    // if one is missing a JSONException is thrown and the response ends in
                    // onEmpty.
                    final JSONObject obj = new JSONObject(new String(data));
                    final String txid = obj.getString("txid");
                    final String slot = obj.getString("slot");
                    final JSONArray aeg = obj.getJSONArray("aeg");
                    // aeg is an array of pods, each an array of ad objects; for example
                    // [[{"vendor":"v","url":"u"}],[]] gives two pods, the second one empty.
                    for (int i = 0, n1 = aeg.length(); i < n1; i++) {
                        final List<AdResult<VastAd, AdMetadata>> ads = new ArrayList<>();
                        final JSONArray aeJSON = aeg.getJSONArray(i);
                        for (int j = 0, n2 = aeJSON.length(); j < n2; j++) {
                            final JSONObject adJSON = aeJSON.getJSONObject(j);
                            final AdMetadata metadata = new AdMetadata();
                            // Optional keys become null when absent; vendor is required, so one ad
                            // without it rejects the whole response.
                            metadata.url = adJSON.has("url") ? adJSON.optString("url") : null;
                            metadata.vastXml = adJSON.has("vastXml") ? adJSON.getString("vastXml") : null;
                            metadata.adEngineType = adJSON.has("adEngineType") ? adJSON.getString("adEngineType") : null;
                            metadata.rid = adJSON.has("rid") ? adJSON.getString("rid") : null;
                            metadata.rcid = adJSON.has("rcid") ? adJSON.getString("rcid") : null;
                            metadata.vendor = adJSON.getString("vendor");
                            metadata.name = adJSON.has("name") ? adJSON.getString("name") : null;
                            // Holders start without an ad; requestAd fills them later.
                            final AdResult<VastAd, AdMetadata> holder = new AdResult<>(metadata);
                            ads.add(holder);
                        }
                        pods.add(ads);
                    }
                    final AdResponses.ParsedResponse parsed = new AdResponses.ParsedResponse(pods, txid, slot);
                    listener.onResponse(parsed.pods, parsed.txid, parsed.slot);
                } catch (JSONException e) {
                    listener.onEmpty();
                }
            }
        }, fallbackUrl).execute(requestUrl));
    }

    /**
     * Calls onAdFailed on every listener before work starts. It then takes the inline path when
     * the source has VAST XML and the network path otherwise.
     */
    @Override
    public final void requestAd(@NonNull AdResult<VastAd, AdMetadata> holder) {
        for (LoaderListener<VastAd, AdMetadata> l : listeners) {
            l.onAdFailed(holder);
        }
        // TextUtils.isEmpty treats null and empty alike, so either one leads to downloading
        // source.url.
        if (TextUtils.isEmpty(holder.source.vastXml)) {
            fetchWrapper(holder, holder.source.url);
        } else {
            final long start = System.currentTimeMillis();
            try {
                // Parsed on the calling thread, so the elapsed time covers only the parse. A null
                // result reaches mergeAd, which completes the holder and leaves holder.ad as it
                // was.
                final VastAd ad = VastParser.parseVast(holder.source.vastXml);
                mergeAd(holder, ad, System.currentTimeMillis() - start);
            } catch (Exception e) {
                failAd(holder, e, System.currentTimeMillis() - start);
            }
        }
    }

    /**
     * Arms both timeouts by posting their tasks on the timer's handler with their own delays.
     */
    @Override
    public final void clear() {
        Timeout timer = this.timer;
        timer.handler.postDelayed(timer.softTimeoutTask, timer.softTimeoutMillis);
        timer.handler.postDelayed(timer.hardTimeoutTask, timer.hardTimeoutMillis);
    }

    /**
     * Cancels every tracked task with interruption allowed, forgets them, and removes any pending
     * posts of both timeout tasks.
     */
    @Override
    public final void stop() {
        for (AsyncTask<?, ?, ?> task : pendingTasks) {
            task.cancel(true);
        }
        pendingTasks.clear();
        Timeout timer = this.timer;
        timer.handler.removeCallbacks(timer.softTimeoutTask);
        timer.handler.removeCallbacks(timer.hardTimeoutTask);
    }
}
