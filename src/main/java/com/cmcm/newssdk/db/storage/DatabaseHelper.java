/*
 * Creates and migrates the SQLite database that holds the news_article_a table and its
 * (column_type_id, column_id) index. getInstance shares one lazily built instance, tied to the
 * application context, and ArticleProvider uses it for every operation. On a fresh install
 * onCreate builds the version-5 schema directly. onUpgrade instead walks one version at a time and
 * runs the statements getUpgradeSql returns for each target version. A statement that throws is
 * logged and skipped, so later steps still run and opening the database is not aborted.
 */
package com.cmcm.newssdk.db.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.newssdk.util.SdkLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * Built by the first getInstance call and never cleared here.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A version with no
	 * case in getUpgradeSql gets an empty list, so that step runs no SQL.
	 */
	private static final int DATABASE_VERSION = 5;

	private DatabaseHelper(Context context) {
		super(context, DbConfig.dbName, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper. The application context is
	 * stored, so the singleton does not keep a short-lived context such as an Activity. Later
	 * calls ignore their context argument.
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	// 返回升级到指定版本需要执行的SQL语句
	private List<String> getUpgradeSql(int upgradeToVersion) {

		// Versions without a case, such as 1 or anything above 5, fall through the switch and
		// return an empty list.
		List<String> sqls = new ArrayList<String>();

		switch(upgradeToVersion) {
			case 2: {
				String alterSql = "";
				sqls.add(alterSql);
				break;
			}
			case 3: {
				String alterSql = "";
				sqls.add(alterSql);
				break;
			}
			// Upgrading to 4 creates the article table with the same columns onCreate uses. IF NOT
			// EXISTS makes the statement a no-op when the table is already there.
			case 4: {
				StringBuilder createTableSql = new StringBuilder();
				createTableSql.append("CREATE TABLE IF NOT EXISTS ").append("news_article_a");
				createTableSql.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
				createTableSql.append("column_type_id").append(" INTEGER,");
				createTableSql.append("column_id").append(" INTEGER,");
				createTableSql.append("from_stream").append(" INTEGER,");
				// create_time defaults to the insert time in milliseconds: SQLite's
				// strftime('%s','now') yields Unix seconds, which are multiplied by 1000.
				createTableSql.append("create_time").append(" LONG DEFAULT (strftime('%s','now')*1000),");
				createTableSql.append("read_status").append(" INTEGER DEFAULT(0),");
				createTableSql.append("offline_read_status")
					.append(" INTEGER DEFAULT(0),");
				createTableSql.append("save_status").append(" INTEGER DEFAULT(0),");

				createTableSql.append("aid").append(" VARCHAR,");
				createTableSql.append("title").append(" VARCHAR,");
				createTableSql.append("s_desc").append(" TEXT,");
				createTableSql.append("behot_time").append(" LONG,");
				createTableSql.append("publish_time").append(" LONG,");
				createTableSql.append("has_image").append(" INTEGER,");
				createTableSql.append("display_type").append(" INTEGER,");
				createTableSql.append("image_list").append(" TEXT,");
				createTableSql.append("show_type").append(" INTEGER,");

				createTableSql.append("source").append(" VARCHAR,");
				createTableSql.append("source_url").append(" VARCHAR,");
				createTableSql.append("display_url").append(" VARCHAR,");
				createTableSql.append("share_url").append(" VARCHAR,");

				createTableSql.append("cid").append(" INTEGER,");
				createTableSql.append("cname").append(" VARCHAR,");
				createTableSql.append("has_video").append(" INTEGER,");

				createTableSql.append("flagid").append(" INTEGER,");
				createTableSql.append("ju_type").append(" INTEGER DEFAULT(0),");
				createTableSql.append("reads").append(" LONG,");
				createTableSql.append("praisesum").append(" INTEGER,");
				createTableSql.append("treadsum").append(" INTEGER,");
				createTableSql.append("sharesum").append(" INTEGER,");

				createTableSql.append("commentTotal").append(" INTEGER,");
				createTableSql.append("page").append(" INTEGER,");
				createTableSql.append("packet").append(" VARCHAR,");
				createTableSql.append("newspacket").append(" VARCHAR,");
				createTableSql.append("expiretime").append(" INTEGER DEFAULT(7200000),");
				createTableSql.append("show_status").append(" INTEGER DEFAULT(0)");
				createTableSql.append(" )");
				sqls.add(createTableSql.toString());
				break;
			}
			// Upgrading to 5 adds the composite index, with the same name and columns as the one
			// onCreate builds.
			case 5:{
				StringBuilder createTableSql = new StringBuilder();
				createTableSql.append("CREATE INDEX IF NOT EXISTS ");
				createTableSql.append( " column_typeId_and_Id ");
				createTableSql.append(" on ").append("news_article_a");
				createTableSql.append(" ( " ).append("column_type_id").append(",").
					append("column_id").append(" ) ");
				sqls.add(createTableSql.toString());
				break;
			}
		}

		return sqls;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table and the index share one try block. If the table statement throws, the index is
		// not attempted and the exception is only printed.
		try {
			StringBuilder createTableSql = new StringBuilder();
			createTableSql.append("CREATE TABLE IF NOT EXISTS ").append("news_article_a");
			createTableSql.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
			createTableSql.append("column_type_id").append(" INTEGER,");
			createTableSql.append("column_id").append(" INTEGER,");
			createTableSql.append("from_stream").append(" INTEGER,");
			createTableSql.append("create_time").append(" LONG DEFAULT (strftime('%s','now')*1000),");
			createTableSql.append("read_status").append(" INTEGER DEFAULT(0),");
			createTableSql.append("offline_read_status")
				.append(" INTEGER DEFAULT(0),");
			createTableSql.append("save_status").append(" INTEGER DEFAULT(0),");

			createTableSql.append("aid").append(" VARCHAR,");
			createTableSql.append("title").append(" VARCHAR,");
			createTableSql.append("s_desc").append(" TEXT,");
			createTableSql.append("behot_time").append(" LONG,");
			createTableSql.append("publish_time").append(" LONG,");
			createTableSql.append("has_image").append(" INTEGER,");
			createTableSql.append("display_type").append(" INTEGER,");
			createTableSql.append("image_list").append(" TEXT,");
			createTableSql.append("show_type").append(" INTEGER,");

			createTableSql.append("source").append(" VARCHAR,");
			createTableSql.append("source_url").append(" VARCHAR,");
			createTableSql.append("display_url").append(" VARCHAR,");
			createTableSql.append("share_url").append(" VARCHAR,");
			createTableSql.append("cid").append(" INTEGER,");
			createTableSql.append("cname").append(" VARCHAR,");
			createTableSql.append("has_video").append(" INTEGER,");
			createTableSql.append("flagid").append(" INTEGER,");
			createTableSql.append("ju_type").append(" INTEGER DEFAULT(0),");
			createTableSql.append("reads").append(" LONG,");
			createTableSql.append("praisesum").append(" INTEGER,");
			createTableSql.append("treadsum").append(" INTEGER,");
			createTableSql.append("sharesum").append(" INTEGER,");

			createTableSql.append("commentTotal").append(" INTEGER,");
			createTableSql.append("page").append(" INTEGER,");
			createTableSql.append("packet").append(" VARCHAR,");
			createTableSql.append("newspacket").append(" VARCHAR,");
			createTableSql.append("expiretime").append(" INTEGER DEFAULT(7200000),");
			createTableSql.append("show_status").append(" INTEGER DEFAULT(0)");
			createTableSql.append(" )");
			db.execSQL(createTableSql.toString());

			// An index over (column_type_id, column_id) serves lookups that filter on both
			// columns, or on column_type_id alone since it is the leading column.
			StringBuilder createTableSql1 = new StringBuilder();
			createTableSql1.append("CREATE INDEX IF NOT EXISTS ");
			createTableSql1.append( " column_typeId_and_Id ");
			createTableSql1.append(" on ").append("news_article_a");
			createTableSql1.append(" ( " ).append("column_type_id").append(",").
				append("column_id").append(" ) ");
			db.execSQL(createTableSql1.toString());
		} catch(Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		try {
			String indexSql = "";
			db.execSQL(indexSql);
		} catch(Exception e) {
			SdkLog.logError(TAG, e.toString());
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: old version 3 and new version 5 run getUpgradeSql(4) and then getUpgradeSql(5),
		// creating the table before the index. The ascending order matters because step 5 indexes
		// the table that step 4 creates.
		for(int version = oldVersion; version < newVersion; version++) {
			List<String> upgradeSqls = getUpgradeSql(version + 1);
			for(String upgradeSql: upgradeSqls) {
				// A failing statement is logged and skipped, and the loop continues.
				// SQLiteOpenHelper still records newVersion once onUpgrade returns.
				try {
					db.execSQL(upgradeSql);
				} catch (Exception e) {
					SdkLog.error(TAG, "catch SQLException in onUpgrade() method", e);
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}
}
