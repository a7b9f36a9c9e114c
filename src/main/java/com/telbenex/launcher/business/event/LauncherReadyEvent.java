package com.telbenex.launcher.business.event;

/** Posted on the default EventBus when the home screen has been created. */
public class LauncherReadyEvent {
}
