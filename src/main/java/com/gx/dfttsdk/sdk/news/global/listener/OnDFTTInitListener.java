/*
 * A host-implemented pair of callbacks, one for success and one for error; neither carries any
 * data.
 */
package com.gx.dfttsdk.sdk.news.global.listener;

/**
 * Told whether the SDK's init request succeeded.
 */
public interface OnDFTTInitListener {
    void onDFTTInitSuccess();

    void onDFTTInitError();
}
