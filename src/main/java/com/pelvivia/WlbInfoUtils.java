/*
 * Reads device and user identifiers and turns every miss into the caller's default: orDefault maps
 * both null and empty values from the helpers to defaultValue. The server-assigned uid is kept in
 * a private SharedPreferences file. That file's open mode is taken from WlbConfigure's
 * multi-process flag on each access.
 */
package com.pelvivia;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.pelvivia.util.TJDeviceInfoUtil;
import com.pelvivia.util.TJUtil;

/**
 * 设备与用户标识。每个方法在取不到值时返回调用方给的默认值。
 */
public class WlbInfoUtils {

    private static final String PREFERENCE_NAME = "wlb_statistic";
    private static final String KEY_WLB_UID = "wlb_uid";

    private WlbInfoUtils() {
    }

    public static String getIMEI(Context context, String defaultValue) {
        return orDefault(TJDeviceInfoUtil.getIMEI(context), defaultValue);
    }

    public static String getIMSI(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return orDefault(TJUtil.getRealImsi(context), defaultValue);
    }

    public static String getMAC(Context context, String defaultValue) {
        return orDefault(TJDeviceInfoUtil.getMac(context), defaultValue);
    }

    public static String getAndroidID(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String androidId = null;
        try {
            // Any exception from the resolver is printed and treated as a missing value, so the
            // caller gets the default.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orDefault(androidId, defaultValue);
    }

    /**
     * 本机生成并保存的设备标识
     */
    public static String getWlbUUid(Context context, String defaultValue) {
        return orDefault(TJDeviceInfoUtil.getUID(context), defaultValue);
    }

    /**
     * 服务端分配的用户标识，第一次上报成功后才有值
     */
    public static String getWlbUid(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return orDefault(getPreferences(context).getString(KEY_WLB_UID, null), defaultValue);
    }

    static void saveWlbUid(Context context, String uid) {
        // Empty ids are ignored, so a blank value never overwrites a uid that is already stored.
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        // commit writes synchronously before it returns, so this call blocks the calling thread on
        // disk I/O.
        getPreferences(context).edit().putString(KEY_WLB_UID, uid).commit();
    }

    /**
     * 点击位置在 View 内的相对坐标
     *
     * @param v View
     * @param x 相对 View 左上角的横坐标
     * @param y 相对 View 左上角的纵坐标
     * @return {x / 宽, y / 高}；View 为 null 或尚未测量出大小时返回 {-1, -1}
     */
    public static float[] getClickRelativePos(View v, float x, float y) {
        // Width or height is zero before layout. The check also keeps the division below from
        // producing Infinity or NaN.
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return new float[]{-1f, -1f};
        }
        // For example, x = 50 in a view 200 pixels wide gives 0.25.
        return new float[]{x / v.getWidth(), y / v.getHeight()};
    }

    @SuppressWarnings("deprecation")
    static SharedPreferences getPreferences(Context context) {
        // The mode is chosen on each call from the current WlbConfigure flag.
        int mode = WlbConfigure.isMultiProcessEnable() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, mode);
    }

    private static String orDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
