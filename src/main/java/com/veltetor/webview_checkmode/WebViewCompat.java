/*
 * Applies version-gated WebView settings and runs page scripts. Each settings helper checks the
 * running SDK level (through SystemVersion or Build.VERSION) and a non-null argument first, so on
 * an unsupported release the call does nothing. Text zoom and plugin state come from stored
 * preferences and are mapped to WebSettings values. callJavascript puts a script into the
 * "javascript:" form and hands it to loadUrlOrScript, which picks evaluateJavascript or loadUrl by
 * SDK level.
 */
package com.veltetor.webview_checkmode;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.SystemVersion;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

import java.lang.reflect.Method;

/**
 * 帮助webview设置参数兼容旧版本
 */
public class WebViewCompat {
    /**
     * 放宽webkit混合内容检查（兼容模式），允许在Https页面加载http图片等被动内容
     */
    @TargetApi(21)
    public static void disableMixedContent(WebSettings webSettings) {
        if (SystemVersion.getSdkInt() >= 21 && webSettings != null) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @TargetApi(16)
    public static void disableFileUniversalAccess(WebSettings webSettings) {
        // Both file-URL flags are cleared together, so script in a file: page gets neither
        // universal access nor access to other file: URLs.
        if (SystemVersion.getSdkInt() >= 16 && webSettings != null) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
    }

    /**
     * 设置插件支持
     */
    public static void applyPluginState(WebSettings webSettings) {
        if (webSettings == null){
            return ;
        }
        // Applies only on SDK 8 through 18 inclusive; outside that range the stored preference is
        // never read.
        if (SystemVersion.getSdkInt() >= 8 && SystemVersion.getSdkInt() <= 18) {
            webSettings.setPluginState(getPluginState());
        }
    }

    /**
     * 调用平滑切换接口
     */
    @TargetApi(17)
    public static void enableSmoothTransition(WebSettings webSettings) {
        // The range is 12 to 17 inclusive, because the lower test is strict (> 11).
        if (SystemVersion.getSdkInt() > 11 && SystemVersion.getSdkInt() <= 17 && webSettings != null) {
            webSettings.setEnableSmoothTransition(true);
        }
    }

    @TargetApi(14)
    private static void applyTextZoomPreference(WebSettings webSettings) {
        if (webSettings == null){
            return ;
        }
        int textZoom = BrowserSettings.getTextZoomLevel();
        // Maps the stored level to a percentage: 1 gives 90, 2 gives 100, 3 gives 120, 4 gives
        // 140, and any other value, including 0 or a negative, falls back to 100.
        switch (textZoom) {
        case 1: {
            webSettings.setTextZoom(90);
            break;
        }
        case 2: {
            webSettings.setTextZoom(100);
            break;
        }
        case 3: {
            webSettings.setTextZoom(120);
            break;
        }
        case 4: {
            webSettings.setTextZoom(140);
            break;
        }
        default: {
            webSettings.setTextZoom(100);
        }
        }
    }
    public static void applyTextZoom(WebSettings webSettings) {
        if (webSettings == null){
            return;
        }
        if (SystemVersion.getSdkInt() >= 14) {
            applyTextZoomPreference(webSettings);
        }
    }

    private static WebSettings.PluginState getPluginState() {
        // Enum.valueOf needs the stored text to match a constant name exactly, such as "ON"; any
        // other text throws IllegalArgumentException, which is not caught here.
        return WebSettings.PluginState.valueOf(PreferenceUtils.getString(CompatBrowser.getApplication(), "plugin_state", "ON"));
    }

    /**
     * Android 4.2 上通过反射重置无障碍服务状态
     */
    public static void resetAccessibilityState(Context context) {
        // Runs only on exactly API 17 with an enabled accessibility manager; the hidden
        // setState(int) is found by reflection and called with 0, and any failure is printed and
        // swallowed so the caller carries on.
        if(Build.VERSION.SDK_INT == 17 && context != null) {
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if(accessibilityManager != null && accessibilityManager.isEnabled()) {
                    Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", Integer.TYPE);
                    setStateMethod.setAccessible(true);
                    setStateMethod.invoke(accessibilityManager, new Object[]{Integer.valueOf(0)});
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    public static void loadUrlOrScript(WebView webView,String js){
        if (webView==null||TextUtils.isEmpty(js)){
            return;
        }
        // From API 24 evaluateJavascript is used with no result callback, so any return value is
        // dropped; older releases use loadUrl, which treats the text as script only when it starts
        // with "javascript:".
        if (Build.VERSION.SDK_INT >= 24){
            webView.evaluateJavascript(js, null);
        }else{
            webView.loadUrl(js);
        }
    }

    /**
     * Runs a script in the page; a script given without the "javascript:" prefix gets it, so the
     * pre-24 loadUrl path accepts it too.
     */
    public static void callJavascript(WebView webView, String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        // On the evaluateJavascript path the JavaScript engine reads the kept prefix as a
        // statement label, so one string serves both paths; for example "alert(1)" becomes
        // "javascript:alert(1)".
        loadUrlOrScript(webView, script.startsWith("javascript:") ? script : "javascript:" + script);
    }
}
