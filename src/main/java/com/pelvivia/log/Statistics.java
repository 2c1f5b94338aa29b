/*
 * Records app usage for the statistics SDK: event counts, and session start and end stamps as
 * pages resume and pause, all stored through TJAppUseSharedPreferences. onResume gets or creates
 * the process-wide session id and passes it to updateAppStamp. onPause and updateEndStamp read
 * that same id and stamp its end, so an end is recorded only after some onResume has set a
 * session. The id is shared static state guarded by the class lock, and a, b and c only forward to
 * the named methods.
 */
package com.pelvivia.log;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.WlbConfigure;
import com.pelvivia.log.tjdata.TJAppUseSharedPreferences;
import com.pelvivia.util.TJDeviceInfoUtil;
import com.pelvivia.util.TJLog;
import com.pelvivia.util.encrypt.WlbMd5Utils;

/**
 * 统计SDK对外接口：事件计数、页面 onResume/onPause（启动、使用时长）。
 * 数据保存在本地（TJAppUseSharedPreferences 与启动记录数据库），在新的启动开始时上报。
 */
public class Statistics {

    private static final String TAG = "TJStatistics";

    /** 当前进程内的 session，进程重启或离开超过到达间隔后重新生成 */
    private static String sessionId;

    private Statistics() {
    }

    /**
     * 事件计数加 1，随下一次启动数据一起上报
     */
    public static void onEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        TJLog.d(TAG, "onEvent:" + eventId);
        TJAppUseSharedPreferences.saveEvent(context.getApplicationContext(), eventId);
    }

    /**
     * 页面可见时调用。需要时开始新的 session，并更新使用时间；session 变化时发送已保存的数据。
     * 上报开关关闭时不做任何记录。
     */
    public static void onResume(Context context) {
        // With the commit switch off nothing is stored. If no earlier onResume set a session,
        // later onPause calls also find none and store nothing.
        if (context == null || !WlbConfigure.isCommitSwitchEnable()) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String session = currentSession(appContext);
        TJLog.d(TAG, "onResume session:" + session);
        TJAppUseSharedPreferences.updateAppStamp(appContext, session, true);
    }

    /**
     * 页面不可见时调用，记录结束时间和使用时长
     */
    public static void onPause(Context context) {
        updateEndStamp(context);
    }

    /**
     * 记录当前 session 的结束时间
     */
    public static void updateEndStamp(Context context) {
        String session;
        // Reads the id under the same lock that currentSession writes it with, then works on the
        // local copy so a concurrent reset cannot change it mid-call.
        synchronized (Statistics.class) {
            session = sessionId;
        }
        if (context == null || TextUtils.isEmpty(session)) {
            return;
        }
        TJAppUseSharedPreferences.updateEndStamp(context.getApplicationContext(), session);
    }

    /**
     * 新增（启动）数据发送前需要持续使用的秒数
     */
    public static int getAppStartInterval(Context context) {
        return WlbConfigure.getAppNewlyThrottleSeconds();
    }

    /**
     * 激活数据发送前需要持续使用的秒数
     */
    public static int getAppActivateInterval(Context context) {
        return WlbConfigure.getAppActivateThrottleSeconds();
    }

    /** 同 {@link #onEvent(Context, String)}，旧调用方使用的名字 */
    public static void a(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /** 同 {@link #onResume(Context)}，旧调用方使用的名字 */
    public static void b(Context context) {
        onResume(context);
    }

    /** 同 {@link #onPause(Context)}，旧调用方使用的名字 */
    public static void c(Context context) {
        onPause(context);
    }

    /**
     * 取当前 session；进程内第一次调用，或距离上次使用超过 WlbConfigure 的到达间隔时生成新的
     */
    private static synchronized String currentSession(Context context) {
        long now = System.currentTimeMillis();
        int hours = WlbConfigure.getAppArriveIntervalHours();
        // A zero or negative interval turns expiry off, so the session then lasts as long as the
        // process.
        if (!TextUtils.isEmpty(sessionId) && hours > 0) {
            long last = TJAppUseSharedPreferences.getLastUsedTime(context);
            // Example: with 2 hours the limit is 7,200,000 ms, and a last use 3 hours ago exceeds
            // it and clears the id. The long literals keep hours * 3600 * 1000 from overflowing
            // int. A stored last time of 0 or less keeps the session.
            if (last > 0 && now - last > hours * 3600L * 1000L) {
                sessionId = null;
            }
        }
        if (TextUtils.isEmpty(sessionId)) {
            // The new id is the MD5 of the device UID, an underscore and the current millis, so
            // ids differ between devices and between restarts.
            sessionId = WlbMd5Utils.md5String(TJDeviceInfoUtil.getUID(context) + "_" + now);
        }
        return sessionId;
    }
}
