/*
 * Permission results, split between standard checks and probe-based checks.
 */
package com.welrovan.dialer.util;

public enum PermissionState {
    NORMAL_GRANTED,
    NORMAL_DENIED,
    SPECIAL_GRANTED,
    SPECIAL_UNKNOWN,
    SPECIAL_DENIED
}
