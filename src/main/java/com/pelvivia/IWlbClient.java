/*
 * Contract for recording statistics events and setting the header fields sent with them;
 * WlbAppClient implements it by storing events locally and uploading them in batches.
 */
package com.pelvivia;

import android.content.Context;

import org.json.JSONObject;

/**
 * 统计客户端，通过 WlbStatistic.getAppClient 获取
 */
public interface IWlbClient {

    /** 普通事件 */
    void onEvent(String eventId);

    /** 页面开始，与 onPageEnd 成对调用，记录页面停留时长 */
    void onPageStart(String pageName);

    /**
     * Ends a page started by onPageStart with the same name.
     */
    void onPageEnd(String pageName);

    /** 创建一个带属性的事件，设置完属性后调用 send 或 sendNow */
    WlbPropEvent newPropEvent(String eventId);

    /** 自定义结构的事件，原样上报 */
    void onSelfDefinedEvent(JSONObject event);

    void reportError(String eventId, String errorMessage);

    /**
     * Same report as the string form, with the stack trace as the message.
     */
    void reportError(String eventId, Throwable throwable);

    /** 经纬度，-1 表示未知 */
    void setLocation(double latitude, double longitude);

    /** 读取系统最近一次已知的位置作为上报位置 */
    void requestLocation(Context context);

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);

    void setPhone(String phone);

    void setPassId(String passId);

    /** 附加在公共头信息中的扩展内容 */
    void setHeaderExtend(String headerExtend);

    /** 上报使用的公共头信息 */
    JSONObject getCommonMsg();
}
