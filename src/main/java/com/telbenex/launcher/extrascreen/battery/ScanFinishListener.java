package com.telbenex.launcher.extrascreen.battery;

/**
 * Told when the scan sweep has ended.
 */
public interface ScanFinishListener {
    void onScanFinish();
}
