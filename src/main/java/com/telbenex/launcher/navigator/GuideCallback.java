/*
 * Declares one callback, onAccepted, taking no arguments and returning nothing.
 */
package com.telbenex.launcher.navigator;

public interface GuideCallback {
    void onAccepted();
}
