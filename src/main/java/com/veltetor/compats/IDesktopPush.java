package com.veltetor.compats;

/**
 * 桌面推送的回调，由Browser层实现并在初始化群推时传入
 */
public interface IDesktopPush {
    /**
     * 启动桌面推送的定时器
     */
    void onStartTimer();
}
