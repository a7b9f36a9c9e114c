/*
 * Turns an ErrorIssue into JSON of the form {context: {...}, issue: {type, metadata: {description,
 * text}}}; a payload of any other type fails the cast with ClassCastException.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorSerializer implements JsonSerializer {

    @Override
    @NonNull
    public final String serialize(@NonNull Object payload) throws JSONException {
        ErrorIssue errorIssue = (ErrorIssue) payload;

        JSONObject error = new JSONObject();
        // The context string is parsed here, so text that is not a JSON object raises
        // JSONException.
        error.put("context", new JSONObject(errorIssue.context));
        JSONObject issue = new JSONObject();
        issue.put("type", errorIssue.type.toString());
        JSONObject metadata = new JSONObject();
        // Android's org.json drops a key whose value is null, so a missing description or text
        // leaves that key out.
        metadata.put("description", errorIssue.description);
        metadata.put("text", errorIssue.text);
        issue.put("metadata", metadata);
        error.put("issue", issue);

        return error.toString();
    }
}
