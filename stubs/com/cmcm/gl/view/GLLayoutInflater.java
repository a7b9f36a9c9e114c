// Small replacement for the GL view engine's layout inflater: it builds the GL views a layout names
// (full class names with a (Context) constructor) with their ids, children under their parent.
package com.cmcm.gl.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.View;

import com.cmcm.gl.widget.GLFrameLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.Deque;

public class GLLayoutInflater {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Context mContext;

	public GLLayoutInflater(Context context) {
		mContext = context;
	}

	public GLView inflate(int resource, GLView root) {
		XmlResourceParser parser = mContext.getResources().getLayout(resource);
		try {
			Deque<GLView> parents = new ArrayDeque<GLView>();
			GLView top = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					GLView view = (GLView) Class.forName(parser.getName()).getConstructor(Context.class)
							.newInstance(mContext);
					view.setId(parser.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID));
					if (parents.isEmpty()) {
						top = view;
					} else {
						((GLFrameLayout) parents.peek()).addView(view);
					}
					parents.push(view);
				} else if (type == XmlPullParser.END_TAG) {
					parents.pop();
				}
			}
			if (root instanceof GLFrameLayout) {
				((GLFrameLayout) root).addView(top);
			}
			return top;
		} catch (Exception e) {
			throw new IllegalStateException("cannot inflate GL layout " + resource, e);
		} finally {
			parser.close();
		}
	}
}
