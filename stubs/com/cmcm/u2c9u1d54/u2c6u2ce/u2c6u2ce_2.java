// Stand-in for the outside ad SDK's native-ad type (obfuscated name kept as called): the ad lists
// hold it and read its fields. It is the SDK's native ad under all its names; the one ad the
// stand-in SDK makes is com.cmcm.adsdk.nativead.CMNativeAd.
package com.cmcm.u2c9u1d54.u2c6u2ce;

public abstract class u2c6u2ce_2 implements com.cmcm.api.ads.CmNativeAd, com.cmcm.ad.nativead.CmNativeAd {
}
