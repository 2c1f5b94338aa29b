/*
 * Static entry points that forward each setting to the FeedbackCore instance, plus startFeedback,
 * which opens the feedback screen. The only logic here is in startFeedback. It checks isConfigured
 * first, so an unconfigured call throws before any intent is built or any activity is started. The
 * other methods pass their arguments through unchanged and return nothing.
 */
package com.welvalor.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvalor.sdk.activity.FeedbackMainActivity;

/**
 *    描述    ：提供给外部调用的接口
 */
public class FeedbackSdk {

    /**
     * 更改建议分类接口
     * @param defaultType：默认的选项
     */
    public static void setDefaultType(int defaultType) {
        FeedbackCore.getInstance().setDefaultType(defaultType);
    }

    /**
     * 设置不同的建议分类是否可用
     * @param type 表示对那个分类是否启用
     * @param enabled 表示是否启用
     */
    public static void setTypeEnabled(int type, boolean enabled) {
        FeedbackCore.getInstance().setTypeEnabled(type, enabled);
    }

    /**
     * 启动反馈模块的方法
     * @param context 需要启动反馈的上下文
     * @param from 从那个地方进入反馈 : from自定义的字符串
     * @param description : 说明，现在可以随意填写
     */
    public static void startFeedback(Context context, String from, String description) {
        // The check runs before anything else, so the RuntimeException leaves no half-started
        // screen.
        if(!FeedbackCore.getInstance().isConfigured()){
            throw new RuntimeException("could you provider appid or secretkey? It's necessary!");
        }
        Intent intent = new Intent(context, FeedbackMainActivity.class);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK on Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty value means the extra is left out entirely rather than stored as an
        // empty string, so the receiving screen sees it as absent.
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("extra_from", from);
        }
        // Same rule as for from: an empty description adds no extra_memo entry.
        if (!TextUtils.isEmpty(description)) {
            intent.putExtra("extra_memo", description);
        }
        context.startActivity(intent);
    }

    /**
     * 设置点击View的时候被捕获到的监听
     * @param onClickListener 设置需要被监听的点击事件
     */
    public static void setClickListener(View.OnClickListener onClickListener){
        FeedbackCore.getInstance().setClickListener(onClickListener);
    }

    /**
     * 设置权限监听
     */
    public static void setPermissionCheckListener(OnPermissionCheckListener listener){
        FeedbackCore.getInstance().setPermissionCheckListener(listener);
    }

    /**
     * 设置 AppId
     * @param appId 应用的id
     */
    public static void setAppId(String appId) {
        FeedbackCore.getInstance().setAppId(appId);
    }

    /**
     * 设置地理信息
     * @param city 城市
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void setLocation(String city, double latitude, double longitude){
        FeedbackCore.getInstance().setLocation(city, latitude, longitude);
    }

    /**
     * 设置用户的基础信息
     * @param name 名字
     * @param city 城市
     */
    public static void setUserInfo(String name, String city){
        FeedbackCore.getInstance().setUserInfo(name, city);
    }

    /**
     * 设置 Debug 模式
     */
    public static void setDebugMode(boolean status){
        FeedbackCore.getInstance().setDebugMode(status);
    }

    /**
     * 统一设置渠道号
     */
    public static void setChannel(String channel){
        FeedbackCore.getInstance().setChannel(channel);
    }

    /**
     * 添加额外的信息
     */
    public static void setExtraInfo(String key, String value) {
        // Each call forwards a single key and value pair.
        FeedbackCore.getInstance().setExtraInfo(key, value);
    }

    /**
     * 是否开启推送
     */
    public static void setPushEnabled(boolean pushable){
        FeedbackCore.getInstance().setPushEnabled(pushable);
    }

    public static void setUserId(String userId){
        FeedbackCore.getInstance().setUserId(userId);
    }

    /**
     * 是否开启日志
     */
    public static void setLogEnabled(boolean logable){
        FeedbackCore.getInstance().setLogEnabled(logable);
    }
}
