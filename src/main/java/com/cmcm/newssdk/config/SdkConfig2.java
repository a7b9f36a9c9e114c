/*
 * Holds two mutable static settings; ItemTypeResolver reads enabled.
 */
package com.cmcm.newssdk.config;

public class SdkConfig2 {

    public static boolean enabled = true;
    public static String defaultId = "-1";
}
