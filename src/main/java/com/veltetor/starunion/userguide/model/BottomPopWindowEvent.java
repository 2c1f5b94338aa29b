/*
 * Plain event object whose public, mutable field holds SHOW or DISMISS; nothing checks the value,
 * so any other int passes through.
 */
package com.veltetor.starunion.userguide.model;

/**
 * 底栏气泡弹窗事件（经 BusProvider 发送）：showPopWindow 为 1 表示展示，2 表示关闭。
 */
public class BottomPopWindowEvent {
    public static final int SHOW = 1;
    public static final int DISMISS = 2;

    public int showPopWindow;

    public BottomPopWindowEvent(int showPopWindow) {
        this.showPopWindow = showPopWindow;
    }
}
