package com.telbenex.launcher.constants;

public class BuildConfig {

    public static String LAUNCHER_PACKAGE_NAME = "dark.red.light.launcher";
}
