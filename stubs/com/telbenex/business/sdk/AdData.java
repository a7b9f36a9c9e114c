// Stand-in for the maker's business ad service (no ad service runs here): one ad as the launcher's
// ad slots show it, whatever network it comes from.
package com.telbenex.business.sdk;

import android.content.Context;
import android.view.View;

public abstract class AdData {
	public abstract String getTitle();

	public abstract String getDescription();

	public abstract String getIconUrl();

	public abstract String getCoverImageUrl();

	public abstract String getCallToAction();

	public abstract String getPackageName();

	public abstract void registerView(View view);

	public abstract void unregisterView();

	public abstract boolean isAvailable();

	public abstract boolean isOperationOrCollectionAd();

	public abstract boolean isCmAd();

	public abstract boolean isDownloadAd();

	public abstract void setReUseAd();

	public abstract Object getAdObject();

	public abstract int getAdType();

	public abstract View getAdChoicesView(Context context);

	public abstract String getAdTypeName();

	/** An ad may be shown while it is available. */
	public boolean isValid() {
		return isAvailable();
	}
}
