package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row that shows a chosen value as its subtitle.
 */
public class KSpinnerLinearView extends KLinearView {

	public KSpinnerLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
