package com.welrovan.dialer.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.welrovan.dialer.util.FilteredNumberUtils;

public final class FilteredNumberContract {

    public static final String AUTHORITY = FilteredNumberUtils.getProviderAuthority();

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Adds the standard BaseColumns names to the two URIs below.
     */
    public static class FilteredNumberTable implements BaseColumns {

        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_URI, "filtered_numbers_table");

        public static final Uri INCREMENT_FILTERED_COUNT_URI =
                Uri.withAppendedPath(BASE_URI, "filtered_numbers_increment_filtered_count");
    }

}
