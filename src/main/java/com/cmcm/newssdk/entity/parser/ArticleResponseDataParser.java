/*
 * Converts the raw server reply for a news request into an ArticleResponseData, copying status,
 * timestamp, total, tips, paging cursors and cache time, and parsing the article array only for a
 * successful reply. The cttl cache time and back packet read here are also passed to ArticleParser
 * for use on each item.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.entity.ArticleResponseDataTips;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟新闻请求对应的解析器
 */
public class ArticleResponseDataParser {
	
	/**服务端返回的结果转化成ArticleResponseData
	 * @param aJsonResult 服务端返回的JSON结果
	 * @return ArticleResponseData
	 */
	public static ArticleResponseData parseArticleResponseData(String aJsonResult) {
		if (TextUtils.isEmpty(aJsonResult)) {
			return null;
		} else {
			 ArticleResponseData data = new ArticleResponseData();
			try {
				JSONObject json = new JSONObject(aJsonResult);
				if (json != null) {
					// errno defaults to -1 when missing, so such a reply never counts as a
					// success.
					int code = json.optInt("errno",-1);
					String message = json.optString("msg","");
					data.setCode(code);
					data.setMessage(message);

					long timestamp = json.optLong("actiontime");
					data.setTimestamp(timestamp);

					int total = json.optInt("total_number");
					data.setTotal(total);
					
					// A missing tips key gives null tips; TipsParser also returns null for text
					// that is not a JSON object.
					ArticleResponseDataTips tips = TipsParser.parseTips(json.optString("tips"));
					data.setTips(tips);

					long cacheTime = json.optLong("cttl");
					String backPacket = json.optString("back");

					data.setCursor(json.optString("dv"));
					data.setNextCursor(json.optString("offset"));
					data.setCacheTime(cacheTime);
					// The back value serves both as the previous cursor and as the packet handed
					// to each article.
					data.setPrevCursor(backPacket);

					// Success needs errno 0 and msg equal to ok ignoring case; e.g. errno 0 with
					// msg OK parses data, while errno 0 with msg success stores null articles.
					if (code == 0 && "ok".equalsIgnoreCase(message)) {
						String jsonArray = json.optString("data");
						if (!TextUtils.isEmpty(jsonArray)) {
							data.setArticles(ArticleParser.parseArticleList(
									jsonArray, cacheTime, backPacket));
						} else {
							data.setArticles((List<Article>) null);
						}
					} else {
						data.setArticles((List<Article>) null);
					}
				} else {
					data = null;
				}

			} catch (JSONException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				data = null;
			}
			return data;
		}
	}
}
