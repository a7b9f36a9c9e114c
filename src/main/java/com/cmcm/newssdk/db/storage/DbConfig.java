/*
 * Database file name that DatabaseHelper hands to SQLiteOpenHelper on construction.
 */
package com.cmcm.newssdk.db.storage;

public class DbConfig {
	public static String dbName = "cm_news_sdk_db";
}
