/*
 * Entry point for statistics, built on CommonTJUtils. initStatistics stores the application and
 * config in the shared fields, sets WlbConfigure options, then calls initClient; init separately
 * starts Umeng. logEvent sends one event to both back ends: trackEvent for the Wlb client, and
 * trackEventValues or recordEvent for Umeng. Error reporting, a key-based string encoder and
 * map-property events complete it.
 */
package com.veltetor.base.statistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.LogUtil;
import com.pelvivia.WlbConfigure;
import com.pelvivia.WlbStatistic;
import com.pelvivia.util.encrypt.WlbMd5Utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

/**
 * 统计相关工具类
 */
@SuppressWarnings("SpellCheckingInspection")
public class TJUtils extends CommonTJUtils {

    /**
     * Updated only by trackEvent when a client exists, and holds the same concatenated name that
     * was sent.
     */
    public static String lastEventName = "";
    public static final String TJ_TAG = "TJUtils";

    private static final String EMPTY_STRING = "";

    /**
     * Only Umeng is set up here; the Wlb side needs initStatistics.
     */
    public static void init(final Application application) {
        UmengReporter.init(application, AppInfoUtil.getMetaData(application, UmengReporter.APP_KEY_NAME), AppInfoUtil.getChannel(application));
    }

    /**
     * @param values 这里最多只可以传入两个参数
     */
    public static void logEvent(String... values) {
        // Nulls are replaced in the caller's array before it is shared with both back ends. For
        // example ("share", "wx") sends "sharewx" to Wlb, and event "share" with label "wx" to
        // Umeng.
        if (values == null || values.length == 0) {
            return;
        }

        if (values[0] == null) {
            values[0] = "null";
        }

        LogUtil.d(TJ_TAG, "onEvent : " + Arrays.toString(values));

        if (values.length == 2) {
            if (values[1] == null) {
                values[1] = "null";
            }
            // This resolves to TJUtils's static trackEvent, which hides the parent method of the
            // same signature.
            TJUtils.trackEvent(values);
            trackEventValues(values);
        } else {
            TJUtils.trackEvent(values);
            // recordEvent skips the isShowFlowHint check that trackEventValues applies.
            recordEvent(values[0]);
        }

    }

    /**
     * Same as {@link #logEvent(String...)}: the name older callers use.
     */
    public static void onEvent(String... values) {
        logEvent(values);
    }

    public static void recordEvent(String eventId) {
        UmengReporter.onEvent(eventId);
    }

    /**
     * 初始化统计客户端
     */
    public static void initStatistics(Application application, StatConfig config) {
        // Both fields are set before isShowFlowHint and initClient read them.
        TJUtils.application = application;
        TJUtils.config = config;
        boolean debug = (config != null && config.debug);
        WlbConfigure.setDebugEnable(debug);

        WlbConfigure.setMultiProcessEnable(true);
        //统计开关的判断
        if (!isShowFlowHint()) {
            LogUtil.d(TJ_TAG, "initStatistics - isShowFlowHint true and setCommitSwitchEnable false");
            WlbConfigure.setCommitSwitchEnable(false);
        }
        //10秒的防抖
        WlbConfigure.setAppNewlyThrottleSeconds(10);
        //30秒的防抖
        WlbConfigure.setAppActivateThrottleSeconds(30);
        //应用到达间隔上报的时间是2小时
        WlbConfigure.setAppArriveIntervalHours(2);

        if (config != null && !CollectionUtils.isEmpty(config.activityBlackList)) {
            WlbConfigure.setActivityBlackList(config.activityBlackList);
        }

        // WlbStatistic.init is skipped in debug, yet initClient below still builds a client.
        if (!debug) {
            WlbStatistic.init(application);
        }

        initClient();
    }

    /**
     * 发生错误时错误分发接口
     *
     * @param eventId      错误类型，如：logic,dataMissing,unkown,其他自定义的类型
     * @param errorMessage 错误信息
     */
    public static void reportError(String eventId, String errorMessage) {
        if (!isShowFlowHint()) {
            return;
        }
        // The catch swallows every Throwable, including a NumberFormatException thrown from
        // initClient.
        try {
            initClient();
            if (client != null)
                client.reportError(eventId, errorMessage);
        } catch (Throwable e) {
        }
    }

    private static final String DEFAULT_ERROR_TAG = "customError";

    /**
     * 发生错误时错误分发接口
     *
     * @param errorname：如jsonsyntaxerror
     * @param message：具体的错误原因,如jsonobject cannot be cast to array object
     */
    public static void reportCustomError(Context context,
                                         String errorname, String message) {
        // The context is unused and there is no gate check. An empty message sends nothing; ("",
        // "bad") sends "customError_bad".
        if (TextUtils.isEmpty(errorname))
            errorname = DEFAULT_ERROR_TAG;

        if (!TextUtils.isEmpty(message))
            UmengReporter.reportError(errorname + "_" + message);
    }

    /**
     * @param values 这里最多只可以传入两个参数
     */
    public static void trackEventValues(Object... values) {
        // Takes Objects and sends their toString(); with three or more values, only the first is
        // used.
        if (!isShowFlowHint()) {
            return;
        }

        if (values == null || values.length == 0) {
            return;
        }
        if (values[0] == null) {
            values[0] = "null";
        }
        if (values.length == 2) {//需要加label
            if (values[1] == null) {
                values[1] = "null";
            }
            UmengReporter.onEventWithLabel(values[0].toString(), values[1].toString());
        } else {
            UmengReporter.onEvent(values[0].toString());
        }
    }

    /**
     * 50邦的数据统计
     *
     * @param values 这里最多只可以传入两个参数
     */
    public static void trackEvent(String... values) {
        if (!isShowFlowHint()) {
            return;
        }

        if (values == null || values.length == 0) {
            return;
        }
        if (values[0] == null) values[0] = "null";
        // Called on every event, so a client is created on first use once application is set.
        initClient();

        if (values.length == 2) {
            if (values[1] == null) {
                values[1] = "null";
            }
            if (client != null) {
                lastEventName = values[0] + values[1];
                client.onEvent(values[0] + values[1]);
                LogUtil.i(TJ_TAG, "on50BangEvent:" + values[0] + values[1]);
            }
        } else {
            if (client != null) {
                lastEventName = values[0];
                client.onEvent(values[0]);
                LogUtil.i(TJ_TAG, "on50BangEvent:" + values[0]);
            }
        }
    }

    /**
     * 发生错误时异常分发接口
     *
     * @param eventId   错误类型，如：logic,dataMissing,unkown,其他自定义的类型
     * @param throwable throwable
     */
    public static void reportException(String eventId, Throwable throwable) {
        if (!isShowFlowHint()) {
            return;
        }
        try {
            initClient();
            if (client != null)
                client.reportError(eventId, throwable);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 加密一个字符串
     */
    public static String encrypt(String key, String charString) {
        // XORs each byte of charString (in the default charset) with the characters of the key's
        // MD5 string, cycling through them. For keyLen 32, byte 33 uses character 1. The result is
        // Base64 DEFAULT, which wraps lines.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(charString)) {
            return null;
        }
        String keyMd5 = WlbMd5Utils.md5String(key);
        if (TextUtils.isEmpty(keyMd5)) {
            return null;
        }
        byte[] bytes = charString.getBytes();

        int keyLen = keyMd5.length();

        int enLen = bytes.length;
        byte[] encodeBytes = new byte[enLen];
        for (int i = 0; i < enLen; i++) {
            int j = i % keyLen;
            // The char is XORed with the sign-extended byte, and the cast keeps the low 8 bits.
            encodeBytes[i] = (byte) (bytes[i] ^ keyMd5.charAt(j));
        }

        try {
            return new String(Base64.encode(encodeBytes, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String getEmptyValue() {
        return EMPTY_STRING;
    }


    /**
     * @param eventName 事件的名字
     * @param prop      事件的属性 map
     */
    public static void trackPropEvent(String eventName, Map<String, String> prop) {
        // There is no gate check and no initClient call, so a client must already exist; any
        // exception is swallowed.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        try {
            if (client != null) {
                client.newPropEvent(eventName).addExtendProps(prop).send();
            }
        } catch (Exception ignored) {
        }
    }


}
