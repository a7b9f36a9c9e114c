/*
 * Serves the launcher's usage records through call() rather than through the Uri operations. Each
 * call names a method and a table and carries the record as a JSON string under
 * "param_content_values". That record becomes an SQLite query, insert, update or delete on a
 * database that a nested open helper creates on first use. The JSON keys act as the filter for
 * find and delete, and as the written columns for add and update.
 */
package com.telbenex.launcher.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.telbenex.launcher.database.entity.AppUsageRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The launcher's records, reached through call(): "find", "add", "update" and "delete" on the
 * table named by arg, with the extras RecordProvider sends.
 */
public class LauncherProvider extends ContentProvider {
	private static final Uri CONTENT_URI = Uri.parse("content://com.telbenex.launcher.LauncherProvider");

	private SQLiteOpenHelper mHelper;

	public static Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public boolean onCreate() {
		// The helper opens the file lazily: its onCreate runs on the first getWritableDatabase
		// call and creates the single app_usage table with an autoincrement _id.
		mHelper = new SQLiteOpenHelper(getContext(), "launcher_records.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + AppUsageRecord.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ AppUsageRecord.PACKAGE_NAME + " TEXT, " + AppUsageRecord.USE_TIME + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Bundle call(String method, String table, Bundle extras) {
		// Only the usage table is accepted; any other name fails before the database is opened.
		if (!AppUsageRecord.TABLE.equals(table)) {
			throw new IllegalArgumentException("unknown table " + table);
		}
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Bundle result = new Bundle();
		JSONObject values;
		try {
			// Missing values default to an empty object, which yields no filter: a find then
			// returns every row and a delete removes every row.
			values = new JSONObject(extras.getString("param_content_values", "{}"));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		List<String> args = new ArrayList<String>();
		String where = where(values, args);
		String[] whereArgs = args.toArray(new String[args.size()]);
		if ("find".equals(method)) {
			// The default -1 passes a null limit, so all matching rows come back; a count of 10
			// becomes the LIMIT string "10".
			int count = extras.getInt("param_fetch_count", -1);
			Cursor c = db.query(table, null, where, whereArgs, null, null, extras.getString("param_orderby"),
					count == -1 ? null : String.valueOf(count));
			ArrayList<String> rows = new ArrayList<String>();
			try {
				while (c.moveToNext()) {
					JSONObject row = new JSONObject();
					for (int i = 0; i < c.getColumnCount(); i++) {
						// Integer columns are copied as longs and all others as strings, so _id
						// and the use time arrive as JSON numbers that parseRecord reads with
						// getLong and optLong.
						row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? c.getLong(i) : c.getString(i));
					}
					rows.add(row.toString());
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			} finally {
				c.close();
			}
			result.putStringArrayList("result", rows);
		} else if ("add".equals(method)) {
			result.putLong("result", db.insert(table, null, toContentValues(values)));
		} else if ("update".equals(method)) {
			// Update matches only on param_id; the filter built from values is not used here, and
			// every value is written as a string.
			result.putBoolean("result", db.update(table, toContentValues(values), "_id=?",
					new String[]{String.valueOf(extras.getLong("param_id"))}) > 0);
		} else if ("delete".equals(method)) {
			result.putBoolean("result", db.delete(table, where, whereArgs) > 0);
		}
		// A method name other than the four handled returns an empty bundle with no "result" key.
		return result;
	}

	/** column=? for each value; a value "[a,b]" gives column IN (?,?). */
	private static String where(JSONObject values, List<String> args) {
		// Joins one clause per key with AND and adds each bound value to args in the same order.
		// For {"package_name":"[a,b]"} this gives "package_name IN (?,?)" with args a and b. Items
		// are not trimmed, so "[a, b]" binds " b".
		StringBuilder where = new StringBuilder();
		for (Iterator<String> it = values.keys(); it.hasNext(); ) {
			String column = it.next();
			String value = values.optString(column);
			if (where.length() > 0) {
				where.append(" AND ");
			}
			if (value.startsWith("[") && value.endsWith("]")) {
				where.append(column).append(" IN (");
				String[] items = value.substring(1, value.length() - 1).split(",");
				for (int i = 0; i < items.length; i++) {
					where.append(i == 0 ? "?" : ",?");
					args.add(items[i]);
				}
				where.append(")");
			} else {
				where.append(column).append("=?");
				args.add(value);
			}
		}
		return where.length() == 0 ? null : where.toString();
	}

	private static ContentValues toContentValues(JSONObject values) {
		ContentValues contentValues = new ContentValues();
		for (Iterator<String> it = values.keys(); it.hasNext(); ) {
			String column = it.next();
			contentValues.put(column, values.optString(column));
		}
		return contentValues;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
