/*
 * Single-method interface; implementations receive the resulting night-mode flag.
 */
package com.veltetor.utils;

/**
 * 夜间模式切换完成的回调
 */
public interface NightModeCallback {
    void onNightModeChanged(boolean isNightMode);
}
