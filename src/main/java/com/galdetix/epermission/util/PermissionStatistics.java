/*
 * Sends permission-flow events to the WlbStatistic app client, gated by the static enabled flag,
 * which is off by default. Per-permission methods build ids of the form epermission_step_name, and
 * list overloads loop over them. Fixed-name methods for window, notification and notification
 * listener checks pass a constant id. Every path ends in sendEvent, which also writes the id
 * through PermissionLog at warn level, so ids appear in the log only when both flags are on.
 */
package com.galdetix.epermission.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.IWlbClient;
import com.pelvivia.WlbStatistic;

import java.util.List;

/**
 * 权限申请相关的统计类
 */
public class PermissionStatistics {

    /**
     * 开启/关闭 上报
     */
    public static boolean enabled = false;

    public static void checkRuntimeFailed(Context context, String permission) {
        // Checking enabled here as well as in sendEvent skips building the id when reporting is
        // off.
        if ( !PermissionStatistics.enabled ) { return; }
        // replaceFirst takes a regex, so each dot in the pattern matches any character, and it
        // removes the first match anywhere in the name. For example, android.permission.CAMERA
        // gives epermission_checkRuntimeFailed_CAMERA, while a name that does not contain the
        // pattern is kept whole. A null permission throws inside the try and is swallowed, so
        // nothing is sent.
        try {
            sendEvent(context,
                    "epermission_" + "checkRuntimeFailed" + "_" +
                            permission.replaceFirst("android.permission.", ""));
        }catch (Exception e){
        }
    }

    public static void checkRuntimeStart(Context context, String permission) {
        if ( !PermissionStatistics.enabled ) { return; }
        try {
            sendEvent(context,
                    "epermission_" + "checkRuntimeStart" + "_" +
                            permission.replaceFirst("android.permission.", ""));
        }catch (Exception e){}
    }

    public static void requestRuntimeStart(Context context,List<String> permissions) {
        if ( !PermissionStatistics.enabled ) { return; }
        // No null check on the list here, so it needs a non-null argument while reporting is on.
        for (String permission : permissions) {
            requestRuntimeStart(context, permission);
        }
    }

    public static void checkRuntimeSuccess(Context context, String permission) {
        if ( !PermissionStatistics.enabled ) { return; }
        try {
        sendEvent(context,
                "epermission_" + "checkRuntimeSuccess" + "_" +
                        permission.replaceFirst("android.permission.", ""));
        }catch (Exception e){}
    }

    public static void requestRuntimeStart(Context context, String permission) {
        if ( !PermissionStatistics.enabled ) { return; }
        try {
            sendEvent(context,
                    "epermission_" + "requestRuntimeStart" + "_" +
                            permission.replaceFirst("android.permission.", ""));
        }catch (Exception e){}
    }

    public static void requestRuntimeSuccess(Context context, String permission) {
        if ( !PermissionStatistics.enabled ) { return; }
        try {
            sendEvent(context,
                    "epermission_" + "requestRuntimeSuccess" + "_" +
                            permission.replaceFirst("android.permission.", ""));
        }catch (Exception e){}
    }

    /**
     * Called directly, it still obeys enabled, so the fixed-name methods need no check of their
     * own.
     */
    public static void sendEvent(Context context, String eventId) {
        if ( !PermissionStatistics.enabled
                || context == null
                || TextUtils.isEmpty(eventId)) {
            return;
        }
        // PermissionLog.warn writes only while PermissionLog.enabled is also true.
        PermissionLog.warn(eventId);
        IWlbClient wlbClient = WlbStatistic.getAppClient(context);
        // A null client from getAppClient drops the event without error.
        if (wlbClient != null) {
            wlbClient.onEvent(eventId);
        }
    }

    /**
     * Fixed-name events like this one add no per-permission suffix and rely on sendEvent for the
     * enabled, null-context and empty-id checks.
     */
    public static void checkWindowStart(Context context) {
        String event = "epermission_checkWindowStart";
        sendEvent(context, event);
    }

    public static void requestNotificationFailed(Context context) {
        String event = "epermission_requestNotificationFailed";
        sendEvent(context, event);
    }

    public static void checkWindowSuccess(Context context) {
        String event = "epermission_checkWindowSuccess";
        sendEvent(context, event);
    }

    public static void requestNotificationListenerFailed(Context context) {
        String event = "epermission_requestNotificationListenerFailed";
        sendEvent(context, event);
    }

    public static void requestNotificationListenerStart(Context context) {
        String event = "epermission_requestNotificationListenerStart";
        sendEvent(context, event);
    }

    public static void requestWindowStart(Context context2) {
        String event = "epermission_requestWindowStart";
        sendEvent(context2, event);
    }

    public static void requestNotificationStart(Context context) {
        String event = "epermission_requestNotificationStart";
        sendEvent(context, event);
    }

    public static void requestNotificationListenerSuccess(Context context) {
        String event = "epermission_requestNotificationListenerSuccess";
        sendEvent(context, event);
    }

    public static void requestNotificationSuccess(Context context) {
        String event = "epermission_requestNotificationSuccess";
        sendEvent(context, event);
    }

    public static void requestWindowFailed(Context context) {
        String event = "epermission_requestWindowFailed";
        sendEvent(context, event);
    }

    public static void requestWindowSuccess(Context context) {
        String event = "epermission_requestWindowSuccess";
        sendEvent(context, event);
    }

    public static void checkRuntimeFailed(Context context, List<String> permissions) {
        if ( !PermissionStatistics.enabled ) { return; }
        // Unlike the request list overloads, the check list overloads return early on a null list.
        if( null == permissions ) { return; }
        for (String permission : permissions) {
            checkRuntimeFailed(context, permission);
        }
    }

    public static void checkRuntimeSuccess(Context context, List<String> permissions) {
        if ( !PermissionStatistics.enabled ) { return; }
        if ( null == permissions ) { return; }
        for (String permission : permissions) {
            checkRuntimeSuccess(context, permission);
        }
    }

    /**
     * Records denied permissions; LegacyPermissionRequest sends its denied list here after logging
     * the granted one.
     */
    public static void requestRuntimeFailed(Context context, String permission) {
        if ( !PermissionStatistics.enabled ) { return; }
        try {
            sendEvent(context,
                    "epermission_" + "requestRuntimeFailed" + "_" +
                            permission.replaceFirst("android.permission.", ""));
        }catch (Exception e){

        }
    }

    public static void requestRuntimeFailed(Context context, List<String> permissions) {
        if ( !PermissionStatistics.enabled ) { return; }
        // Without a null check, a null list throws while reporting is on, before any event is
        // sent.
        for (String permission : permissions) {
            requestRuntimeFailed(context, permission);
        }
    }

    /**
     * Same loop as requestRuntimeFailed; LegacyPermissionRequest passes its granted list here on
     * both full grant and partial denial.
     */
    public static void requestRuntimeSuccess(Context context, List<String> permissions) {
        if ( !PermissionStatistics.enabled ) { return; }
        for (String permission : permissions) {
            requestRuntimeSuccess(context, permission);
        }
    }

    public static void checkNotificationSuccess(Context context) {
        String event = "epermission_checkNotificationSuccess";
        sendEvent(context, event);
    }

    public static void checkWindowFailed(Context context) {
        String event = "epermission_checkWindowFailed";
        sendEvent(context, event);
    }

    public static void checkNotificationFailed(Context context) {
        String event = "epermission_checkNotificationFailed";
        sendEvent(context, event);
    }

    public static void checkNotificationListenerFailed(Context context) {
        String event = "epermission_checkNotificationListenerFailed";
        sendEvent(context, event);
    }

    public static void checkNotificationListenerSuccess(Context context) {
        String event = "epermission_checkNotificationListenerSuccess";
        sendEvent(context, event);
    }

    public static void checkNotificationListenerStart(Context context) {
        String event = "epermission_checkNotificationListenerStart";
        sendEvent(context, event);
    }

    /**
     * Like the other fixed-name methods, this sends its constant id unchanged whenever sendEvent's
     * checks pass.
     */
    public static void checkNotificationStart(Context context) {
        String event = "epermission_checkNotificationStart";
        sendEvent(context, event);
    }
}
