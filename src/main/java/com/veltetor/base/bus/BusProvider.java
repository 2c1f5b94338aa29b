/*
 * Single application-wide event bus, created when the class loads. getInstance always returns that
 * same object, so subscribers and posters meet on it.
 */
package com.veltetor.base.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局唯一的 Otto 事件总线。
 * <p>
 * 总线不限制线程（ThreadEnforcer.ANY）：事件在 post 的线程上同步分发给订阅者，
 * 需要更新界面的订阅者应由 post 方保证在主线程发送。
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
