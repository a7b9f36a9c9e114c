/*
 * Mutable per-ad fields read from one entry of the ad response; each AdResult holds one as its
 * source, and a VastAd points to it.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.annotations.PrivateApi;

@PrivateApi
public final class AdMetadata {
    // Ad URL
    @Nullable
    public String url;

    // Ad XML
    @Nullable
    public String vastXml;

    // Vendor
    @NonNull
    public String vendor = "";

    // Ad engine type
    @Nullable
    public String adEngineType;

    @Nullable
    public String rid;

    @Nullable
    public String rcid;

    // Ad name
    @Nullable
    public String name;

}
