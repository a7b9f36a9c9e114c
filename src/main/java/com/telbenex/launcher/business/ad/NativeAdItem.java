/*
 * Extends the market Ad so it can carry a CmNativeAd. Also holds static checks that classify any
 * Ad by its description flag, resource type, status and show type.
 */
package com.telbenex.launcher.business.ad;

import com.alterel.ui.app.market.Ad;
import com.cmcm.ads.nativead.CmNativeAd;

public class NativeAdItem extends Ad {

    private CmNativeAd nativeAd;

    public static int getAdType(Ad ad) {
        if(ad instanceof NativeAdItem) {
            // Any NativeAdItem gets 3 without reading its description. Other ads get 1 or 2 from
            // parseIsAd.
            return 3;
        }
        return parseIsAd(ad);
    }

    // Reads the "isad=" flag from the '|'-separated description
    private static int parseIsAd(Ad ad) {
        if (ad == null || ad.getDes() == null) {
            return 2;
        } else {
            String[] parts = ad.getDes().split("\\|");
            // The first isad token wins: "x|isad=1|isad=0" gives 1. A description with no such
            // token gives 2.
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("isad=0")) {
                    return 2;
                } else if (parts[i].equals("isad=1")) {
                    return 1;
                }
            }

            return 2;
        }
    }

    public static boolean isValidResType(Ad ad) {
        int resType = ad.getResType();
        // Accepts resource types 0, 100 and 3. isAvailable is narrower: it needs status 0 and
        // resource type 0 or 3.
        return resType == 0 || 100 == resType || 3 == resType;
    }

    public static boolean isAvailable(Ad ad) {
        return ad != null && ad.getAdStatus() == 0 && (ad.getResType() == 0
                || ad.getResType() == 3);
    }

    public static boolean isDownloadAd(Ad ad) {
        // Needs show type 1002 or 50000 and the app not yet installed.
        return (ad.getAppShowType() == 1002 || ad.getAppShowType() == 50000) &&
                ad.isNotInstalled();
    }

    public void setNativeAd(CmNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public CmNativeAd getNativeAd() {
        return nativeAd;
    }
}
