/*
 * Stores news articles in a content provider and reads them back, each row tagged with a channel,
 * a scene and a group. Writers insert a list of articles and can later reset their cache time.
 * Readers call queryArticles or loadArticles, which both go through query: it sends a full SELECT
 * to the provider's raw URI and maps each row back into an Article. The static setters keep times
 * and cursors for each channel and scene in PrefsStore, under keys built by key.
 */
package com.cmcm.newssdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.parser.StringListParser;
import com.cmcm.newssdk.util.PackageUtils;
import com.cmcm.newssdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the articles of a channel (column_id) and scene (column_type_id) through
 * ArticleProvider; the group goes to from_stream. Times and cursors per channel and scene are
 * kept in PrefsStore.
 */
public class ArticleDao {

	private final Context context;

	public ArticleDao(Context context) {
		// Only the application context is kept, so a DAO made from an activity does not hold on to
		// that activity.
		this.context = context.getApplicationContext();
	}

	private static String key(String name, int channelId, int scene) {
		// Name, channel and scene are joined with underscores: name cursor, channel 3 and scene 1
		// give cursor_3_1, so each channel and scene pair has its own value.
		return name + "_" + channelId + "_" + scene;
	}

	public static void setPublishTime(Context context, int channelId, int scene, long time) {
		PrefsStore.getInstance(context).putLong(key("publish_time", channelId, scene), time);
	}

	public static void setExpiredTime(Context context, int channelId, int scene, long time) {
		PrefsStore.getInstance(context).putLong(key("expired_time", channelId, scene), time);
	}

	public static void setCursor(Context context, int channelId, int scene, String cursor) {
		PrefsStore.getInstance(context).putString(key("cursor", channelId, scene), cursor);
	}

	public static void setNextCursor(Context context, int channelId, int scene, String cursor) {
		PrefsStore.getInstance(context).putString(key("next_cursor", channelId, scene), cursor);
	}

	private Uri getUri(boolean raw) {
		// Both URIs use the app's package name in the authority; raw adds /raw, which query uses
		// for its SELECT statements, while writes go to the plain table URI.
		return Uri.parse("content://" + PackageUtils.getPackageName(context) + ".ArticleProvider/news_article_a"
				+ (raw ? "/raw" : ""));
	}

	/** Gives every stored article of the channel and scene the new cache time. */
	public void updateCacheTime(int channelId, int scene, long cacheTime) {
		ContentValues values = new ContentValues();
		values.put("expiretime", cacheTime);
		// The match is on channel and scene only, so rows of every group in that pair get the new
		// expiretime.
		context.getContentResolver().update(getUri(false), values, "column_id=? AND column_type_id=?",
				new String[]{String.valueOf(channelId), String.valueOf(scene)});
	}

	/** Returns the number of rows inserted; null entries are skipped. */
	public long insertArticles(int channelId, int scene, int groupId, List<Article> articles) {
		ContentResolver resolver = context.getContentResolver();
		long count = 0;
		for (Article article : articles) {
			if (article == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("column_id", channelId);
			values.put("column_type_id", scene);
			values.put("from_stream", groupId);
			values.put("aid", article.getArticleId());
			values.put("title", article.getTitle());
			values.put("s_desc", article.getSDesc());
			values.put("behot_time", article.getBehotTime());
			values.put("publish_time", article.getPublishTime());
			values.put("image_list", StringListParser.toJson(article.getImageList()));
			values.put("show_type", article.getShowType());
			values.put("source", article.getSource());
			values.put("source_url", article.getSourceUrl());
			values.put("display_url", article.getDisplayUrl());
			values.put("cid", article.getCid());
			values.put("cname", article.getCname());
			values.put("packet", article.getPacket());
			values.put("newspacket", article.getNewsPacket());
			// The offline time goes into expiretime, the column that updateCacheTime overwrites
			// and that loadArticles adds to create_time.
			values.put("expiretime", article.getOfflineTime());
			// A row is counted only when the provider returns a URI for it.
			if (resolver.insert(getUri(false), values) != null) {
				count++;
			}
		}
		return count;
	}

	/** The newest articles of the group created at or after since, at most limit. */
	public List<Article> queryArticles(int channelId, int scene, int groupId, long since, int limit) {
		return query("column_id=? AND column_type_id=? AND from_stream=? AND create_time>=?", limit,
				String.valueOf(channelId), String.valueOf(scene), String.valueOf(groupId), String.valueOf(since));
	}

	/**
	 * The newest articles of the channel, scene and type (the group); from the cache, only those
	 * whose cache time has not run out.
	 */
	public List<Article> loadArticles(int channelId, int scene, int type, int limit, boolean fromCache) {
		String where = "column_id=? AND column_type_id=? AND from_stream=?";
		if (fromCache) {
			// The bound time arrives as text, so it is cast so it compares as a number. A row
			// created at 1000 with expiretime 500 is kept while now is 1500 or less, and is left
			// out at 1501.
			return query(where + " AND create_time+expiretime>=CAST(? AS INTEGER)", limit, String.valueOf(channelId),
					String.valueOf(scene), String.valueOf(type), String.valueOf(System.currentTimeMillis()));
		}
		return query(where, limit, String.valueOf(channelId), String.valueOf(scene), String.valueOf(type));
	}

	private List<Article> query(String where, int limit, String... args) {
		// The limit goes last, to fill the LIMIT placeholder that follows the caller's own
		// placeholders.
		String[] selectionArgs = new String[args.length + 1];
		System.arraycopy(args, 0, selectionArgs, 0, args.length);
		selectionArgs[args.length] = String.valueOf(limit);
		Cursor c = context.getContentResolver().query(getUri(true), null,
				"SELECT * FROM news_article_a WHERE " + where + " ORDER BY _id DESC LIMIT ?", selectionArgs, null);
		if (c == null) {
			// A null cursor gives null, while a query with no rows gives an empty list.
			return null;
		}
		List<Article> list = new ArrayList<Article>();
		try {
			while (c.moveToNext()) {
				Article article = new Article();
				article.setColumnId(c.getInt(c.getColumnIndex("column_id")));
				article.setColumnType(c.getInt(c.getColumnIndex("column_type_id")));
				article.setFromStream(c.getInt(c.getColumnIndex("from_stream")));
				article.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
				article.setArticleId(c.getLong(c.getColumnIndex("aid")));
				article.setTitle(c.getString(c.getColumnIndex("title")));
				article.setSDesc(c.getString(c.getColumnIndex("s_desc")));
				article.setBehotTime(c.getLong(c.getColumnIndex("behot_time")));
				article.setPublishTime(c.getLong(c.getColumnIndex("publish_time")));
				// image_list holds the JSON text that StringListParser.toJson wrote on insert,
				// parsed back into the list here.
				article.setImageList(StringListParser.parseStringList(c.getString(c.getColumnIndex("image_list"))));
				article.setShowType(c.getInt(c.getColumnIndex("show_type")));
				article.setSource(c.getString(c.getColumnIndex("source")));
				article.setSourceUrl(c.getString(c.getColumnIndex("source_url")));
				article.setDisplayUrl(c.getString(c.getColumnIndex("display_url")));
				article.setCid(c.getInt(c.getColumnIndex("cid")));
				article.setCname(c.getString(c.getColumnIndex("cname")));
				article.setPacket(c.getString(c.getColumnIndex("packet")));
				article.setNewsPacket(c.getString(c.getColumnIndex("newspacket")));
				article.setOfflineTime(c.getLong(c.getColumnIndex("expiretime")));
				list.add(article);
			}
		} finally {
			// The cursor is closed in finally, so it is released even when a column read throws.
			c.close();
		}
		return list;
	}
}
