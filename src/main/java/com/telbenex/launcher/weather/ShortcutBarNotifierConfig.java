package com.telbenex.launcher.weather;

import com.cmnow.weather.request.report.ReportConfig;

/** The weather requests' report settings: none are changed. */
public class ShortcutBarNotifierConfig implements ReportConfig {
}
