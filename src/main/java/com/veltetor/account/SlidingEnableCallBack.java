/*
 * Implemented by the host activity: true switches swipe-back on, false switches it off.
 */
package com.veltetor.account;

/**
 * 页面内的视图要求开关侧滑返回时回调宿主 Activity。
 */
public interface SlidingEnableCallBack {
    void onSlidingEnable(boolean enable);
}
