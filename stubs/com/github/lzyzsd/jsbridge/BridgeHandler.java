// Stand-in for lzyzsd JsBridge (com.github.lzyzsd.jsbridge.BridgeHandler), not on Maven Central.
// A Java handler the page calls by name; it answers through the given function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
