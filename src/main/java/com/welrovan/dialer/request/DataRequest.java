package com.welrovan.dialer.request;

import org.json.JSONObject;

/** A data request; its callback gets the response JSON (null for local data) and the result. */
public class DataRequest {

    public interface Callback<T> {
        void onSuccess(JSONObject json, T result);

        void onFailure(JSONObject json, int code, T result);
    }
}
