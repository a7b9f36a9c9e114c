package com.telbenex.launcher.widget.pulltorefresh;

/** The pull-to-refresh lists' shared settings. */
public class PullToRefreshBase {
	/** Where a pull refreshes from. */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}
}
