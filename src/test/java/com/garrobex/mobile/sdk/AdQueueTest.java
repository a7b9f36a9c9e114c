/*
 * Tests AdQueue, which takes pods of ad results from a loader, requests their ads, and reports one
 * winning ad to its listener. HandLoader records each requestAd call and lets the test finish a
 * result later by setting its ad and state and then calling the loader's listeners. Outcome keeps
 * the ad reported as ready and whether the queue ended empty. The tests fix three rules. A success
 * is reported only when no earlier pending result could still win. A pod whose results fail gives
 * way to the next pod. onQueueEmpty and onLoadStarted from the loader each end the wait.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {

    /** A loader the test answers by hand. */
    static final class HandLoader extends AdLoader<String, String> {
        final List<AdResult<String, String>> requested = new ArrayList<>();

        @Override
        public void start() {
        }

        @Override
        public void requestAd(AdResult<String, String> result) {
            requested.add(result);
        }

        @Override
        public void clear() {
        }

        @Override
        public void stop() {
        }

        void answer(AdResult<String, String> result, String ad) {
            // The ad and state are set before the listeners are told, so they see a finished
            // result; in these tests a null ad marks a failure.
            result.ad = ad;
            result.state = AdResult.State.COMPLETE;
            // The listeners list belongs to the base AdLoader, and building an AdQueue adds an
            // entry that the tests reach as listeners.get(0).
            for (LoaderListener<String, String> listener : listeners) {
                listener.onAdSelected(result);
            }
        }
    }

    static final class Outcome implements AdQueue.Listener<String, String> {
        String ad;
        boolean empty;

        public void onQueueEmpty() {
            empty = true;
        }

        public void onAdReady(String ad) {
            this.ad = ad;
        }

        public void onLoadStarted() {
        }

        public void onLoadFinished() {
        }

        public void onAdSelected(AdResult<String, String> loadResult) {
        }

        public void onAdProgress(AdResult<String, String> loadResult) {
        }

        public void onTrackingEvent(String eventType, String url) {
        }
    }

    /**
     * Builds one AdResult per source name, and each inner array becomes one pod, kept in the given
     * order.
     */
    private static List<List<AdResult<String, String>>> pods(String[]... pods) {
        List<List<AdResult<String, String>>> all = new ArrayList<>();
        for (String[] pod : pods) {
            List<AdResult<String, String>> results = new ArrayList<>();
            for (String source : pod) {
                results.add(new AdResult<String, String>(source));
            }
            all.add(results);
        }
        return all;
    }

    @Test
    public void theFirstSuccessInPodOrderWinsAndAFailedPodMovesOn() {
        HandLoader loader = new HandLoader();
        Outcome outcome = new Outcome();
        // The queue is not stored anywhere; the tests reach it only through the listener it added
        // to the loader.
        new AdQueue<>(loader, outcome);
        loader.listeners.get(0).onAdsLoaded(pods(new String[]{"a"}, new String[]{"b", "c"}), null, null);
        // Once the only result of pod one fails, three requests have been made in all.
        loader.answer(loader.requested.get(0), null);
        assertEquals(3, loader.requested.size());

        // The later result of pod two succeeds first but is not reported while the earlier one is
        // still pending. When the earlier one succeeds, its ad is the one reported.
        loader.answer(loader.requested.get(2), "ad-c");
        assertEquals(null, outcome.ad);
        loader.answer(loader.requested.get(1), "ad-b");
        assertEquals("ad-b", outcome.ad);
    }

    @Test
    public void theSoftTimeoutTakesALaterSuccessAndTheHardTimeoutEnds() {
        HandLoader loader = new HandLoader();
        Outcome outcome = new Outcome();
        new AdQueue<>(loader, outcome);
        loader.listeners.get(0).onAdsLoaded(pods(new String[]{"a", "b"}), null, null);
        // The second result succeeds while the first is still pending, so nothing is reported yet.
        loader.answer(loader.requested.get(1), "ad-b");
        assertEquals(null, outcome.ad);
        // When the loader signals onQueueEmpty, the success that was waiting is reported instead
        // of waiting longer for the first result.
        loader.listeners.get(0).onQueueEmpty();
        assertEquals("ad-b", outcome.ad);

        HandLoader slow = new HandLoader();
        Outcome ended = new Outcome();
        new AdQueue<>(slow, ended);
        slow.listeners.get(0).onAdsLoaded(pods(new String[]{"a"}), null, null);
        // With nothing answered, onLoadStarted arriving after the ads loaded ends the queue as
        // empty without any ad; the test name calls this the hard timeout.
        slow.listeners.get(0).onLoadStarted();
        assertEquals(true, ended.empty);
    }
}
