package com.veltetor.compats;

/**
 * 推送事件的处理方法，由Browser层实现并在初始化群推时传入
 */
public interface IPushEvent {
    /**
     * 推送通知已展示
     *
     * @param pushId 本地推送内容的id
     */
    void sendDisplayEvent(String pushId);

    /**
     * 推送通知被点击
     *
     * @param msgId 推送消息的id
     */
    void sendNotificationClickEvent(String msgId);
}
