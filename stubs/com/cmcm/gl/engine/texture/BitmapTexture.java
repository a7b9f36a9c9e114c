// Plain stand-in for the maker's GL engine bitmap texture (a renderer): the called members do nothing.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

public class BitmapTexture {
	/** Draws the texture's bitmap when the engine asks for it. */
	public abstract static class BitmapCreator {
		public abstract Bitmap create();
	}

	public void setBitmapCreator(BitmapCreator creator) {
	}

	public void invalidateTexture() {
	}

	public void release() {
	}
}
