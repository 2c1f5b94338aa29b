/*
 * Provides the default page side of the bridge, with no host page. There is no Activity, so
 * Activity-based actions fall through: closeWindow does nothing, isPageVisible is false and
 * openUrl passes a null Activity. Navigation, refresh, gesture, title bar and status bar requests
 * are ignored. goBack and share report false, and the page-info getters return fixed defaults.
 * WebView load callbacks are empty hooks, and shouldOverrideUrlLoading leaves every URL to the
 * WebView.
 */
package com.veltetor.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.veltetor.utils.UrlLauncher;

/**
 * jsbridge 的页面端：BaseJsBridge 处理页面调用时，需要页面（Activity/Fragment/WebView）配合的操作都交给它。
 * 默认实现只做不依赖页面的部分；有宿主页面的子类（JsBridgeViewHandler 等）覆盖相应方法。
 * BaseBridgeWebViewFragment 也把 WebView 的加载事件转给它。
 */
public class JsBridgeBase {

    /** 宿主 Activity，没有时为 null */
    public Activity getActivity() {
        // Every Activity-dependent default keys off this null, so overriding it alone enables
        // closeWindow, openUrl and isPageVisible.
        return null;
    }

    /** 页面是否可见 */
    public boolean isPageVisible() {
        // Visibility is approximated by "has a host Activity", which is always false here.
        return getActivity() != null;
    }

    /** 关闭当前页面 */
    public void closeWindow() {
        Activity activity = getActivity();
        // The isFinishing check stops a repeated close request from calling finish on an Activity
        // that is already closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 网页后退
     *
     * @return 是否已后退
     */
    public boolean goBack() {
        // There is no WebView history here, so nothing is consumed and the result is false.
        return false;
    }

    /** 在浏览器中打开网址 */
    public void openUrl(String url) {
        // Uses getActivity, so a subclass that supplies a host passes that Activity; the default
        // passes null.
        UrlLauncher.openUrl(getActivity(), url);
    }

    /** 让当前 WebView 加载 url */
    public void forceLoad(String url) {
    }

    /** 拉起登录 */
    public void goToLogin() {
    }

    /** 页面要求开关下拉刷新 */
    public void setEnableRefresh(boolean enable) {
    }

    /** 页面要求拦截（或不拦截）物理返回键 */
    public void setInterceptBack(boolean intercept) {
    }

    /** 页面要求开关侧滑手势 */
    public void setGestureEnabled(boolean enable) {
    }

    /** 页面控制原生标题栏（params 为页面传来的 json） */
    public void controlTitleBar(String params) {
    }

    /** 页面要求更新状态栏（params 为页面传来的 json） */
    public void updateStatusBar(String params) {
    }

    /**
     * 分享
     *
     * @return 是否已发起分享
     */
    public boolean share(String params) {
        // Reports that no share was started.
        return false;
    }

    /** 页面类型，见 JsBridgeConstants.PAGE_* */
    public String getPageType() {
        // This default is also the fallback JsBridgeViewHandler uses once its fragment is gone.
        return JsBridgeConstants.PAGE_NORMAL_WEB;
    }

    /** 页面来源 */
    public String getPageFrom() {
        return "";
    }

    /** 页面的额外数据 */
    public String getPageExtraData() {
        return "";
    }

    // ---------------------------------------------------------------- WebView 加载事件

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * @return true 表示 url 已处理，WebView 不再加载
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false means the WebView keeps loading the URL itself.
        return false;
    }
}
