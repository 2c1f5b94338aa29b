/*
 * Reports which build flavor is active by comparing each flavor constant with the fixed string
 * "daohang". So isDaohangFlavor returns true, and the browser, jsBrowser, OEM and xxOem checks
 * return false. isJsBrowserEnabled and isStandardFlavor combine these answers with runtime
 * switches.
 */
package com.veltetor.utils;

import android.text.TextUtils;

/**
 * 构建渠道判断，当前构建的flavor为daohang
 */
public class BuildFlavor {

    public static final String DAOHANG_FLAVOR = "daohang";
    public static final String BROWSER_FLAVOR = "browser";
    public static final String JS_BROWSER_FLAVOR = "jsBrowser";
    //OEM专版
    public static final String OEM_BROWSER_FLAVOR = "oemBrowser";
    //小新OEM专版
    public static final String XX_OEM_BROWSER_FLAVOR = "xxOemBrowser";

    /**
     * @return 当flavor 为 browser 时，返回true
     */
    public static boolean isBrowserFlavor() {
        return TextUtils.equals(BROWSER_FLAVOR, "daohang");
    }

    /**
     * @return 当flavor 为 daohang 时，返回true
     */
    public static boolean isDaohangFlavor() {
        return TextUtils.equals(DAOHANG_FLAVOR, "daohang");
    }

    /**
     * jsBrowser flavor
     * @return true 表示是jsBrowser的flavor
     */
    public static boolean isJsBrowserFlavor() {
        return TextUtils.equals(JS_BROWSER_FLAVOR, "daohang");
    }

    /**
     * jsBrowser
     * @return true 表示是jsBrowser的flavor且开关打开
     */
    public static boolean isJsBrowserEnabled() {
        // Short-circuits, so JsBrowserSwitch.isEnabled() is read only when the flavor check
        // passes.
        return isJsBrowserFlavor() && JsBrowserSwitch.isEnabled();
    }

    /**
     * 是否是OEM专版
     */
    public static boolean isOemFlavor() {
        return TextUtils.equals(OEM_BROWSER_FLAVOR, "daohang");
    }

    //小新OEM专版
    public static boolean isXxOemFlavor() {
        return TextUtils.equals(XX_OEM_BROWSER_FLAVOR, "daohang");
    }

    /**
     * Standard means either not an OEM build, or an OEM build whose OemSwitch is off; since both
     * OEM checks return false, this returns true without reading OemSwitch.
     */
    public static boolean isStandardFlavor() {
        if (isOemFlavor() || isXxOemFlavor()) {
            return !OemSwitch.isEnabled();
        }
        return true;
    }

}
