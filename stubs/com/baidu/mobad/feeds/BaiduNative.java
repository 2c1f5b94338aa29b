// Stand-in for the Baidu mobile ads SDK feed request (com.baidu.mobad.feeds.BaiduNative), not on
// Maven Central. No ads are served: a request always ends in onNativeFail(LOAD_AD_FAILED).
package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobad.feeds.a.a_2;

public class BaiduNative {
    private final a_2 listener;

    public BaiduNative(Context context, String adPlaceId, a_2 listener) {
        this.listener = listener;
    }

    public void makeRequest() {
        if (listener != null) {
            listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
        }
    }
}
