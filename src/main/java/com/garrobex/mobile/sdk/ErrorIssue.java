/*
 * Immutable record of one reported problem; ErrorSerializer later turns it into JSON and parses
 * context as a JSON object.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ErrorIssue {

    @NonNull
    public final IssueType type;
    @NonNull
    public final String context;
    @Nullable
    public final String description;
    @Nullable
    public final String text;

    public ErrorIssue(@NonNull IssueType type, @NonNull String context, @Nullable String description, @Nullable String text) {
        this.type = type;
        this.context = context;
        this.description = description;
        this.text = text;
    }

    /**
     * SOURCE_LOADING marks a failed script fetch, INIT a failed script setup, EXECUTION a failed
     * props evaluation, PROPS_SERIALIZATION a failed state serialization, and DEBUG_TEXT text
     * printed by the script.
     */
    public enum IssueType {

        SOURCE_LOADING, INIT, EXECUTION, PROPS_SERIALIZATION, DEBUG_TEXT;

    }
}
