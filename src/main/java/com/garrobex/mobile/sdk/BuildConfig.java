package com.garrobex.mobile.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garrobex.mobile.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.23";
    public static final String MS_PROD_BASE_URL = "https://api.config-service.example/config";
    public static final String MS_STAGE_BASE_URL = "https://api-stage.config-service.example/config";
}
