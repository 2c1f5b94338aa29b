/*
 * Two-outcome callback without arguments, so implementers receive no result value and no error
 * detail.
 */
package com.veltetor.base.structure;

/**
 * 通用的异步结果回调，只区分成功与失败。
 */
public interface Callback {

    void onSuccess();

    void onError();
}
