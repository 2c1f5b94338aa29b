package com.veltetor.starunion.userguide;

/**
 * 弹窗（气泡、插屏）关闭时的回调。
 */
public interface PopListener {
    /**
     * @param type 关闭的弹窗类型（2 插屏，3 deeplink 气泡）
     */
    void onDismiss(int type);
}
