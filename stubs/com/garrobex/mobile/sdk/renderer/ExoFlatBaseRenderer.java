// Stand-in for the SDK's flat video renderer; see ExoBaseRenderer: it draws nothing and answers
// the VideoVM.
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class ExoFlatBaseRenderer extends ExoBaseRenderer {

	public ExoFlatBaseRenderer(@NonNull Context context) {
		super(context);
	}

	public void setRenderer(FlatRenderer renderer) {
	}
}
