/*
 * Static getters for device and build details. Each is read on every call from Build, the
 * statistics utilities or WlbInfoUtils, using the application from CompatBrowser as context, and
 * nothing is cached.
 */
package com.veltetor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.compats.CompatBrowser;
import com.pelvivia.WlbInfoUtils;

import java.util.UUID;

public class DeviceInfo {

    public static String getStatisticsId() {
        String id = CommonTJUtils.getUid(CompatBrowser.getApplication());
        // A null id becomes an empty string, so callers need no null check.
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getImsi() {
        return WlbInfoUtils.getIMSI(CompatBrowser.getApplication().getApplicationContext(), "46000");
    }

    public static String getImei() {
        return WlbInfoUtils.getIMEI(CompatBrowser.getApplication().getApplicationContext(), "");
    }

    public static String getMccMnc() {
        String strImsi = WlbInfoUtils.getIMSI(CompatBrowser.getApplication().getApplicationContext(), "46000");
        // Takes the first five characters when the IMSI is longer than five; a 15-digit IMSI, for
        // example, gives its first five digits. Shorter or empty values fall back to the same
        // default getImsi passes.
        if (!TextUtils.isEmpty(strImsi) && strImsi.length() > 5) {
            return strImsi.substring(0, 5);
        }
        return "46000";
    }

    public static String getMacAddress() {
        return WlbInfoUtils.getMAC(CompatBrowser.getApplication().getApplicationContext(), "");
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public static String getPlatformName() {
        return "android";
    }

    public static String getDeviceId() {
        String android_id = FileMd5Util.getMd5(CommonTJUtils.getAndroidId(CompatBrowser.getApplication()));
        if (TextUtils.isEmpty(android_id)) {
            // When the hash is empty, a fresh random UUID without dashes (32 hex characters) is
            // used. It is not stored, so each such call returns a different id.
            android_id = UUID.randomUUID().toString().replace("-", "");
        }
        return android_id;
    }

    /**
     * 获取手机状态栏高度
     *
     * @param context：上下文
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源ID
        Resources r = context.getResources();
        // getIdentifier returns 0 when the platform dimen is missing, and getDimensionPixelSize
        // then throws Resources.NotFoundException. context must be non-null.
        int resourceId = r.getIdentifier("status_bar_height", "dimen", "android");
        result = r.getDimensionPixelSize(resourceId);
        return result;
    }
}
