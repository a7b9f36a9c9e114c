// Stand-in for the SDK's flat GL renderer: it draws nothing.
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;

public class FlatRenderer {
	public FlatRenderer(Context context, ExoFlatBaseRenderer view) {
	}
}
