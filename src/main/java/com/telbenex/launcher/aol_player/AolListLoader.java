/*
 * Builds paged video-list requests for a category, fetches them through the base list loader on
 * the launcher's shared request queue, and parses each JSON response into a VideoList of
 * VideoItems. getInstance creates one shared instance on demand, and release drops it. Each
 * category loads under the list id "aol" plus the category. On load-more, the id of the last
 * cached item for that list is sent so the server returns the following page. Parsed lists record
 * their parse time and count as expired 24 hours later.
 */
package com.telbenex.launcher.aol_player;

import android.text.TextUtils;

import com.android.volley.u2cbu2be;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;
import com.google.android.collect.Lists;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.loader.CachedResponse;
import com.telbenex.launcher.loader.ExpiryPolicy;
import com.telbenex.launcher.loader.ListLoader;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AolListLoader extends ListLoader {
    private static AolListLoader instance;

    public class VideoItem implements Serializable {
        private static final long serialVersionUID = -1140860865298381305L;

        private long id;
        private String vid;
        private String title;
        private String thumbnails;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
        }
    }

    /**
     * Expiry is decided by whatever policy was set on the list; parsing sets ExpiryAfterDay.
     */
    public static class VideoList extends CachedResponse<VideoItem> {

        @Override
        public boolean isExpired() {
            return isExpiredByPolicy();
        }

    }

    private static class ExpiryAfterDay implements ExpiryPolicy {
        @Override
        public boolean isExpired(CachedResponse response) {
            // Expired only when more than 86,400,000 ms have passed since the timestamp; exactly
            // 24 hours is not yet expired.
            return System.currentTimeMillis() - response.getTimestamp() > TimeUnit.HOURS.toMillis(24);
        }
    }

    public AolListLoader() {
        super();
        setRequestQueue(LauncherHolder.getInstance().getRequestQueue());
    }

    /**
     * Creates the instance on the first call, and again after release has cleared it.
     */
    public static AolListLoader getInstance() {
        if (instance == null) {
            instance = new AolListLoader();
        }
        return instance;
    }

    @Override
    public CachedResponse getCachedResponse() {
        return null;
    }

    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected String buildUrl(String listId, LoadType loadType, int foldId, JSONObject data) {
        String category = null;
        if (data != null) {
            category = data.optString("category");
        }
        // lastId is -1 on refresh or when nothing is cached, which leaves the id parameter empty.
        // E.g. category news after item 57 gives category=news&p=20&id=57, with the page size
        // fixed at 20.
        long lastId = findLastId(listId, loadType);
        // The list server's scheme and host come from the app's "video_base_url" setting.
        category = OneSDKBuilder.serverUrl(LauncherHolder.getInstance().getContext(), String.format("http://api.videolist.example/aol-video/getlist?category=%s&p=%s&id=%s", category, "20", lastId == -1 ? "" : (lastId + "")));
        return category;

    }

    public void loadCategory(final LoadListener<CachedResponse> listener, final LoadType loadType, String category) {
        JSONObject data = new JSONObject();
        try {
            data.put("category", category);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // The list id joins "aol" and the category, so a null category gives "aolnull".
        load("aol" + category, listener, loadType, data);

    }

    @Override
    protected CachedResponse parseResponse(String listId, String response, JSONObject data) {
        // Parses the response body; data is only the request object.
        try {
            // Malformed JSON yields null instead of an exception.
            return parseVideoList(new JSONObject(response));
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    @Override
    public void onError(u2cbu2be error) {
    }

    /**
     * Keeps only the last item's id: the loop visits each item but assigns only when i is size
     * minus one. An empty or non-VideoList cache entry leaves -1.
     */
    private long findLastId(String listId, LoadType loadType) {
        long lastId = -1;
        if (loadType != LoadType.Refresh) {
            CachedResponse response = cache.get(listId);
            if (response != null && response instanceof VideoList) {
                List<VideoItem> items = response.getItems();
                for (int i = 0; i < items.size(); i++) {
                    VideoItem item = items.get(i);
                    if (i == items.size() - 1) {
                        lastId = item.getId();
                    }
                }
            }
        }
        return lastId;
    }

    /**
     * Returns 0 when json is null, the key is empty or missing, or the value is not an int; e.g.
     * "hasMore":"yes" gives 0.
     */
    private int optInt(JSONObject json, String key) {
        int output = 0;
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                output = json.getInt(key);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        return output;
    }

    private VideoList parseVideoList(JSONObject data) {
        VideoList videoList = new VideoList();
        // The timestamp is the parse time, which the 24-hour policy measures from.
        videoList.setTimestamp(System.currentTimeMillis());
        videoList.setPolicy(new ExpiryAfterDay());
        if (data == null) {
            return null;
        }
        try {
            int total = optInt(data, "total");
            int count = optInt(data, "count");
            int hasMoreInt = optInt(data, "hasMore");
            // Any non-zero value counts as more pages available.
            boolean hasMore = hasMoreInt != 0;

            videoList.setTotal(total);
            videoList.setCount(count);
            videoList.setHasMore(hasMore);
            // When "data" is missing, no items are set on the list.
            if (data.has("data")) {
                List<VideoItem> items = Lists.newArrayList();
                JSONArray lists = data.optJSONArray("data");
                // Items are set only when "data" is an array. If an entry fails to parse, the loop
                // stops and null is returned.
                if (lists != null) {
                    for (int i = 0, length = lists.length(); i < length; i++) {
                        VideoItem item = parseVideoItem(lists.getJSONObject(i));
                        items.add(item);
                    }
                    videoList.setItems(items);
                }
            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }

        return videoList;
    }

    /**
     * Missing fields fall back to optLong and optString defaults: id 0 and empty strings.
     */
    private VideoItem parseVideoItem(JSONObject data) {
        VideoItem item = new VideoItem();
        long id = data.optLong("id");
        item.setId(id);
        String vid = data.optString("vid");
        item.setVid(vid);
        String title = data.optString("title");
        item.setTitle(title);
        String thumbnails = data.optString("thumbnails");
        item.setThumbnails(thumbnails);
        return item;
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
