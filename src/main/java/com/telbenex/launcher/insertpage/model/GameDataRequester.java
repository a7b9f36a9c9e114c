package com.telbenex.launcher.insertpage.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.extra.u1427u2071;

import org.json.JSONObject;

/**
 * Asks the game server for the guide's game data of one scene: a GET to the URL of the "servers"
 * setting "game_data_base_url" with the package and class; an unset URL or a failed request
 * answers onFailure.
 */
public class GameDataRequester {
	public interface Callback {
		void onSuccess(JSONObject response);

		void onFailure(String error);
	}

	public static void request(Context context, String packageName, String className, final Callback callback) {
		String baseUrl = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("game_data_base_url", null);
		if (TextUtils.isEmpty(baseUrl)) {
			callback.onFailure("no game data url");
			return;
		}
		String url = Uri.parse(baseUrl).buildUpon().appendQueryParameter("pkg", packageName)
				.appendQueryParameter("cls", className).build().toString();
		u1427u2071.ˆˎ(context).ʻˑ().add(new InsertPageRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				callback.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFailure(String.valueOf(error));
			}
		}));
	}
}
