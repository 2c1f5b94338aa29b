/*
 * Base callback with empty methods, so callers override only what they need.
 * UserCenterRequest.execute calls onBeforeRequest first and then one of the other three.
 */
package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.Response2345;

import okhttp3.Request;

/**
 * 用户中心请求的回调（主线程）：返回码为成功时 onResponse，其他返回码 onResultFailed，
 * 网络错误或应答无法解析时 onError。
 */
public class Response2345Callback {

    public void onBeforeRequest(Request request) {
    }

    public void onResponse(Response2345 response2345) {
    }

    public void onResultFailed(Response2345 response2345) {
    }

    public void onError(Exception e) {
    }
}
