/*
 * Routes calls from the web page over the JsBridge library to a native delegate. handler() parses
 * each message as a JSON object with a required "method" and an optional "params" field.
 * handleMethod() matches the method name against a fixed list of JsBridgeConstants names and
 * forwards the raw params string and the callback to the matching ICommonBridgeHandler method.
 * Names it does not know go to the overridable handleCustomMethod(). An empty message, a missing
 * delegate, malformed JSON or an unclaimed name all get a reply carrying CODE_NOT_FOUND.
 */
package com.veltetor.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.util.LogUtil;
import com.veltetor.jsbridge.bean.BaseBridgeBean;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommonBridgeHandler implements BridgeHandler {

    private static final String TAG = "CommonBridgeHandler";

    /**
     * Protected so subclasses that override handleCustomMethod can use the same delegate. It may
     * be null; handler() checks it before any dispatch.
     */
    protected ICommonBridgeHandler bridgeHandler;

    /**
     * The delegate is stored without a null check. A null delegate is tolerated: every later
     * message is answered with CODE_NOT_FOUND instead of being dispatched.
     */
    public CommonBridgeHandler(ICommonBridgeHandler iCommonBridgeHandler) {
        this.bridgeHandler = iCommonBridgeHandler;
    }

    /**
     * Builds a BaseBridgeBean with only its code set, serialises it with fastjson, and sends the
     * text through the callback. With a null callback nothing is sent, so the page gets no reply
     * at all.
     */
    private void respondNotFound(CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            BaseBridgeBean baseBridgeBean = new BaseBridgeBean();
            baseBridgeBean.code = JsBridgeConstants.CODE_NOT_FOUND;
            callBackFunction.onCallBack(JSON.toJSONString(baseBridgeBean));
        }
    }

    /**
     * Runs a linear if/else chain of exact, case-sensitive TextUtils.equals tests, so the first
     * matching name wins. The matched delegate method must answer through the callback itself;
     * this method adds no reply on success. It does not check bridgeHandler for null and relies on
     * handler() having done so.
     */
    private void handleMethod(String method, String params, CallBackFunction callBackFunction) {
        // Every call is logged with its full params string.
        LogUtil.d(TAG, "handleMethod: " + method + ", " + params);

        // Catches an empty method name, for example a message like {"method":""}, before the chain
        // runs.
        if (TextUtils.isEmpty(method)) {
            respondNotFound(callBackFunction);
            return;
        }

        if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_RE_LOGIN)) { // 重新登录
            bridgeHandler.jsCallJavaReLogin(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_START_ACTIVITY)) { // 启动activity
            bridgeHandler.jsCallJavaStartActivity(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_CLOSE_WEBVIEW)) { // 关闭当前页
            bridgeHandler.jsCallJavaCloseWebview(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_GESTURE_CONTROL)) { // 手势控制
            bridgeHandler.jsCallJavaGestureControl(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_GET_DEVICE_INFO)) { // 获取设备信息
            bridgeHandler.jsCallJavaGetDeviceInfo(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_NEW_START_ACTIVITY)) {
            bridgeHandler.jsCallJavaNewStartActivity(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_IS_LOGIN)) {
            bridgeHandler.jsxIsLogin(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GO_TO_LOGIN)) {
            bridgeHandler.jsxGoToLogin(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_OPEN_URL_IN_NEW_WINDOW)) {
            bridgeHandler.jsxOpenUrlInNewWindow(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_CLOSE_WINDOW)) {
            bridgeHandler.jsxCloseWindow(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JS_CALL_JAVA_HANDLE_BACK)) {
            // The handle-back name is forwarded to jsCallJavaGoBack, whose name differs from the
            // constant's.
            bridgeHandler.jsCallJavaGoBack(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_ENCRYPT_STRING)) {
            bridgeHandler.jsxEncryptString(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_DECRYPT_STRING)) {
            bridgeHandler.jsxDecryptString(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_COMMON_USER_INFO)) {
            bridgeHandler.jsxGetCommonUserInfo(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_LOGIN_STATE)) {
            bridgeHandler.jsxGetLoginState(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_ON_NORMAL_CLICK)) {
            bridgeHandler.jsxOnNormalClick(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_JUMP_PAGE)) {
            bridgeHandler.jsxJumpPage(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_COMMON_CONFIG)) {
            bridgeHandler.jsxGetCommonConfig(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_UPDATE_STATUS_BAR)) {
            bridgeHandler.jsxUpdateStatusBar(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_SET_ENABLE_REFRESH)) {
            bridgeHandler.jsxSetEnableRefresh(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_COMMON_PARAM)) {
            bridgeHandler.jsxGetCommonParam(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_QUERY_APP)) {
            bridgeHandler.jsxQueryApp(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_STATISTICS)) {
            bridgeHandler.jsxStatistics(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_STATISTICS_PROP_EVENT)) {
            bridgeHandler.jsxStatisticsPropEvent(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_ON_NEED_INTERCEPT_BACK)) {
            bridgeHandler.jsxOnNeedInterceptBack(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_APP_INFO)) {
            bridgeHandler.jsxGetAppInfo(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_CONTROL_TITLE_BAR)) {
            bridgeHandler.jsxControlTitleBar(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_SAVE_DATA)) {
            bridgeHandler.jsxSaveData(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_DATA)) {
            bridgeHandler.jsxGetData(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_CACHE_DATA)) {
            bridgeHandler.jsxCacheData(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_IS_BROWSER_CLIENT)) {
            bridgeHandler.jsxIsBrowserClient(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_ENCRYPT_STAR_STRING)
            || TextUtils.equals(method, JsBridgeConstants.JSX_GET_STAR_COMMON_DATA)) {
            // Two names share one delegate method: both "jsx_encryptStarString" and
            // "jsx_getStarCommonData" reach jsxEncryptStarString with the same params.
            bridgeHandler.jsxEncryptStarString(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GO_TO_STAR_DOWNLOAD)) {
            bridgeHandler.jsxGoToStarDownload(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_FORCE_LOAD)) {
            bridgeHandler.jsxForceLoad(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_IS_VISIBLE)) {
            bridgeHandler.jsxIsVisible(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_BIND_PHONE)) {
            bridgeHandler.jsxBindPhone(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_COMMON_JUMP)) {
            bridgeHandler.jsxCommonJump(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_LOCALSTORAGE_PROVIDER_GET)) {
            bridgeHandler.jsxLocalStorageProviderGet(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_LOCALSTORAGE_PROVIDER_PUT)) {
            bridgeHandler.jsxLocalStorageProviderPut(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_START_COMMON_WEB_ACTIVITY)) {
            bridgeHandler.jsxStartCommonWebActivity(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_PAGE_TYPE)) {
            bridgeHandler.jsxGetPageType(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_PAGE_FROM)) {
            bridgeHandler.jsxGetPageFrom(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_PAGE_EXTRA_DATA)) {
            bridgeHandler.jsxGetPageExtraData(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_GET_DEVICE_DATA)) {
            bridgeHandler.jsxGetDeviceData(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_SHARE)) {
            bridgeHandler.jsxShare(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_SHARE_ON_PLATFORM)) {
            bridgeHandler.jsxShareOnPlatform(params, callBackFunction);
        } else if (TextUtils.equals(method, JsBridgeConstants.JSX_COPY_TEXT)) {
            bridgeHandler.jsxCopyText(params, callBackFunction);
        } else {
            // This is the extension point for names outside the chain. A subclass that returns
            // true becomes responsible for answering the callback. Returning false, the default,
            // produces the not-found reply.
            if (!handleCustomMethod(method, params, callBackFunction)) {
                respondNotFound(callBackFunction);
            }
        }
    }

    /**
     * Entry point called by the JsBridge library for each message from the page. For example, data
     * {"method":"jsx_isLogin","params":"{\"a\":1}"} yields method "jsx_isLogin" and params
     * "{\"a\":1}". If params is sent as a nested JSON object rather than a string, org.json's
     * getString coerces it to its JSON text.
     */
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        // Both checks come before parsing, so neither an empty message nor a missing delegate ever
        // reaches JSONObject.
        if (TextUtils.isEmpty(data) || bridgeHandler == null) {
            respondNotFound(callBackFunction);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException when "method" is absent; the catch below turns that
            // into a not-found reply.
            String method = jsonObject.getString(JsBridgeConstants.KEY_METHOD);
            // A missing "params" becomes the empty string rather than null, so delegate methods
            // always receive a non-null params value.
            String params = jsonObject.has(JsBridgeConstants.KEY_PARAMS) ? jsonObject.getString(JsBridgeConstants.KEY_PARAMS) : "";
            handleMethod(method, params, callBackFunction);
        } catch (Exception e) {
            e.printStackTrace();
            respondNotFound(callBackFunction);
        }
    }

    /**
     * Default hook that claims no method names. Override it to handle extra names; return true
     * only when the callback has been, or will be, answered.
     */
    public boolean handleCustomMethod(String method, String params, CallBackFunction callBackFunction) {
        return false;
    }
}
