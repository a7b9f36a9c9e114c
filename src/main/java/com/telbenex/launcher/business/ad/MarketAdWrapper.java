/*
 * Adapts a market Ad to the AdData interface. Text fields pass straight through to the Ad. View
 * registration, expiry, reuse and the raw ad object go to the CmNativeAd inside when the Ad is a
 * NativeAdItem. Otherwise they do nothing, return null, or fall back to the Ad's own answer.
 * Whether the ad counts as a CM ad is fixed by the creator rather than read from the ad.
 */
package com.telbenex.launcher.business.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alterel.ui.app.market.Ad;
import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.nativead.CMNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.telbenex.business.sdk.AdData;
import com.telbenex.launcher.util.AdTypeUtils;

public class MarketAdWrapper extends AdData {

    private Ad ad;
    private boolean isCmAd;

    public MarketAdWrapper(Ad ad, boolean isCmAd) {
        this.ad = ad;
        this.isCmAd = isCmAd;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDesc();
    }

    @Override
    public String getIconUrl() {
        return ad.getPicUrl();
    }

    @Override
    public String getCoverImageUrl() {
        return ad.getBackground();
    }

    @Override
    public String getCallToAction() {
        return ad.getButtonTxt();
    }

    @Override
    public String getPackageName() {
        return ad.getPkg();
    }

    @Override
    public void registerView(final View view) {
        // A plain Ad, or a NativeAdItem with no native ad, registers nothing.
        if (ad instanceof NativeAdItem) {
            CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(view);
            }

        }
    }

    @Override
    public void unregisterView() {
        if (ad instanceof NativeAdItem) {
            CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // A NativeAdItem holding a native ad is judged by that ad's expiry. A plain Ad, or a
        // NativeAdItem without one, falls back to ad.isAvailAble.
        if (ad instanceof NativeAdItem) {
            CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
            if (nativeAd != null) {
                return !nativeAd.hasExpired();
            }
        }

        return ad.isAvailAble();
    }

    @Override
    public boolean isOperationOrCollectionAd() {
        return ad.isOperationOrCollectionAd();
    }

    @Override
    public boolean isCmAd() {
        return isCmAd;
    }

    @Override
    public boolean isDownloadAd() {
        String adType = ad.getPkg();
        // The package name is what is tested. For example "abc.game" gives true, while a null or
        // empty name gives false.
        return !TextUtils.isEmpty(adType) && adType.startsWith("ab");
    }

    @Override
    public void setReUseAd() {
        if (ad instanceof NativeAdItem) {
            CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
            // Only the CMNativeAd subtype can be marked for reuse; other native ad types are left
            // unchanged.
            if (null != nativeAd && nativeAd instanceof CMNativeAd) {
                ((CMNativeAd) nativeAd).setReUseAd();
            }
        }
    }

    @Override
    public Object getAdObject() {
        if (ad instanceof NativeAdItem) {
            CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
            if (null != nativeAd) {
                return nativeAd.getAdObject();
            }
        }
        return null;
    }

    @Override
    public int getAdType() {
        // Assumes ad is a NativeAdItem; for a plain Ad the cast throws ClassCastException.
        // getAdChoicesView and getAdTypeName make the same assumption.
        return AdTypeUtils.getAdType(((NativeAdItem) ad).getNativeAd());
    }

    @Override
    public View getAdChoicesView(Context context) {
        CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
        if (AdTypeUtils.shouldShowAdChoices(nativeAd)) {
            // Builds the AdChoices view around the Facebook NativeAd from getAdObject, and only
            // when AdTypeUtils says it should be shown.
            return new AdChoicesView(context, (NativeAd) nativeAd.getAdObject(), true);
        }
        return null;
    }

    @Override
    public String getAdTypeName() {
        CmNativeAd nativeAd = ((NativeAdItem) ad).getNativeAd();
        // Null when the NativeAdItem carries no native ad.
        return nativeAd != null ? nativeAd.getAdTypeName() : null;
    }
}
