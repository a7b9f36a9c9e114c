/*
 * Receives one asynchronous outcome: either a result value or the exception that stopped it.
 */
package com.cmcm.newssdk.logic.callback;

public interface DataCallback<T> {
    void onSuccess(T result);
    void onError(Exception exception);
}
