package com.veltetor.compats;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * 群推的接口
 */
public interface IPushHelper {
    /**
     * 初始化群推
     */
    void initPush(Application app, IPushEvent push, IDesktopPush desktopPush);

    /**
     * 添加群推(onCreate调用)
     */
    void onActivityCreate(Context context);

    /**
     * 关闭/打开群推
     */
    void pushSwitch(Context context, boolean open);

    /**
     * 取消通知
     */
    void cancelNotification(Context context, int pushId);

    /**
     * 是否是push的新闻
     */
    boolean fromNewsPush(Intent intent);

    /**
     * redId
     */
    String getPushRedId(Context context);
}
