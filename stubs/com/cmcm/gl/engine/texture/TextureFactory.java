// Plain stand-in for the maker's GL engine texture factory (a renderer): makes no texture.
package com.cmcm.gl.engine.texture;

import android.content.Context;

public class TextureFactory {
	public static BitmapTexture fromResource(Context context, int resId) {
		return null;
	}
}
