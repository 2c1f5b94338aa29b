/*
 * Keeps the static state shared by all statistics calls: the Wlb client, the application and the
 * StatConfig. initClient builds the client once from the stored application, and only when
 * isShowFlowHint allows it. Every method that uses the client does nothing while the client is
 * null, so events sent before TJUtils.initStatistics has stored the application are dropped. The
 * page lifecycle methods pass the Context class name to the client and also pass the Context to
 * UmengReporter. The identifier getters only delegate to WlbInfoUtils.
 */
package com.veltetor.base.statistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.LogUtil;
import com.pelvivia.IWlbClient;
import com.pelvivia.WlbInfoUtils;
import com.pelvivia.WlbPropEvent;
import com.pelvivia.WlbStatistic;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * TJUtils 的父类,这里只放50统计的接口.
 */

public class CommonTJUtils {

    /**
     * Null until initClient succeeds, and again for good if the gate is false; each forwarding
     * method null-checks it.
     */
    protected static IWlbClient client;
    protected static Application application;
    /**
     * A null config means defaults: reporting stays on, and the version comes from AppInfoUtil.
     */
    protected static StatConfig config;
    public static final String TAG = "CommonTJUtils";

    /**
     * 启动统计客户端
     */
    protected static void initClient() {
        // Runs at most one real build, because later calls find a non-null client and return; a
        // false gate means no client is ever created.
        if (isShowFlowHint()) {
            if (client == null && application != null) {
                client = WlbStatistic.getAppClient(application);
                client.setLocation(-1, -1);// 经纬度设置为默认值
                if (config != null && config.useCustomVersion) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric versionCode,
                    // so "102" gives 102 but "1.0.2" aborts init before setVersionName runs.
                    client.setVersionCode(Integer.parseInt(config.versionCode));
                    client.setVersionName(config.versionName);
                } else {
                    client.setVersionCode(AppInfoUtil.getVersionCode(application));
                    client.setVersionName(AppInfoUtil.getVersionName(application));
                }
            }
        }
    }

    /**
     * Page start.
     *
     * @param context the context
     */
    public static void startPage(Context context, String pageName) {
        // The context is only checked, never used; the client records pageName exactly as given.
        if (context == null) {
            return;
        }
        if (client != null) {
            client.onPageStart(pageName);
        }
    }

    /**
     * Gets mac address.
     *
     * @param context the context
     * @return the mac address
     */
    public static String getMacAddress(Context context) {
        return WlbInfoUtils.getMAC(context, "");
    }

    /**
     * Gets imsi.
     *
     * @param context the context
     * @return the imsi
     */
    public static String getImsi(Context context) {
        return WlbInfoUtils.getIMSI(context, "");
    }

    /**
     * Gets Uuid.
     *
     * @param context the context
     * @return the uuid
     */
    public static String getUuid(Context context) {
        return WlbInfoUtils.getWlbUUid(context, "");
    }

    /**
     * Gets Uid.
     *
     * @param context the context
     * @return the uid
     */
    public static String getUid(Context context) {
        return WlbInfoUtils.getWlbUid(context, "");
    }

    /**
     * Page end.请在Activity/Fragment的onPause事件中调用。
     *
     * @param context the context
     */
    public static void onPause(Context context) {
        if (context == null) {
            return;
        }
        if (client != null) {
            // The page key is the fully qualified class name, so the onResume and onPause calls
            // for one screen match because both use the same Context class.
            LogUtil.d(TAG + "-onPause : ", context.getClass().getName());
            client.onPageEnd(context.getClass().getName());
        }
        // Umeng is told about the pause even when the Wlb client is null.
        UmengReporter.onPause(context);
    }

    /*
     * 页面开始事件，请在Activity/Fragment的onResume事件中调用。
     */
    public static void onResume(Context context) {
        if (context == null) {
            return;
        }
        if (client != null) {
            LogUtil.d(TAG + "-onResume : ", context.getClass().getName());
            client.onPageStart(context.getClass().getName());
        }
        UmengReporter.onResume(context);
    }

    /**
     * 请求定位
     */
    public static void requestLocation(Context context) {
        if (client != null && context != null) {
            client.requestLocation(context);
        }
    }

    /**
     * 配置电话号码
     */
    public static void setPhoneNumber(String phoneNumber) {
        if (client != null) {
            client.setPhone(phoneNumber);
        }
    }

    /**
     * 获取公共通用消息
     *
     * @return the common messages
     */
    public static JSONObject getCommonMessage() {
        if (client != null) {
            // Null when no client exists, so callers must check the result.
            return client.getCommonMsg();
        }
        return null;
    }

    /**
     * Gate read by initClient, initStatistics and TJUtils's reporting methods: true when no config
     * was supplied, otherwise the config flag.
     */
    public static boolean isShowFlowHint() {
        if (config == null)
            return true;
        else
            return config.showFlowHint;
    }

    /**
     * Gets imei.
     *
     * @param context the context
     * @return the imei
     */
    public static String getImei(Context context) {
        return WlbInfoUtils.getIMEI(context, "");
    }

    /**
     * Sets pass id.
     *
     * @param passId the pass id
     */
    public static void setPassId(String passId) {
        if (client != null) {
            client.setPassId(passId);
        }
    }

    /**
     * TJUtils declares its own static trackEvent(String...), which hides this one, so only calls
     * written as CommonTJUtils.trackEvent land here. This version needs application to be set and
     * does not call initClient. It changes the caller's array: null entries become "null". For
     * example ("tab_", null) sends "tab_null". With three or more values, only the first is sent.
     */
    public static void trackEvent(String... values) {
        if (application == null || client == null || values == null || values.length == 0)
            return;

        if (values[0] == null) values[0] = "null";

        if (values.length == 2) {
            if (values[1] == null) values[1] = "null";
            client.onEvent(values[0] + values[1]);
        } else {
            client.onEvent(values[0]);
        }
        LogUtil.d("CommonTJUtils-on50BangEvent:%s", Arrays.toString(values));
    }

    public static void endPage(Context context, String pageName) {
        if (context == null) {
            return;
        }
        if (client != null) {
            client.onPageEnd(pageName);
        }
    }

    public static void sendPropEvent(PropEvent event) {
        // An event with no eventId is dropped before anything is logged or built.
        if (application == null || client == null || event == null || TextUtils.isEmpty(event.eventId))
            return;
        // The whole PropEvent, including its maps, is serialized with fastjson only for this debug
        // line.
        LogUtil.d(CommonTJUtils.class.getSimpleName(), "onPropEvent: " + JSON.toJSONString(event));
        // Every PropEvent field is copied onto the builder. clickLeft and clickTop travel as
        // strings and form one relative coordinate pair.
        WlbPropEvent wlbEvent = client.newPropEvent(event.eventId)
                .pageName(event.pageName)
                .position(event.position)
                .clickRelativeCoordinate(event.clickLeft, event.clickTop)
                .setCustomExentObj(event.extendProp)
                .presentLink(event.presentLink)
                .type(event.type)
                .picId(event.picId)
                .requestType(event.requestType)
                .htmlVersion(event.htmlVersion)
                .adsource(event.adsource)
                .taskid(event.taskid)
                .column1(event.column1)
                .column2(event.column2)
                .column3(event.column3)
                .column4(event.column4)
                .column5(event.column5)
                .addExtendProps(event.extendPropMap);
        // sendNow on the event picks the builder's sendNow(); the default false uses send().
        if (event.sendNow) {
            wlbEvent.sendNow();
        } else {
            wlbEvent.send();
        }
    }

    public static void sendSelfDefinedEvent(JSONObject event) {
        // The JSONObject goes to the client unchanged; it is dropped when there is no client.
        if (client != null) client.onSelfDefinedEvent(event);
    }

    /**
     * 计算点击的相对坐标
     *
     * @param v，View视图的实例
     * @param x, 点击的横坐标
     * @param y，点击的纵坐标
     */
    public static float[] getClickRelativePos(View v, float x, float y) {
        return WlbInfoUtils.getClickRelativePos(v, x, y);
    }

    /**
     * Gets android id.
     *
     * @param context the context
     * @return the android id
     */
    public static String getAndroidId(Context context) {
        return WlbInfoUtils.getAndroidID(context, "");
    }

    /**
     * 设置通用的Header Extend
     *
     * @param headerExtend
     */
    public static void setHeaderExtend(String headerExtend) {
        if (client != null) client.setHeaderExtend(headerExtend);
    }
}
