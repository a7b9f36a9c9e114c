/*
 * Volley GET request that decodes the raw response body into a JSONObject using the charset from
 * the response headers. The cache entry comes from the cache headers.
 */
package com.telbenex.launcher.insertpage.model;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertPageRequest extends JsonObjectRequest {
    public InsertPageRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET, and the null JSONObject means no request body is sent.
        super(0, url, (JSONObject) null, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // parseCharset reads the Content-Type header and falls back to Volley's default
            // charset when none is named.
            result = Response.success(new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers))), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            result = Response.error(new ParseError(e));
        } catch (JSONException e2) {
            ThrowableExtension.printStackTrace(e2);
            result = Response.error(new ParseError(e2));
        }
        return result;
    }
}
