/*
 * Each page call arrives as a params string, usually JSON, together with a callback. The method
 * parses what it needs, acts directly or through jsBridgeBase, and answers through respond.
 * Missing or malformed input gives CODE_BAD_REQUEST, an action that reports failure gives
 * CODE_ERROR, and the crypto calls give CODE_NOT_FOUND. Several call names are aliases of one
 * implementation. State shared between calls is the process-wide memory cache, page data saved in
 * preferences, and the most recent localStorage provider.
 */
package com.veltetor.jsbridge;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.module.novel.LocalStorageProvider2;
import com.veltetor.module.novel.NovelJsCallback;
import com.veltetor.starunion.download.activities.StarDownloadActivity;
import com.veltetor.utils.ClipboardUtil;
import com.veltetor.utils.NightModeUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共 jsbridge 方法的实现。需要页面配合的操作交给 JsBridgeBase；结果以
 * {"code":..,"data":{..}} 的 json 回传给页面，code 为 JsBridgeConstants 中的返回码。
 */
public class BaseJsBridge implements ICommonBridgeHandler {
    private static final String TAG = "BaseJsBridge";

    /** 页面通过 jsx_saveData 存储的数据在偏好中的 key 前缀 */
    static final String SAVE_DATA_PREFIX = "h5_save_data_";

    /** jsx_cacheData 的内存缓存，进程内共享 */
    private static final Map<String, String> memoryCache = new HashMap<>();

    /**
     * Never null, because the constructor substitutes a plain JsBridgeBase when none is given.
     */
    protected final JsBridgeBase jsBridgeBase;

    public BaseJsBridge(JsBridgeBase jsBridgeBase) {
        this.jsBridgeBase = jsBridgeBase != null ? jsBridgeBase : new JsBridgeBase();
    }

    // ---------------------------------------------------------------- 回传

    protected static void respond(CallBackFunction function, int code) {
        respond(function, code, null);
    }

    protected static void respond(CallBackFunction function, int code, Object data) {
        // With a null callback, nothing is built or sent. Example: a code alone gives {"code":c},
        // and with data d it gives {"code":c,"data":d}.
        if (function == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put(JsBridgeConstants.KEY_CODE, code);
        if (data != null) {
            result.put("data", data);
        }
        function.onCallBack(result.toJSONString());
    }

    /** 解析页面传来的 json 参数，空串或格式错误时返回 null */
    protected static JSONObject parseParams(String params) {
        // Empty text and anything that fails to parse as a JSON object both give null, so callers
        // need only one null check.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            return JSON.parseObject(params);
        } catch (Exception e) {
            LogUtil.d(TAG, "invalid params: " + params);
            return null;
        }
    }

    private static String getString(String params, String key) {
        JSONObject json = parseParams(params);
        // Null when the params are missing, invalid or lack the key.
        return json == null ? null : json.getString(key);
    }

    private static boolean getBoolean(String params, String key) {
        JSONObject json = parseParams(params);
        if (json == null || !json.containsKey(key)) {
            return false;
        }
        Object value = json.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any non-Boolean value is compared as text. Only "true" or VALUE_ONE count as true, so
        // "false", "yes" or a missing key give false.
        return JsBridgeConstants.VALUE_ONE.equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }

    // ---------------------------------------------------------------- 登录

    private static JSONObject buildLoginState(boolean withCookie) {
        AccountPrefs prefs = AccountPrefs.getInstance();
        JSONObject data = new JSONObject();
        int loginState = prefs.getLoginState();
        data.put(JsBridgeConstants.KEY_LOGIN_STATE, loginState);
        // Every state other than logged-out is treated as logged in and receives the account
        // fields.
        if (loginState != AccountPrefs.STATE_LOGGED_OUT) {
            data.put(JsBridgeConstants.KEY_PASS_ID, prefs.getPassId());
            data.put(JsBridgeConstants.KEY_NICKNAME, prefs.getNickname());
            data.put(JsBridgeConstants.KEY_AVATAR, prefs.getAvatar());
            if (withCookie) {
                // The session cookie is added only on request, and jsxGetCommonUserInfo requests
                // it only for phone-bound accounts.
                data.put(JsBridgeConstants.KEY_COOKIE, prefs.getSessionCookie());
            }
        }
        return data;
    }

    @Override
    public void jsCallJavaReLogin(String params, CallBackFunction function) {
        // Logs out before opening login, so the old session is dropped first.
        AccountPrefs.getInstance().logout();
        jsBridgeBase.goToLogin();
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxIsLogin(String params, CallBackFunction function) {
        JSONObject data = new JSONObject();
        // Answers from session validity, not from the login state that jsxGetLoginState reports.
        data.put("isLogin", AccountPrefs.getInstance().isSessionValid());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    @Override
    public void jsxGoToLogin(String params, CallBackFunction function) {
        jsBridgeBase.goToLogin();
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxBindPhone(String params, CallBackFunction function) {
        // An account that is already bound gets OK without anything being opened. Otherwise login
        // is opened and the answer says authorization is still needed.
        if (AccountPrefs.getInstance().isPhoneBound()) {
            respond(function, JsBridgeConstants.CODE_OK);
            return;
        }
        jsBridgeBase.goToLogin();
        respond(function, JsBridgeConstants.CODE_AUTH_REQUIRED);
    }

    @Override
    public void jsxGetLoginState(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_OK, buildLoginState(false));
    }

    /**
     * 登录 cookie 只给已绑定手机的用户，未绑定时返回 CODE_AUTH_REQUIRED。
     */
    @Override
    public void jsxGetCommonUserInfo(String params, CallBackFunction function) {
        if (!AccountPrefs.getInstance().isPhoneBound()) {
            // Even when refused, the page gets the login state without the cookie.
            respond(function, JsBridgeConstants.CODE_AUTH_REQUIRED, buildLoginState(false));
            return;
        }
        respond(function, JsBridgeConstants.CODE_OK, buildLoginState(true));
    }

    // ---------------------------------------------------------------- 页面

    @Override
    public void jsCallJavaCloseWebview(String params, CallBackFunction function) {
        // Answers first, while the page is still there to get the reply, then closes.
        // jsxCloseWindow does the same.
        respond(function, JsBridgeConstants.CODE_OK);
        jsBridgeBase.closeWindow();
    }

    @Override
    public void jsxCloseWindow(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_OK);
        jsBridgeBase.closeWindow();
    }

    @Override
    public void jsCallJavaGoBack(String params, CallBackFunction function) {
        // CODE_ERROR when jsBridgeBase.goBack reports it did not go back.
        respond(function, jsBridgeBase.goBack() ? JsBridgeConstants.CODE_OK : JsBridgeConstants.CODE_ERROR);
    }

    @Override
    public void jsCallJavaGestureControl(String params, CallBackFunction function) {
        // A missing or non-true "enable" turns gestures off.
        jsBridgeBase.setGestureEnabled(getBoolean(params, "enable"));
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxOpenUrlInNewWindow(String params, CallBackFunction function) {
        String url = getString(params, JsBridgeConstants.KEY_URL);
        if (TextUtils.isEmpty(url)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        jsBridgeBase.openUrl(url);
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxStartCommonWebActivity(String params, CallBackFunction function) {
        jsxOpenUrlInNewWindow(params, function);
    }

    @Override
    public void jsxForceLoad(String params, CallBackFunction function) {
        String url = getString(params, JsBridgeConstants.KEY_URL);
        if (TextUtils.isEmpty(url)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        jsBridgeBase.forceLoad(url);
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxIsVisible(String params, CallBackFunction function) {
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_VISIBILITY, jsBridgeBase.isPageVisible());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    @Override
    public void jsxUpdateStatusBar(String params, CallBackFunction function) {
        // The raw params are passed on unparsed, and the answer is OK whatever jsBridgeBase does
        // with them.
        jsBridgeBase.updateStatusBar(params);
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxSetEnableRefresh(String params, CallBackFunction function) {
        // A missing key turns refresh off.
        jsBridgeBase.setEnableRefresh(getBoolean(params, JsBridgeConstants.KEY_ENABLE_REFRESH));
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxOnNeedInterceptBack(String params, CallBackFunction function) {
        // A missing key stops back interception.
        jsBridgeBase.setInterceptBack(getBoolean(params, JsBridgeConstants.KEY_NEED_INTERCEPT));
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxControlTitleBar(String params, CallBackFunction function) {
        jsBridgeBase.controlTitleBar(params);
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxGetPageType(String params, CallBackFunction function) {
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_TYPE, jsBridgeBase.getPageType());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    @Override
    public void jsxGetPageFrom(String params, CallBackFunction function) {
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_PAGE_FROM, jsBridgeBase.getPageFrom());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    @Override
    public void jsxGetPageExtraData(String params, CallBackFunction function) {
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_EXTRA_DATA, jsBridgeBase.getPageExtraData());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    // ---------------------------------------------------------------- 跳转

    private void jump(String params, CallBackFunction function) {
        JumpBean bean = null;
        try {
            // Params map straight onto JumpBean. Empty text and invalid JSON both end as a bad
            // request.
            bean = TextUtils.isEmpty(params) ? null : JSON.parseObject(params, JumpBean.class);
        } catch (Exception e) {
            LogUtil.d(TAG, "invalid jump params: " + params);
        }
        if (bean == null) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        // CODE_OK only when JumpRouter reports that a jump was made.
        boolean jumped = JumpRouter.jump(bean, null, PropEvent.ofEventId("click").type("login").pageName("h5"));
        respond(function, jumped ? JsBridgeConstants.CODE_OK : JsBridgeConstants.CODE_ERROR);
    }

    @Override
    public void jsxCommonJump(String params, CallBackFunction function) {
        jump(params, function);
    }

    @Override
    public void jsxJumpPage(String params, CallBackFunction function) {
        jump(params, function);
    }

    /**
     * 参数：jumpType、jumpUrl / jumpDeepLink、title，按通用跳转处理。
     */
    @Override
    public void jsCallJavaStartActivity(String params, CallBackFunction function) {
        JSONObject json = parseParams(params);
        if (json == null) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        JumpBean bean = new JumpBean();
        // A missing type reads as 0.
        bean.type = json.getIntValue(JsBridgeConstants.KEY_JUMP_TYPE);
        String deeplink = json.getString(JsBridgeConstants.KEY_JUMP_DEEP_LINK);
        String url = json.getString(JsBridgeConstants.KEY_JUMP_URL);
        // Example: a deep-link type with both values opens the deep link, with the url as backup.
        // A deep-link type with an empty deep link, or any other type, opens the url.
        if (bean.type == JumpBean.TYPE_DEEPLINK && !TextUtils.isEmpty(deeplink)) {
            bean.url = deeplink;
            bean.backupUrl = url;
        } else {
            bean.url = url;
        }
        bean.title = json.getString(JsBridgeConstants.KEY_TITLE);
        boolean jumped = JumpRouter.jump(bean, null, PropEvent.ofEventId("click").type("login").pageName("h5"));
        respond(function, jumped ? JsBridgeConstants.CODE_OK : JsBridgeConstants.CODE_ERROR);
    }

    @Override
    public void jsCallJavaNewStartActivity(String params, CallBackFunction function) {
        jsCallJavaStartActivity(params, function);
    }

    @Override
    public void jsxGoToStarDownload(String params, CallBackFunction function) {
        String url = getString(params, JsBridgeConstants.KEY_URL);
        Activity activity = jsBridgeBase.getActivity();
        // Needs both a url and a live activity to start from.
        if (TextUtils.isEmpty(url) || activity == null) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        StarDownloadActivity.startStarAppActivity(activity, url, "", "h5");
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxShare(String params, CallBackFunction function) {
        // The answer follows the boolean that share returns.
        respond(function, jsBridgeBase.share(params) ? JsBridgeConstants.CODE_OK : JsBridgeConstants.CODE_ERROR);
    }

    @Override
    public void jsxShareOnPlatform(String params, CallBackFunction function) {
        jsxShare(params, function);
    }

    @Override
    public void jsxCopyText(String params, CallBackFunction function) {
        String content = getString(params, JsBridgeConstants.KEY_COPY_CONTENT);
        if (TextUtils.isEmpty(content)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        ClipboardUtil.copyToClipboard(CompatBrowser.getApplication(), content);
        respond(function, JsBridgeConstants.CODE_OK);
    }

    // ---------------------------------------------------------------- 设备与应用

    private static JSONObject buildAppInfo() {
        JSONObject data = new JSONObject();
        data.put("versionName", AppInfoUtil.getVersionName(CompatBrowser.getApplication()));
        data.put("versionCode", AppInfoUtil.getVersionCode(CompatBrowser.getApplication()));
        data.put("channel", AppInfoUtil.getChannel(CompatBrowser.getApplication()));
        data.put(JsBridgeConstants.KEY_PACKAGE_NAME, AppInfoUtil.getPackageName(CompatBrowser.getApplication()));
        return data;
    }

    private static JSONObject buildDeviceInfo() {
        // Device info is the app info plus device fields, so both answers carry the same app keys.
        JSONObject data = buildAppInfo();
        data.put("model", Build.MODEL);
        data.put("brand", Build.BRAND);
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("sdkInt", Build.VERSION.SDK_INT);
        return data;
    }

    @Override
    public void jsCallJavaGetDeviceInfo(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_OK, buildDeviceInfo());
    }

    @Override
    public void jsxGetDeviceData(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_OK, buildDeviceInfo());
    }

    @Override
    public void jsxGetAppInfo(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_OK, buildAppInfo());
    }

    @Override
    public void jsxGetCommonParam(String params, CallBackFunction function) {
        JSONObject data = buildDeviceInfo();
        // passId is added whatever the login state.
        data.put(JsBridgeConstants.KEY_PASS_ID, AccountPrefs.getInstance().getPassId());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    @Override
    public void jsxGetCommonConfig(String params, CallBackFunction function) {
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_IS_NIGHT, NightModeUtils.isNightMode());
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    @Override
    public void jsxIsBrowserClient(String params, CallBackFunction function) {
        // The OK code alone is the answer, and no data is sent.
        respond(function, JsBridgeConstants.CODE_OK);
    }

    /**
     * 已安装时返回 CODE_OK 和版本号，未安装时返回 CODE_AUTH_REQUIRED。
     */
    @Override
    public void jsxQueryApp(String params, CallBackFunction function) {
        String packageName = getString(params, JsBridgeConstants.KEY_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        JSONObject data = new JSONObject();
        // Example: an installed package gives CODE_OK with its version code. Otherwise the answer
        // is CODE_AUTH_REQUIRED with RESULT_FAILED as versionCode.
        if (AppInfoUtil.isAppInstalled(CompatBrowser.getApplication(), packageName)) {
            data.put("versionCode", AppInfoUtil.getAppVersionCode(CompatBrowser.getApplication(), packageName));
            respond(function, JsBridgeConstants.CODE_OK, data);
        } else {
            data.put("versionCode", JsBridgeConstants.RESULT_FAILED);
            respond(function, JsBridgeConstants.CODE_AUTH_REQUIRED, data);
        }
    }

    // ---------------------------------------------------------------- 统计

    @Override
    public void jsxOnNormalClick(String params, CallBackFunction function) {
        jsxStatisticsPropEvent(params, function);
    }

    @Override
    public void jsxStatistics(String params, CallBackFunction function) {
        jsxStatisticsPropEvent(params, function);
    }

    @Override
    public void jsxStatisticsPropEvent(String params, CallBackFunction function) {
        PropEvent event = null;
        try {
            // The whole params object becomes the event. An event without eventId is refused and
            // not sent.
            event = TextUtils.isEmpty(params) ? null : JSON.parseObject(params, PropEvent.class);
        } catch (Exception e) {
            LogUtil.d(TAG, "invalid statistics params: " + params);
        }
        if (event == null || TextUtils.isEmpty(event.eventId)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        CommonTJUtils.sendPropEvent(event);
        respond(function, JsBridgeConstants.CODE_OK);
    }

    // ---------------------------------------------------------------- 数据

    @Override
    public void jsxSaveData(String params, CallBackFunction function) {
        JSONObject json = parseParams(params);
        String key = json == null ? null : json.getString(JsBridgeConstants.KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        // Stored under SAVE_DATA_PREFIX + key in app preferences, so key "a" lands at
        // "h5_save_data_a" and survives restarts. jsxGetData reads the same prefixed key.
        PreferenceUtils.putString(CompatBrowser.getApplication(), SAVE_DATA_PREFIX + key,
                json.getString(JsBridgeConstants.KEY_VALUE));
        respond(function, JsBridgeConstants.CODE_OK);
    }

    @Override
    public void jsxGetData(String params, CallBackFunction function) {
        String key = getString(params, JsBridgeConstants.KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        JSONObject data = new JSONObject();
        data.put(JsBridgeConstants.KEY_VALUE,
                PreferenceUtils.getString(CompatBrowser.getApplication(), SAVE_DATA_PREFIX + key, ""));
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    /**
     * 带 value 时缓存，不带时取出缓存。缓存只在进程内有效。
     */
    @Override
    public void jsxCacheData(String params, CallBackFunction function) {
        JSONObject json = parseParams(params);
        String key = json == null ? null : json.getString(JsBridgeConstants.KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        JSONObject data = new JSONObject();
        // The write and the read happen under one lock, so the value returned is the one this call
        // stored.
        synchronized (memoryCache) {
            // Example: {"key":"k","value":"v"} stores and returns v, and a later {"key":"k"}
            // returns v. An unknown key returns a null value. The cache ends with the process.
            if (json.containsKey(JsBridgeConstants.KEY_VALUE)) {
                memoryCache.put(key, json.getString(JsBridgeConstants.KEY_VALUE));
            }
            data.put(JsBridgeConstants.KEY_VALUE, memoryCache.get(key));
        }
        respond(function, JsBridgeConstants.CODE_OK, data);
    }

    /** 最近一次读写网页 localStorage 的隐藏 WebView */
    LocalStorageProvider2 localStorageProvider;

    /**
     * 在隐藏 WebView 中打开 localStorageUrl，读出其 localStorage 中 localStorageItemName 的值，
     * 以 localStorageData 回传。
     */
    @Override
    public void jsxLocalStorageProviderGet(String params, CallBackFunction function) {
        JSONObject json = parseParams(params);
        // null unless the params parse and there is an activity, a url and an item name. A null
        // here gives a bad request.
        LocalStorageProvider2 provider = newLocalStorageProvider(json);
        if (provider == null) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        // The answer comes later through LocalStorageAnswer, not from this call.
        provider.readLocalStorage(json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_URL),
                json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_ITEM_NAME), new LocalStorageAnswer(provider, function));
    }

    /** 在隐藏 WebView 中打开 localStorageUrl，把 localStorageData 写入其 localStorage 的 localStorageItemName。 */
    @Override
    public void jsxLocalStorageProviderPut(String params, CallBackFunction function) {
        JSONObject json = parseParams(params);
        LocalStorageProvider2 provider = newLocalStorageProvider(json);
        if (provider == null) {
            respond(function, JsBridgeConstants.CODE_BAD_REQUEST);
            return;
        }
        provider.writeLocalStorage(json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_URL),
                json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_ITEM_NAME),
                json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_DATA), new LocalStorageAnswer(provider, function));
    }

    private LocalStorageProvider2 newLocalStorageProvider(JSONObject json) {
        Activity activity = jsBridgeBase.getActivity();
        if (json == null || activity == null || TextUtils.isEmpty(json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_URL))
                || TextUtils.isEmpty(json.getString(JsBridgeConstants.KEY_LOCAL_STORAGE_ITEM_NAME))) {
            return null;
        }
        // Each call makes a new provider and replaces the field, so the field always holds the
        // most recent one.
        localStorageProvider = new LocalStorageProvider2(activity);
        return localStorageProvider;
    }

    /** 隐藏 WebView 的网页回报读到的值（或写入完成）时回传页面，并释放该 WebView。 */
    private static class LocalStorageAnswer implements NovelJsCallback.InfoListener {
        private final LocalStorageProvider2 provider;
        private final CallBackFunction function;
        /**
         * Set by the first reported value. Later reports are ignored until
         * resetReceivedLocalStorageInfo clears it.
         */
        private boolean received;

        LocalStorageAnswer(LocalStorageProvider2 provider, CallBackFunction function) {
            this.provider = provider;
            this.function = function;
        }

        @Override
        public void onLocalStorageReceived(String info) {
            // Only the first value reaches the page, and the WebView is released after that
            // answer.
            if (received) {
                return;
            }
            received = true;
            JSONObject data = new JSONObject();
            data.put(JsBridgeConstants.KEY_LOCAL_STORAGE_DATA, info);
            respond(function, JsBridgeConstants.CODE_OK, data);
            provider.destroyWebView();
        }

        @Override
        public void onSetLocalStorageSuccessed() {
            // A finished write answers OK without data and also releases the WebView.
            respond(function, JsBridgeConstants.CODE_OK);
            provider.destroyWebView();
        }

        @Override
        public boolean receivedLocalStorageInfo() {
            return received;
        }

        @Override
        public void resetReceivedLocalStorageInfo() {
            received = false;
        }
    }

    // ---------------------------------------------------------------- 加解密

    /**
     * 浏览器不向普通网页提供加解密，回传 CODE_NOT_FOUND。
     */
    @Override
    public void jsxEncryptString(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_NOT_FOUND);
    }

    @Override
    public void jsxDecryptString(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_NOT_FOUND);
    }

    @Override
    public void jsxEncryptStarString(String params, CallBackFunction function) {
        respond(function, JsBridgeConstants.CODE_NOT_FOUND);
    }
}
