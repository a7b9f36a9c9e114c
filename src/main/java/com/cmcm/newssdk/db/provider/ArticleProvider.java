/*
 * Exposes the news_article_a SQLite table through a ContentProvider, backed by the shared
 * DatabaseHelper instance. onCreate builds the authority from the package name and registers two
 * paths with the static UriMatcher: the table as code 1 and its raw subpath as code 2. It also
 * caches the resolver. The system runs onCreate before any other callback, so the data methods can
 * rely on those fields. Query and update branch on the match code, while insert and delete target
 * the table whatever the URI. The four data operations catch Exception and Error, log them and
 * return null or 0 instead of throwing.
 */
package com.cmcm.newssdk.db.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.cmcm.newssdk.db.storage.DatabaseHelper;
import com.cmcm.newssdk.util.PackageUtils;
import com.cmcm.newssdk.util.SdkLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ArticleProvider extends ContentProvider {

	private static final String logTag = ArticleProvider.class.getSimpleName();
	/**
	 * Shared by all instances of the class. Codes 1 and 2 come from the paths added in onCreate,
	 * and an unregistered URI matches as NO_MATCH.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private DatabaseHelper dbHelper;
	private static String authority;
	private ContentResolver contentResolver;

	@Override
	public int delete(Uri uri, String arg1, String[] arg2) {
		int rows = 0;
		try {
			// The URI is not consulted: rows matching arg1 and arg2 are deleted from the table for
			// any URI, and no change notification is sent.
			rows = dbHelper.getWritableDatabase().delete("news_article_a", arg1, arg2);
			SdkLog.debug(logTag, "delete:" + rows);
		} catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
			SdkLog.info(logTag, "delete:" + e.toString());
			rows = 0;
		} catch (Error e) {
			ThrowableExtension.printStackTrace(e);
			rows = 0;
		}
		return rows;
	}

	@Override
	@Nullable
	public String getType(Uri uri) {
		// Both codes get the same directory MIME type, built from the provider's full class name
		// followed by the table name.
		switch(uriMatcher.match(uri)) {
			case 1: case 2:
				return "vnd.android.cursor.dir/vnd." + ArticleProvider.class.getName() + "."
					+ "news_article_a";
			default:
				return null;
		}
	}

	@Override
	@Nullable
	public Uri insert(Uri uri, ContentValues contentValues) {
		Uri insertUri = null;
		try {
			long id = dbHelper.getWritableDatabase().insert("news_article_a", null,
				contentValues);
			// SQLiteDatabase.insert returns -1 on failure, and the caller then gets its own URI
			// back with no notification. On success, row 42 yields .../news_article_a/42, and
			// observers of that URI are notified.
			if(id < 0) {
				insertUri = uri;
			}
			else {
				insertUri = ContentUris.withAppendedId(uri, id);
				contentResolver.notifyChange(insertUri, null);
			}
			SdkLog.debug(logTag, "insert:" + id);
		} catch(Exception e){
			ThrowableExtension.printStackTrace(e);
			SdkLog.info(logTag, "insert:" + e.toString());
		} catch (Error e) {
			ThrowableExtension.printStackTrace(e);
		}
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = DatabaseHelper.getInstance(getContext());
		// With package com.example.app, the authority becomes com.example.app.ArticleProvider.
		authority = PackageUtils.getPackageName(getContext()) + "." + ArticleProvider.class
			.getSimpleName();
		uriMatcher.addURI(authority, "news_article_a", 1);
		uriMatcher.addURI(authority, "news_article_a/raw", 2);
		contentResolver = getContext().getContentResolver();
		return true;
	}

	@Override
	@Nullable
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	                    String sortOrder) {
		Cursor c = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A URI matching neither code leaves c null, and that null is returned.
			switch(uriMatcher.match(uri)) {
				case 1:
					c = db.query("news_article_a", projection, selection, selectionArgs, null,
						null, sortOrder, null);
					break;
				case 2:
					// The raw path treats selection as a complete SQL statement bound with
					// selectionArgs, so projection and sortOrder are ignored.
					c = db.rawQuery(selection, selectionArgs);
					break;
			}
		} catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
			SdkLog.info(logTag, "query:" + e.toString());
		} catch (Error e) {
			ThrowableExtension.printStackTrace(e);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection,
	                  String[] selectionArgs) {
		int rows = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch(uriMatcher.match(uri)) {
				case 1:
					rows = db.update("news_article_a", contentValues, selection, selectionArgs);
					break;
				case 2:
					// The raw path runs selection as SQL without counting rows, so rows stays 0.
					// Nothing is notified and 0 is returned.
					db.execSQL(selection);
					break;
			}
			if(rows > 0) contentResolver.notifyChange(uri, null);
			SdkLog.debug(logTag, "update:" + rows);
		} catch(Exception e){
			ThrowableExtension.printStackTrace(e);
			SdkLog.info(logTag, "update:" + e.toString());
			rows = 0;
		} catch (Error e) {
			ThrowableExtension.printStackTrace(e);
			rows = 0;
		}
		return rows;
	}
}
