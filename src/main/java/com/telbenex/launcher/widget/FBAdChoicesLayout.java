package com.telbenex.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.ads.nativead.CmNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.telbenex.launcher.util.AdTypeUtils;

/**
 * Holds the AdChoices badge of the ad shown beside it; ads of other networks get none.
 */
public class FBAdChoicesLayout extends FrameLayout {

    public FBAdChoicesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(CmNativeAd ad) {
        removeAllViews();
        if (AdTypeUtils.shouldShowAdChoices(ad)) {
            addView(new AdChoicesView(getContext(), (NativeAd) ad.getAdObject(), true));
        }
    }
}
