/*
 * Maps bridge method names from the page onto IXqBridgeHandler calls. Returns true when a name
 * matched and false for any other name.
 */
package com.veltetor.gamepark;

import android.text.TextUtils;

import com.veltetor.jsbridge.CommonBridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 按方法名把js调用分发给IXqBridgeHandler
 */

public class XqBridgeRouter extends CommonBridgeHandler {
    private IXqBridgeHandler handler;
    /**
     * The same object serves as the base bridge passed to the superclass and as the handler that
     * calls are sent to.
     */
    public XqBridgeRouter(XqBridgeHandlerImpl jsBridgeBase) {
        super(jsBridgeBase);
        handler = jsBridgeBase;
    }

    @Override
    public boolean handleCustomMethod(String method, String message, CallBackFunction callBackFunction) {
        if(TextUtils.equals(method, "handleStartAPPHomeActivity")){
            handler.handleStartAPPHomeActivity(message, callBackFunction);
        }else if(TextUtils.equals(method, "jsCallJavaAppVersionCode")){
            handler.jsCallJavaAppVersionCode(message, callBackFunction);
        }else if(TextUtils.equals(method, "jsCallJavaQueryAPP")){
            handler.jsCallJavaQueryAPP(message, callBackFunction);
        }else if(TextUtils.equals(method, "jsCallJavaUserInfo")){
            handler.jsCallJavaUserInfo(message, callBackFunction);
        }else if(TextUtils.equals(method, "jsx_getPublicUserInfo")){
            handler.jsxGetPublicUserInfo(message, callBackFunction);
        }else{
           return false;
        }
        return true;
    }
}
