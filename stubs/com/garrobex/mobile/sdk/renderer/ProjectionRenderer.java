// Stand-in for the SDK's GL renderer of projected (fish-eye, 360°) video: it draws nothing.
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;

public class ProjectionRenderer {
	/** The shape the video is projected on. */
	public interface Projection {
	}

	public ProjectionRenderer(Context context, Projection projection, ExoBaseRenderer view) {
	}
}
