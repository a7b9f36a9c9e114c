/*
 * Builds the game-list request URL, sends and cancels requests on a shared Volley queue, and reads
 * the image host from the "servers" preferences. buildListUrl gathers the app version, MCC, last
 * character of the aid, page and optional id into an ordered query string after a configurable
 * base URL. sendRequest sets up a request with no caching, one retry and a tag, so cancelRequest
 * with the same tag can drop it later.
 */
package com.telbenex.launcher.game;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.alterel.common.Commons;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.launcher.insertpage.model.InsertPageRequest;
import com.cmcm.launcher.utils.AppVersionUtils;

import java.util.Map;

public class GameListUtils {

    public static String buildListUrl(Context context, int page, String id) {
        int version = AppVersionUtils.getVersionCode(context, context.getPackageName());
        String mcc = Commons.getMCC(context);
        String aid = DeviceUtils2.getAid();
        if (!TextUtils.isEmpty(aid)) {
            // Only the last character of the aid is sent; for example, an aid ending in "f"
            // becomes aid=f. A null or empty aid becomes an empty value.
            aid = String.valueOf(aid.charAt(aid.length() - 1));
        } else {
            aid = "";
        }

        // LinkedHashMap keeps insertion order, so the query always reads apkver, mcc, aid, p, then
        // id when present.
        Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("apkver", String.valueOf(version));
        params.put("mcc", mcc);
        params.put("aid", aid);
        params.put("p", String.valueOf(page));
        if (!TextUtils.isEmpty(id)) {
            params.put("id", String.valueOf(id));
        }

        // The base URL comes from the "game_center_base_url" preference when set, otherwise from
        // the default; the "?" is always appended.
        StringBuilder builder = new StringBuilder(context.getSharedPreferences("servers", Context.MODE_PRIVATE)
                .getString("game_center_base_url", "http://gamecenter.example/play-center/getlist")).append('?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        // Drops the trailing "&" left after the last pair; for page 2 with no id the result ends
        // "...getlist?apkver=…&mcc=…&aid=…&p=2".
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    public static void sendRequest(Context context, InsertPageRequest request, Object tag) {
        request.setShouldCache(false);
        // 30-second timeout with one retry and Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what cancelRequest later matches to remove this request from the queue.
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    public static void cancelRequest(Context context, Object tag) {
        getRequestQueue(context).cancelAll(tag);
    }

    private static RequestQueue getRequestQueue(Context context) {
        return com.android.volley.extra.u1427u2071.ˆˎ(context.getApplicationContext()).ʻˑ();
    }

    /** The scheme and host of the games' pictures (and the piano game's page): the "servers" setting "game_image_base_url". */
    public static String getImageHost(Context context) {
        return context.getSharedPreferences("servers", Context.MODE_PRIVATE)
                .getString("game_image_base_url", "http://img.launcher.example");
    }
}
