/*
 * Implements IPushApi by forwarding each interface call other than getPushClientType straight to
 * the matching static JPushInterface method. Arguments pass through unchanged, and the class adds
 * no state, checks or threading of its own. getPushClientType identifies the adapter as
 * PushClientType.JPUSH. The tag and alias methods only start an operation. Their outcome arrives
 * later through JGPushMessageReceiver, which wraps it in PushOperationResult and hands it to
 * IPushMessageListener. The sequence a caller passes here is what it uses to match a request with
 * its result.
 */
package com.galdetix.pushlibrary.client;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.galdetix.pushlibrary.interfaces.IPushApi;

import java.util.Set;

/**
 * 推送接口调用代理
 */
public class JPushApiAdapter implements IPushApi {

    public JPushApiAdapter() {
    }

    @Override
    public PushClientType getPushClientType() {
        return PushClientType.JPUSH;
    }

    @Override
    public void init(Context context) {
        JPushInterface.init(context);
    }

    @Override
    public void setDebug(boolean debug) {
        JPushInterface.setDebugMode(debug);
    }

    /**
     * Starting push is mapped onto resumePush, so this one method both starts push and resumes it
     * after stopPush. isPushStopped reports the state that these two switch.
     */
    @Override
    public void startPush(Context context) {
        JPushInterface.resumePush(context);
    }

    @Override
    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    @Override
    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public void setChannel(Context context, String channel) {
        JPushInterface.setChannel(context, channel);
    }

    @Override
    public void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void clearNotificationById(Context context, int notificationId) {
        JPushInterface.clearNotificationById(context, notificationId);
    }

    /**
     * addTags merges tagSet into the device's existing tags, whereas setTags below replaces them.
     * Both return nothing and report their outcome through onTagOperatorResult.
     */
    @Override
    public void addTags(Context context, int sequence, Set<String> tagSet) {
        JPushInterface.addTags(context, sequence, tagSet);
    }

    @Override
    public void setLatestNotificationNumber(Context context, int maxNum) {
        JPushInterface.setLatestNotificationNumber(context, maxNum);
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tagSet) {
        JPushInterface.setTags(context, sequence, tagSet);
    }

    @Override
    public void getAlias(Context context, int sequence) {
        JPushInterface.getAlias(context, sequence);
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        JPushInterface.getAllTags(context, sequence);
    }

    @Override
    public void deleteAlias(Context context, int sequence) {
        JPushInterface.deleteAlias(context, sequence);
    }

    @Override
    public void cleanTags(Context context, int sequence) {
        JPushInterface.cleanTags(context, sequence);
    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.deleteTags(context, sequence, tags);
    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {
        JPushInterface.checkTagBindState(context, sequence, tag);
    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        JPushInterface.setAlias(context, sequence, alias);
    }
}
