/*
 * Stand-in for the outside library class com.okhttp.manager.HttpManager (not on Maven Central):
 * a GET with the map as query parameters, run through OkGo / OkHttp 3.
 */
package com.okhttp.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.util.Map;

public class HttpManager {

    public static <T> void request(String url, Map<String, String> params, AbsCallback<T> callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put(params);
        OkGo.<T>get(url).params(httpParams).execute(callback);
    }
}
