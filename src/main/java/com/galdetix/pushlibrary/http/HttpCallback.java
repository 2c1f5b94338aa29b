/*
 * Takes the outcome of HttpUtils.post: a parsed StatisticResult, or an error code and message.
 */
package com.galdetix.pushlibrary.http;

import com.galdetix.pushlibrary.entity.StatisticResult;

/**
 * 上报请求的回调，在主线程调用。
 */
public interface HttpCallback {

    void onSuccess(StatisticResult result);

    /**
     * @param errCode the HTTP status, or -1 when no response arrived or it could not be read
     */
    void onError(int errCode, String errMsg);
}
