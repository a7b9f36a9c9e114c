/*
 * Holds nineteen public string arrays of ad and page identifiers; each starts as an empty array
 * rather than null, so code can read length or loop over any field before it is filled. The fields
 * are not final and can be replaced with new arrays.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

public final class TrackingParams {
    @NonNull public String[] adIds           = {};
    @NonNull public String[] bidIds          = {};
    @NonNull public String[] creativeIds     = {};
    @NonNull public String[] dealIds         = {};
    @NonNull public String[] exchangeIds     = {};
    @NonNull public String[] formatIds       = {};
    @NonNull public String[] geoIds          = {};
    @NonNull public String[] hostIds         = {};
    @NonNull public String[] imageIds        = {};
    @NonNull public String[] jsIds           = {};
    @NonNull public String[] keywordIds      = {};
    @NonNull public String[] linkIds         = {};
    @NonNull public String[] mediaIds        = {};
    @NonNull public String[] networkIds      = {};
    @NonNull public String[] offerIds        = {};
    @NonNull public String[] pageIds         = {};
    @NonNull public String[] queryIds        = {};
    @NonNull public String[] regionIds       = {};
    @NonNull public String[] segmentIds      = {};
}
