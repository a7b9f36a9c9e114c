package com.telbenex.launcher.database.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The time an app was used today, in ms. As a filter, a package name "[a,b]" matches any of the
 * listed packages.
 */
public class AppUsageRecord extends BaseEntity {
	public static final String TABLE = "app_usage";
	public static final String PACKAGE_NAME = "package_name";
	public static final String USE_TIME = "app_use_time";

	private String packageName;
	private Long useTime;
	private String durationText;

	@Override
	public String getTableName() {
		return TABLE;
	}

	@Override
	public String getContentValues() {
		JSONObject values = new JSONObject();
		try {
			values.putOpt(PACKAGE_NAME, packageName);
			values.putOpt(USE_TIME, useTime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return values.toString();
	}

	@Override
	public BaseEntity parseRecord(String record) {
		try {
			JSONObject row = new JSONObject(record);
			AppUsageRecord parsed = new AppUsageRecord();
			parsed.id = row.getLong("_id");
			parsed.packageName = row.optString(PACKAGE_NAME, null);
			parsed.useTime = row.optLong(USE_TIME);
			return parsed;
		} catch (JSONException e) {
			return null;
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** Rows always come back whole: the usage list needs each row's package. */
	public void setProjection(String[] projection) {
	}

	public void setLimit(int limit) {
		fetchCount = limit;
	}

	public long getUseTime() {
		return useTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}

	public String getDurationText() {
		return durationText;
	}

	public void setDurationText(String durationText) {
		this.durationText = durationText;
	}
}
