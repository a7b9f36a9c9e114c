// Stand-in for the jsbridge library (not served): a page-side handler registered under a name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
