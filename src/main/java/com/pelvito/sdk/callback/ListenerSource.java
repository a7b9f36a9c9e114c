/*
 * Holds a single listener of the nested Listener type, which declares no methods.
 */
package com.pelvito.sdk.callback;

public interface ListenerSource {

    public interface Listener {

    }

    void setListener(Listener listener);

}
