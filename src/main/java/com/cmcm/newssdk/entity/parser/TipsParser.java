/*
 * Builds an ArticleResponseDataTips from the tips JSON object text of a news reply, returning null
 * for empty input or text that is not a JSON object.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import com.cmcm.newssdk.entity.ArticleResponseDataTips;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻请求回来的Tips解析器
 */
public class TipsParser {
	
	public static ArticleResponseDataTips parseTips(String aJson) {
		if (TextUtils.isEmpty(aJson)) {
			return null;
		} else {
			ArticleResponseDataTips tips = new ArticleResponseDataTips();

			try {
				JSONObject obj = new JSONObject(aJson);
				// Missing keys give an empty string or 0 rather than an error, so a bare {} still
				// yields a tips object.
				tips.setDisplayInfo(obj.optString("display_info"));
				tips.setType(obj.optInt("type"));
				tips.setOpenUrl(obj.optString("open_url"));
			} catch (JSONException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				tips = null;
			}
			return tips;
		}
	}

}
