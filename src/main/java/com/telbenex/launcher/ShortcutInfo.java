package com.telbenex.launcher;

import android.content.Intent;

/** A shortcut on the launcher: the intent it starts. */
public class ShortcutInfo extends AppInfo {
	public Intent intent;
}
