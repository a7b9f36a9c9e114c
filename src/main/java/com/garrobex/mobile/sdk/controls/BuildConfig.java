package com.garrobex.mobile.sdk.controls;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garrobex.mobile.sdk.controls";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "minimal";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.17";
}
