// Small replacement for the business ad layer's app-icon view: an image view that loads its icon
// from a URL through the Volley image view.
package com.telbenex.business.sdk.imageload;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.extra.VolleyImageView;

public class AppIconImageView extends VolleyImageView {
	public AppIconImageView(Context context) {
		super(context);
	}

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the default image (0 for none) until the icon at the URL has loaded. */
	public void loadImage(String url, int defaultResId, boolean flag) {
		if (defaultResId != 0) {
			setImageResource(defaultResId);
		}
		setImageUrl(url);
	}
}
