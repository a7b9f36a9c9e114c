package com.telbenex.launcher.weather.controller;

import android.app.Activity;

/**
 * Stand-in for the detail page's ad slot: no ad service runs here, so the slot shows nothing.
 */
public class WeatherDetailAdController {

	public WeatherDetailAdController(Activity activity) {
	}

	public void destroy() {
	}
}
