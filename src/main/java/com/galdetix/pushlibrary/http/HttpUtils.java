/*
 * Sends a form POST through OkGo and maps its two callbacks onto HttpCallback: a body that
 * fastjson parses into a StatisticResult goes to onSuccess, and everything else ends in onError.
 */
package com.galdetix.pushlibrary.http;

import com.alibaba.fastjson.JSON;
import com.galdetix.pushlibrary.entity.StatisticResult;
import com.galdetix.pushlibrary.util.PushLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.Map;

/**
 * 推送SDK的网络请求：表单POST，应答JSON解析为 StatisticResult。
 */
public class HttpUtils {

    private HttpUtils() {
    }

    public static void post(String url, Map<String, String> params, final HttpCallback callback) {
        HttpParams httpParams = new HttpParams();
        // A null map sends the POST with no form fields.
        if (params != null) {
            httpParams.put(params);
        }
        // The URL passes through ServerUrlConfig.routeToDebugHost first; execute is asynchronous,
        // so post returns before either callback runs.
        OkGo.<String>post(com.veltetor.utils.ServerUrlConfig.routeToDebugHost(url)).params(httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                StatisticResult result = null;
                try {
                    // A parse exception is logged and leaves result null, which is then reported
                    // the same way as an empty body.
                    result = JSON.parseObject(response.body(), StatisticResult.class);
                } catch (Exception e) {
                    PushLog.error("HttpUtils parse failed: " + e);
                }
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onError(-1, "empty or unreadable response");
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback == null) {
                    return;
                }
                // With no response, the code is -1 and the message null; otherwise the exception's
                // text is used in preference to the response message.
                int code = response == null ? -1 : response.code();
                String msg = response == null ? null
                        : (response.getException() != null ? String.valueOf(response.getException()) : response.message());
                callback.onError(code, msg);
            }
        });
    }
}
