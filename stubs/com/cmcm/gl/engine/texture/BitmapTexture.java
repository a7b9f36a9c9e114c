// Plain stand-in for the maker's GL engine bitmap texture (a renderer): an invalidated texture
// has its bitmap drawn again at once by its creator; nothing uploads it.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

public class BitmapTexture {
	/** Draws the texture's bitmap when the engine asks for it. */
	public abstract static class BitmapCreator {
		public abstract Bitmap create();
	}

	private BitmapCreator creator;

	public void setBitmapCreator(BitmapCreator creator) {
		this.creator = creator;
	}

	public void invalidateTexture() {
		if (creator != null) {
			creator.create();
		}
	}

	public void release() {
	}
}
