/*
 * Builds the filtered-number provider authority from the build's package-name constant.
 */
package com.welrovan.dialer.util;

import com.telbenex.launcher.constants.BuildConfig;

public class FilteredNumberUtils {
    public static String getProviderAuthority() {
        return BuildConfig.LAUNCHER_PACKAGE_NAME + ".kfilterednumberprovider";
    }
}
