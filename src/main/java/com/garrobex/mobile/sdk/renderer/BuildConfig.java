package com.garrobex.mobile.sdk.renderer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrobex.mobile.sdk.renderer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.13";
  public static final String FLAT_RENDERER = "com.onemobilesdk.videorenderer.flat@2.13";
  public static final String FISH_EYE_RENDERER = "com.onemobilesdk.videorenderer.fisheye@2.13";
  public static final String THREE_SIXTY_RENDERER = "com.onemobilesdk.videorenderer.360@2.13";
}
