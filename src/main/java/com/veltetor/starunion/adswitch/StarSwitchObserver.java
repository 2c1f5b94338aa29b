/*
 * Observer with one no-argument method, called when star-union switches change.
 */
package com.veltetor.starunion.adswitch;

/**
 * 星盟开关更新的观察者，由 StarSwitchManager 通知。
 */
public interface StarSwitchObserver {
    void update();
}
