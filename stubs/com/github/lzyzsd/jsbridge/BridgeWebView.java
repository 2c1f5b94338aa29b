// Stand-in for lzyzsd JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView), not on Maven Central.
// A WebView that exchanges named calls with the page script in BridgeUtil (protocol described
// there): Java handlers are registered by name, pages are called with callHandler/send, and
// answers come back through CallBackFunction.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    /** Messages sent before the page script is injected; null once the page has finished loading. */
    private List<Message> startupMessage = new ArrayList<Message>();
    private long uniqueId = 0;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /** Handler for page messages that name no handler (or an unregistered one). */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /** Calls the page handler registered under handlerName; its answer reaches callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            String callbackStr = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    ++uniqueId + (BridgeUtil.UNDERLINE_STR + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Delivers one message to the page script (on the main thread). */
    void dispatchMessage(Message m) {
        String messageJson = JSONObject.quote(m.toJson())
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            BridgeUtil.runJs(this, js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeUtil.runJs(BridgeWebView.this, js);
                }
            });
        }
    }

    /** Passes the data of a "yy://return/<function>/<data>" URL to the callback waiting for that function. */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.remove(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
        }
    }

    /** Asks the page script for its queued messages; they arrive through handlerReturnData. */
    void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(BridgeUtil.JAVASCRIPT_STR + BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    handleMessagesFromJs(data);
                }
            });
        }
    }

    /**
     * Handles a JSON array of messages from the page: answers go to the Java callback waiting for
     * them, calls go to the named handler (or the default handler) with a function that sends the
     * handler's answer back to the page when the page asked for one.
     */
    public void handleMessagesFromJs(String messagesJson) {
        if (TextUtils.isEmpty(messagesJson)) {
            return;
        }
        List<Message> list = Message.toArrayList(messagesJson);
        for (Message m : list) {
            String responseId = m.getResponseId();
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(m.getResponseData());
                }
                continue;
            }
            CallBackFunction responseFunction;
            final String callbackId = m.getCallbackId();
            if (!TextUtils.isEmpty(callbackId)) {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Message responseMsg = new Message();
                        responseMsg.setResponseId(callbackId);
                        responseMsg.setResponseData(data);
                        queueMessage(responseMsg);
                    }
                };
            } else {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        // the page asked for no answer
                    }
                };
            }
            BridgeHandler handler = null;
            if (!TextUtils.isEmpty(m.getHandlerName())) {
                handler = messageHandlers.get(m.getHandlerName());
            }
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(m.getData(), responseFunction);
            }
        }
    }

    /** Runs a "javascript:WebViewJavascriptBridge.<function>(...);" URL whose page answer goes to returnCallback. */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
        BridgeUtil.runJs(this, jsUrl);
    }
}
