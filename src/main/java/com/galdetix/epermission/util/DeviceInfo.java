/*
 * Reads the device's SDK level, model, brand and manufacturer once at class load, and sends
 * diagnostic events tagged with them to the WlbStatistic app client. Each report method passes a
 * fixed event id to sendEvent, which, unlike PermissionStatistics, has no enabled switch.
 */
package com.galdetix.epermission.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;

public class DeviceInfo {
    /**
     * These fields are public and mutable; reassigning brand, model or sdkInt changes the name of
     * every later event.
     */
    public static int sdkInt;
    public static String model;
    public static String brand;
    public static String manufacturer;
    static {
        sdkInt = Build.VERSION.SDK_INT;
        model = Build.MODEL;
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
    }


    public static void sendEvent(Context context, String eventId) {
        // A null context or an empty id sends nothing, as does a null client from getAppClient.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        IWlbClient wlbClient = WlbStatistic.getAppClient(context);
        if (wlbClient != null) {
            // Brand and model are joined without a separator: brand Foo, model X1, id
            // romcheckfailed and SDK 28 give FooX1_romcheckfailed_28.
            wlbClient.onEvent(brand + model + "_" + eventId + "_" + sdkInt);
        }
    }

    public static void reportActivityBackDestroy(Context context) {
        sendEvent(context, "activitybackdestroy");
    }

    public static void reportActivityNotStop(Context context) {
        sendEvent(context, "activitynotstop");
    }

    public static void reportCheckPermissionResult(Context context) {
        sendEvent(context, "checkpermissionresult");
    }

    public static void reportCheckPermissionOp(Context context) {
        sendEvent(context, "checkpermissionop");
    }

    public static void reportDestroyOverTime(Context context) {
        sendEvent(context, "destroyovertime");
    }

    public static void reportOnPermissionResumeTwice(Context context) {
        sendEvent(context, "onpermissionresumetwice");
    }

    public static void reportRomCheckFailed(Context context) {
        sendEvent(context, "romcheckfailed");
    }

    public static void reportStartPermissionActivity(Context context) {
        sendEvent(context, "startpermissionactivity");
    }

    public static void reportCanDrawOverlaysFailed(Context context) {
        sendEvent(context, "candrawoverlaysfailed");
    }

    public static void reportStartPermissionFailed(Context context) {
        sendEvent(context, "startpermissionfailed");
    }

    public static void reportStartPermissionSettingFailed(Context context) {
        sendEvent(context, "startpermissionsettingfailed");
    }

    public static void reportStartFloatSettingFailed(Context context) {
        sendEvent(context, "startfloatsettingfailed");
    }

    /**
     * resultName is appended as is, so a null value becomes the text null in the event id.
     */
    public static void reportStrictCheckFailed(Context context, String resultName) {
        sendEvent(context, "strickcheckfailed_" + resultName);
    }

}
