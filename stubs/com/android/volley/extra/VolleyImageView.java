// Stand-in for an outside ImageView that loads a URL through Volley's ImageLoader (via the u1427u2071 image cache).
package com.android.volley.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VolleyImageView extends ImageView {
	private String url;
	private boolean removeBitmapWhenDetached = true;

	public VolleyImageView(Context context) {
		super(context);
	}

	public VolleyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolleyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the image at url; the earlier image is cleared and its pending load cancelled. */
	public void setImageUrl(String url) {
		this.url = url;
		u1427u2071.ˆˎ(getContext()).ˆˎ(this, url);
	}

	/** When true (the default) the image is dropped on detach and loaded again on the next attach. */
	public void setRemoveBitmapWhenDetachedFromWindow(boolean remove) {
		removeBitmapWhenDetached = remove;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (removeBitmapWhenDetached && url != null && getDrawable() == null) {
			u1427u2071.ˆˎ(getContext()).ˆˎ(this, url);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (removeBitmapWhenDetached) {
			// A null URL cancels the pending load and clears the image.
			u1427u2071.ˆˎ(getContext()).ˆˎ(this, null);
		}
		super.onDetachedFromWindow();
	}
}
