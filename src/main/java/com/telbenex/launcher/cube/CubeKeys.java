package com.telbenex.launcher.cube;

/** Cloud-config module ids. Launcher features read module 9, the literal used by other CloudConfig calls. */
public class CubeKeys {
	public static final int launcherCubeId = 9;
	public static final int FUNCTION_ID = 9;
	// the "launcher_weather_rotation" switch is read from the literal 9 next to this id
	public static final int WEATHER_MODULE_ID = 9;
}
