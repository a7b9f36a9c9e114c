// Stand-in for the Google Mobile Ads SDK's native-ad frame: a layout's root that is told which of
// its views show the ad's parts. The stand-in SDK serves no AdMob native ads, so nothing is bound.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
	}

	public void setBodyView(View view) {
	}

	public void setCallToActionView(View view) {
	}

	public void setMediaView(MediaView view) {
	}
}
