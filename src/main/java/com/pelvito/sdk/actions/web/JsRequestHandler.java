/*
 * Contract for handling a named action from the page, answering through the bridge callback.
 */
package com.pelvito.sdk.actions.web;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public interface JsRequestHandler {

    void request(String action, String params, CallBackFunction callBackFunction);

}
