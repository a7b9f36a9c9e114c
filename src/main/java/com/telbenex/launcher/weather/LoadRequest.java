package com.telbenex.launcher.weather;

/**
 * How a weather load runs: method 0 locates first, 1 uses the stored place, 2 is not supported;
 * timeout bounds the whole load in ms, minTime is how old a stored fix may be (-1: half an hour).
 */
public class LoadRequest {
	public int method;
	public long timeout = 30000;
	public long minTime = -1;
}
