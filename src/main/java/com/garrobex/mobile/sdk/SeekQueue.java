/*
 * Mutable holder of an integer list, an optional label and a count.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.Nullable;

import java.util.LinkedList;

public final class SeekQueue {

    public final LinkedList<Integer> values = new LinkedList<>();
    @Nullable
    public String label;
    public int count;
}
