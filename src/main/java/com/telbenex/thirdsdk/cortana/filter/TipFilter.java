/*
 * Chooses which tips CortanaManager2 keeps: all, calendar, local or calendar plus local.
 */
package com.telbenex.thirdsdk.cortana.filter;

public enum TipFilter {
    all, calendar, local, calendarlocal
}
