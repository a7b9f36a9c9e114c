package com.cmcm.launcher.utils;

/** A task that TaskScheduler runs later and can cancel. */
public abstract class ScheduledTask implements TaskScheduler.Task {
}
