package com.cmnow.weather.request;

import android.content.Context;

import com.cmnow.weather.request.factory.RequestFactory;
import com.cmnow.weather.request.report.ReportConfig;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public interface RequestConfig {
	RequestFactory getRequestFactory();

	Context getContext();

	ReportConfig getReportConfig();

	boolean isAlteRel();

	String getProductName();

	String getLocaleName();
}
