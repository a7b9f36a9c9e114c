package com.telbenex.launcher.database.entity;

/**
 * A record that RecordProvider sends to LauncherProvider: its table, its set columns as a JSON
 * object (the filter of a find or delete, the values of an add or update) and the query options.
 */
public abstract class BaseEntity {
	protected long id;
	protected int fetchCount = -1;

	public long getId() {
		return id;
	}

	/** -1 means no limit. */
	public int getFetchCount() {
		return fetchCount;
	}

	public String getOrderBy() {
		return null;
	}

	public abstract String getTableName();

	public abstract String getContentValues();

	/** Builds a record from one row of a find result, a JSON object of its columns. */
	public abstract BaseEntity parseRecord(String record);
}
