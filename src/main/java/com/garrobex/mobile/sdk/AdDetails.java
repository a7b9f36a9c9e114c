/*
 * Plain holder for one ad's identifiers, media and click URLs, title and description; it has no
 * logic and every field is public and mutable.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class AdDetails {
    @Nullable
    public String adId;
    @Nullable
    public String mediaUrl;
    @Nullable
    public String adUrl;
    @Nullable
    public String adDescription;
    @Nullable
    public String clickUrl;
    @NonNull
    public String adSystem;
    @Nullable
    public String adTitle;
}
