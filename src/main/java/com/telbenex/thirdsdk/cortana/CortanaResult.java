package com.telbenex.thirdsdk.cortana;

/**
 * The states and outcomes that the Cortana screen shows.
 */
public enum CortanaResult {
    Init, Ready, Listening, Thinking, CORTANA_CHITCHAT, SDKINIT_OK, NoNetWork, NOT_INIT_SDK_ERROR,
    OtherError, NotClear, NotSupport
}
