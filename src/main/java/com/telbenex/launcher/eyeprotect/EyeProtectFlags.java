package com.telbenex.launcher.eyeprotect;

/**
 * Set while the night-shift reports must not be sent.
 */
public class EyeProtectFlags {
	public static boolean isBlocked = false;
}
