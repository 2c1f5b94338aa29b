/*
 * Immutable event holding one int message code, which the bus receiver reads back with getMessage.
 */
package com.veltetor.module.novel;

/**
 * 小说账号状态变化的事件（经 BusProvider 发出）：message 0 是已登录（显示头像），1 是已退出。
 */
public class NovelAccountEvent {

    private final int message;

    public NovelAccountEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
