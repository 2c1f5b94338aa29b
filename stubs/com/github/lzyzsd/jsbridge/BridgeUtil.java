// Stand-in for lzyzsd JsBridge (com.github.lzyzsd.jsbridge.BridgeUtil), not on Maven Central.
// Holds the bridge protocol shared by BridgeWebView and the page script injected by
// BridgeWebViewClient:
//   page -> Java: the script queues messages and loads "yy://__QUEUE_MESSAGE__/" in a hidden
//     iframe; Java then runs WebViewJavascriptBridge._fetchQueue(), and the script loads
//     "yy://return/_fetchQueue/" + encodeURIComponent(JSON array of messages), which
//     BridgeWebView.handlerReturnData passes to handleMessagesFromJs.
//   Java -> page: WebViewJavascriptBridge._handleMessageFromNative("<message JSON>").
//   Messages are Message JSON objects (handlerName, data, callbackId / responseId, responseData).
package com.github.lzyzsd.jsbridge;

import android.os.Build;
import android.webkit.WebView;

public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String YY_QUEUE_HAS_MESSAGE = YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/";
    public static final String EMPTY_STR = "";
    public static final String UNDERLINE_STR = "_";
    public static final String SPLIT_MARK = "/";

    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String FETCH_QUEUE_FUNCTION = "_fetchQueue";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JAVASCRIPT_STR = "javascript:";

    /** The page-side half of the bridge, injected once per page when it finishes loading. */
    public static final String BRIDGE_JS = "(function() {\n"
            + "if (window.WebViewJavascriptBridge) { return; }\n"
            + "var messagingIframe = document.createElement('iframe');\n"
            + "messagingIframe.style.display = 'none';\n"
            + "document.documentElement.appendChild(messagingIframe);\n"
            + "var sendMessageQueue = [];\n"
            + "var messageHandlers = {};\n"
            + "var responseCallbacks = {};\n"
            + "var uniqueId = 1;\n"
            + "function _doSend(message, responseCallback) {\n"
            + "  if (responseCallback) {\n"
            + "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();\n"
            + "    responseCallbacks[callbackId] = responseCallback;\n"
            + "    message.callbackId = callbackId;\n"
            + "  }\n"
            + "  sendMessageQueue.push(message);\n"
            + "  messagingIframe.src = '" + YY_QUEUE_HAS_MESSAGE + "';\n"
            + "}\n"
            + "function _fetchQueue() {\n"
            + "  var messageQueueString = JSON.stringify(sendMessageQueue);\n"
            + "  sendMessageQueue = [];\n"
            + "  messagingIframe.src = '" + YY_FETCH_QUEUE + "' + encodeURIComponent(messageQueueString);\n"
            + "}\n"
            + "function _handleMessageFromNative(messageJSON) {\n"
            + "  var message = JSON.parse(messageJSON);\n"
            + "  if (message.responseId) {\n"
            + "    var callback = responseCallbacks[message.responseId];\n"
            + "    if (callback) { delete responseCallbacks[message.responseId]; callback(message.responseData); }\n"
            + "    return;\n"
            + "  }\n"
            + "  var responseCallback;\n"
            + "  if (message.callbackId) {\n"
            + "    var callbackResponseId = message.callbackId;\n"
            + "    responseCallback = function(responseData) {\n"
            + "      _doSend({ responseId: callbackResponseId, responseData: responseData });\n"
            + "    };\n"
            + "  }\n"
            + "  var handler = message.handlerName ? messageHandlers[message.handlerName] : WebViewJavascriptBridge._messageHandler;\n"
            + "  if (handler) {\n"
            + "    try { handler(message.data, responseCallback); } catch (e) { if (window.console) { console.log('WebViewJavascriptBridge: ' + e); } }\n"
            + "  }\n"
            + "}\n"
            + "window.WebViewJavascriptBridge = {\n"
            + "  init: function(messageHandler) { WebViewJavascriptBridge._messageHandler = messageHandler; },\n"
            + "  send: function(data, responseCallback) { _doSend({ data: data }, responseCallback); },\n"
            + "  registerHandler: function(handlerName, handler) { messageHandlers[handlerName] = handler; },\n"
            + "  callHandler: function(handlerName, data, responseCallback) { _doSend({ handlerName: handlerName, data: data }, responseCallback); },\n"
            + "  _fetchQueue: _fetchQueue,\n"
            + "  _handleMessageFromNative: _handleMessageFromNative\n"
            + "};\n"
            + "var readyEvent = document.createEvent('Events');\n"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');\n"
            + "readyEvent.bridge = WebViewJavascriptBridge;\n"
            + "document.dispatchEvent(readyEvent);\n"
            + "})();";

    /** "yy://return/_fetchQueue/[...]" gives "[...]"; a URL without data gives "". */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf(SPLIT_MARK);
        // A URL with no data gives "" here and a "/" inside the data is kept; the real library
        // returns null for it and joins the parts after the function name without their slashes.
        return index < 0 ? EMPTY_STR : temp.substring(index + 1);
    }

    /** "yy://return/_fetchQueue/..." gives "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf(SPLIT_MARK);
        return index < 0 ? temp : temp.substring(0, index);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    /** Runs a script in the page (with or without a "javascript:" prefix). */
    public static void runJs(WebView view, String js) {
        if (view == null || js == null) {
            return;
        }
        String script = js.startsWith(JAVASCRIPT_STR) ? js.substring(JAVASCRIPT_STR.length()) : js;
        // The real library runs bridge scripts through loadUrl with a "javascript:" URL on every
        // API level; this stub uses evaluateJavascript from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl(JAVASCRIPT_STR + script);
        }
    }

    /**
     * The real library embeds no script: its client reads WebViewJavascriptBridge.js from the
     * app's assets and runs that.
     */
    public static void webViewLoadBridgeJs(WebView view) {
        runJs(view, BRIDGE_JS);
    }
}
