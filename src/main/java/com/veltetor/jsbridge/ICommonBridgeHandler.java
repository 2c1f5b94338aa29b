/*
 * Declares the native operations a web page can request through jsbridge. Every method has the
 * same shape: the raw params string the page sent, plus the CallBackFunction that carries the
 * result back. That uniform signature lets a single dispatcher invoke any of them. The operations
 * cover login state, opening and closing windows, navigation, encryption, key-value storage,
 * statistics, page info, sharing and copying. The page-side work behind many of them matches
 * operations that JsBridgeBase exposes.
 */
package com.veltetor.jsbridge;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 页面通过 jsbridge 调用的公共方法，由 CommonBridgeHandler 按方法名分发。
 * 每个方法的结果经 CallBackFunction 以 json 回传给页面。
 */
public interface ICommonBridgeHandler {

    /**
     * params may be empty or malformed when the page sends nothing useful. Implementations must
     * check it themselves, because the interface enforces no format.
     */
    void jsCallJavaReLogin(String params, CallBackFunction function);

    void jsCallJavaStartActivity(String params, CallBackFunction function);

    void jsCallJavaCloseWebview(String params, CallBackFunction function);

    void jsCallJavaGestureControl(String params, CallBackFunction function);

    void jsCallJavaGetDeviceInfo(String params, CallBackFunction function);

    void jsCallJavaNewStartActivity(String params, CallBackFunction function);

    void jsxIsLogin(String params, CallBackFunction function);

    void jsxGoToLogin(String params, CallBackFunction function);

    void jsxOpenUrlInNewWindow(String params, CallBackFunction function);

    void jsxCloseWindow(String params, CallBackFunction function);

    void jsCallJavaGoBack(String params, CallBackFunction function);

    /**
     * The encrypt and decrypt calls are declared as a pair. Changing the scheme on one side
     * without the other breaks round trips for pages that decrypt what they encrypted.
     */
    void jsxEncryptString(String params, CallBackFunction function);

    void jsxDecryptString(String params, CallBackFunction function);

    void jsxGetCommonUserInfo(String params, CallBackFunction function);

    void jsxGetLoginState(String params, CallBackFunction function);

    void jsxOnNormalClick(String params, CallBackFunction function);

    void jsxJumpPage(String params, CallBackFunction function);

    void jsxGetCommonConfig(String params, CallBackFunction function);

    void jsxUpdateStatusBar(String params, CallBackFunction function);

    void jsxSetEnableRefresh(String params, CallBackFunction function);

    void jsxGetCommonParam(String params, CallBackFunction function);

    void jsxQueryApp(String params, CallBackFunction function);

    void jsxStatistics(String params, CallBackFunction function);

    void jsxStatisticsPropEvent(String params, CallBackFunction function);

    void jsxOnNeedInterceptBack(String params, CallBackFunction function);

    void jsxGetAppInfo(String params, CallBackFunction function);

    void jsxControlTitleBar(String params, CallBackFunction function);

    /**
     * Save and get are a pair. Both sides must agree on how the key inside params is named for
     * stored values to be found again.
     */
    void jsxSaveData(String params, CallBackFunction function);

    void jsxGetData(String params, CallBackFunction function);

    void jsxCacheData(String params, CallBackFunction function);

    void jsxIsBrowserClient(String params, CallBackFunction function);

    void jsxEncryptStarString(String params, CallBackFunction function);

    void jsxGoToStarDownload(String params, CallBackFunction function);

    /**
     * JsBridgeBase.forceLoad is the page-side operation of the same name. It does nothing unless
     * the host overrides it.
     */
    void jsxForceLoad(String params, CallBackFunction function);

    void jsxIsVisible(String params, CallBackFunction function);

    void jsxBindPhone(String params, CallBackFunction function);

    void jsxCommonJump(String params, CallBackFunction function);

    /**
     * Get and put are another storage pair, separate from jsxSaveData and jsxGetData.
     */
    void jsxLocalStorageProviderGet(String params, CallBackFunction function);

    void jsxLocalStorageProviderPut(String params, CallBackFunction function);

    void jsxStartCommonWebActivity(String params, CallBackFunction function);

    /**
     * These three page-info calls have same-named getters in JsBridgeBase, which default to
     * PAGE_NORMAL_WEB, "" and "".
     */
    void jsxGetPageType(String params, CallBackFunction function);

    void jsxGetPageFrom(String params, CallBackFunction function);

    void jsxGetPageExtraData(String params, CallBackFunction function);

    void jsxGetDeviceData(String params, CallBackFunction function);

    /**
     * jsxShare takes the page's params unchanged, as does JsBridgeBase.share, which returns false
     * by default.
     */
    void jsxShare(String params, CallBackFunction function);

    void jsxShareOnPlatform(String params, CallBackFunction function);

    void jsxCopyText(String params, CallBackFunction function);

}
