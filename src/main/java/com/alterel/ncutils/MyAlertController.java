/*
 * Builds a dialog window's content in code: a vertical layout holding a title row and, when set,
 * the custom view inside a padded frame. AlertParams.apply copies the view, padding and background
 * flags into the controller, and it must run before installContent reads them. setTitle may come
 * before or after installContent.
 */
package com.alterel.ncutils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out a MyAlertDialog: an optional title over the custom view, padded unless asked not to.
 */
public class MyAlertController {
	private final Context context;
	private final Window window;
	private CharSequence title;
	private TextView titleView;
	private View view;
	private boolean customNoPadding;
	private boolean transparentBackground;

	public MyAlertController(Context context, DialogInterface dialog, Window window) {
		this.context = context;
		this.window = window;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The title row starts hidden and only setTitle shows it, so a dialog without a title has no
	 * empty row above the view.
	 */
	public void installContent() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setVisibility(View.GONE);
		content.addView(titleView);
		if (title != null) {
			setTitle(title);
		}
		if (view != null) {
			FrameLayout custom = new FrameLayout(context);
			// 16 dp in pixels, cut down to an int. At density 2.0 this is 32 px, and at 1.5 it is
			// 24 px.
			int padding = customNoPadding ? 0 : (int) (16 * context.getResources().getDisplayMetrics().density);
			custom.setPadding(padding, padding, padding, padding);
			custom.addView(view);
			content.addView(custom);
		}
		// The background is swapped before the content is set. Without the flag, the window keeps
		// the background it already has.
		if (transparentBackground) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		window.setContentView(content);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** Keeps the dialog as wide as the screen and as high as its content. */
	public void adaptToScreenHeight() {
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static class AlertParams {
		public final Context mContext;
		public View mView;
		public boolean mViewSpacingSpecified;
		public boolean transparentBackage;
		public boolean mCustomNoPadding;
		public boolean mCancelable = true;
		public DialogInterface.OnCancelListener mOnCancelListener;
		public DialogInterface.OnKeyListener mOnKeyListener;
		public DialogInterface.OnClickListener mPositiveButtonListener;
		public DialogInterface.OnClickListener mNegativeButtonListener;

		public AlertParams(Context context) {
			mContext = context;
		}

		/**
		 * Copies only the view, the no-padding flag and the background flag. The cancel, key and
		 * button fields are not passed on here.
		 */
		public void apply(MyAlertController controller) {
			controller.view = mView;
			controller.customNoPadding = mCustomNoPadding;
			controller.transparentBackground = transparentBackage;
		}
	}
}
