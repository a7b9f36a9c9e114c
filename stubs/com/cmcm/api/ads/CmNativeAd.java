// Stand-in for the cmcm ad SDK: the native-ad type under its api.ads name, the same ad as
// com.cmcm.ads.nativead.CmNativeAd.
package com.cmcm.api.ads;

public interface CmNativeAd extends com.cmcm.ads.nativead.CmNativeAd {
}
