/*
 * Holds a URL and query parameters and sends them through TaskHttpClient.get when execute runs.
 * The reply body goes through Response2345.parse together with the Set-Cookie header, and the
 * result decides which Response2345Callback method runs. Each execute call sends the request
 * again.
 */
package com.zendevan.library1.network.request;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;

import java.io.IOException;

import network.http.task.TaskHttpClient;

/**
 * 一个发往通行证服务器的用户中心请求（GET，参数放在查询串中），execute 时才发出。
 */
public class UserCenterRequest {
    private final String url;
    private final HttpParams params;

    public UserCenterRequest(String url, HttpParams params) {
        this.url = url;
        // A null params becomes an empty set, so execute never passes null.
        this.params = params == null ? new HttpParams() : params;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * A null callback still sends the request; the results are then dropped.
     */
    public void execute(final Response2345Callback callback) {
        TaskHttpClient.get(url, params, new StringCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                if (callback != null) {
                    // Hands the callback the okhttp Request built from the OkGo request.
                    callback.onBeforeRequest(request.generateRequest());
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (callback == null) {
                    return;
                }
                okhttp3.Response raw = response.getRawResponse();
                Response2345 result = Response2345.parse(response.body(), raw == null ? null : raw.header("Set-Cookie"));
                // An unreadable body is reported as an IOException through onError; a readable
                // reply with a code other than 200 goes to onResultFailed.
                if (result == null) {
                    callback.onError(new IOException("unreadable answer from " + url));
                } else if (result.isSuccess()) {
                    callback.onResponse(result);
                } else {
                    callback.onResultFailed(result);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback == null) {
                    return;
                }
                // The callback always gets an Exception: OkGo's own exception when it is one,
                // otherwise an IOException naming the response code.
                Throwable t = response == null ? null : response.getException();
                callback.onError(t instanceof Exception ? (Exception) t
                        : new IOException("request failed: " + (response == null ? "" : response.code())));
            }
        });
    }
}
