// Plain stand-in for the maker's GL engine settings.
package com.cmcm.gl.engine.c3dengine.config;

public class EngineConfig {
	public static float scale = 1f;
	public static int screenWidth;
}
