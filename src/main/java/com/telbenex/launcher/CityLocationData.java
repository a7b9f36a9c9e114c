package com.telbenex.launcher;

/**
 * Holder of the city that a lookup by coordinates finds.
 */
public class CityLocationData {

	/** The same place as {@link com.telbenex.launcher.location.CityLocation}. */
	public static class CityLocation extends com.telbenex.launcher.location.CityLocation {
		private static final long serialVersionUID = 1L;
	}
}
