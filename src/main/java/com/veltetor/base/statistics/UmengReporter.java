/*
 * Wraps the Umeng SDK in static methods. The event and error methods use CommonTJUtils.application
 * and do nothing while it is null, whereas onResume and onPause use the Context passed in.
 */
package com.veltetor.base.statistics;

import android.app.Application;
import android.content.Context;

import com.veltetor.base.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengReporter {

    public static final String APP_KEY_NAME = "UMENG_APPKEY";

    public static void init(Application application, String key, String channel) {
        // The device type is fixed to phone; log encryption is turned on and log output follows
        // LogUtil.isDebug.
        UMConfigure.init(application, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        //设置是否对日志信息进行加密
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setLogEnabled(LogUtil.isDebug());
    }

    public static void reportError(String info) {
        if (CommonTJUtils.application != null) {
            MobclickAgent.reportError(CommonTJUtils.application, info);
        }
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onEvent(String eventId) {
        if (CommonTJUtils.application != null) {
            MobclickAgent.onEvent(CommonTJUtils.application, eventId);
        }
    }

    public static void onEventWithLabel(String eventId, String label) {
        if (CommonTJUtils.application != null) {
            MobclickAgent.onEvent(CommonTJUtils.application, eventId, label);
        }
    }


    public static void onEventWithMap(String eventId, Map<String, String> map) {
        if (CommonTJUtils.application != null) {
            MobclickAgent.onEvent(CommonTJUtils.application, eventId, map);
        }
    }

    public static void reportException(Throwable e) {
        // A null Throwable is ignored.
        if (CommonTJUtils.application != null && e != null) {
            MobclickAgent.reportError(CommonTJUtils.application, e);
        }
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
