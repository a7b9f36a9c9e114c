/*
 * Turns the article array of a news list reply into Article objects. parseArticleList parses the
 * JSON array text and calls parseArticle on each object element, and parseArticle copies fields by
 * key with opt getters, so absent keys give 0 or an empty string instead of errors. Where packet,
 * news packet and offline time come from depends on SdkConfig2.enabled: each item's own keys when
 * it is set, otherwise the reply-level back packet and cache time passed in.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import com.cmcm.newssdk.config.SdkConfig2;
import com.cmcm.newssdk.entity.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表返回的每条新闻的Entity解析器
 */
public class ArticleParser {

	/**
	 * Returns null for a null object or when building the Article throws; aCacheTime and
	 * aNewsBackPacket are used only when SdkConfig2.enabled is false.
	 */
	public static Article parseArticle(JSONObject aJsonObject, long aCacheTime,
			String aNewsBackPacket) {
		if (aJsonObject != null) {
			try {
				Article article = new Article();
				article.setArticleId(aJsonObject.optLong("aid"));
				article.setTitle(aJsonObject.optString("title"));
				article.setSDesc(aJsonObject.optString("s_desc"));
				article.setBehotTime(aJsonObject.optLong("behot_time"));
				article.setPublishTime(aJsonObject.optLong("publish_time"));
				article.setHasImage(aJsonObject.optInt("has_image"));
				article.setDisplayType(aJsonObject.optInt("display_type"));
				// optString gives the JSON text of a nested array as well as a plain string, so
				// both forms reach StringListParser; a missing key gives an empty string and so a
				// null list.
				article.setImageList(StringListParser
						.parseStringList(aJsonObject.optString("image_list")));
				article.setShowType(aJsonObject.optInt("showtype"));
				article.setSource(aJsonObject.optString("source"));
				article.setSourceUrl(aJsonObject.optString("source_url"));
				article.setDisplayUrl(aJsonObject.optString("display_url"));
				article.setCid(aJsonObject.optInt("cid"));
				article.setCname(aJsonObject.optString("cname"));
				article.setHasVideo(aJsonObject.optInt("has_video"));
				article.setFlagId(aJsonObject.optInt("flagid"));
				article.setJuType(aJsonObject.optInt("ju_type"));
				article.setReads(aJsonObject.optLong("reads"));
				article.setCommentTotal(aJsonObject.optInt("commentTotal"));

				// When enabled, each item carries its own packet, newspacket and expire_time;
				// otherwise packet and offline time are shared from the reply, and only the item's
				// back key is read.
				if (SdkConfig2.enabled) {
					article.setPacket(aJsonObject.optString("packet"));
					article.setNewsPacket(aJsonObject.optString("newspacket"));
					article.setOfflineTime(aJsonObject.optLong("expire_time"));
				} else {
					article.setPacket(aNewsBackPacket);
					article.setNewsPacket(aJsonObject.optString("back"));
					article.setOfflineTime(aCacheTime);
				}

				return article;
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				return null;
			}
		} else {
			return null;
		}
	}

	public static List<Article> parseArticleList(String aJson,
			long aCacheTime, String aNewsBackPacket) {
		// Null or empty input yields null rather than an empty list.
		if (TextUtils.isEmpty(aJson)) {
			return null;
		} else {
			try {
				List<Article> list = null;
				JSONArray array = new JSONArray(aJson);
				if (array != null) {
					list = new ArrayList<Article>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						// Elements that are not objects, such as numbers or JSON null, are
						// skipped; e.g. [{…}, 5, {…}] gives two articles.
						if (obj != null) {
							Article article = parseArticle(obj, aCacheTime,
									aNewsBackPacket);
							// A null returned by parseArticle after an exception is still added,
							// so callers may meet null elements.
							list.add(article);
						}
					}
				}
				return list;
			} catch (JSONException e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				return null;
			}
		}

	}
}
