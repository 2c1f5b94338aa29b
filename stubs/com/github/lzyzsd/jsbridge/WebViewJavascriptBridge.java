// Stand-in for lzyzsd JsBridge (com.github.lzyzsd.jsbridge.WebViewJavascriptBridge), not on Maven Central.
package com.github.lzyzsd.jsbridge;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
