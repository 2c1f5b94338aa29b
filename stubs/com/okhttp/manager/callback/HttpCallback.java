/*
 * Stand-in for the outside library class com.okhttp.manager.callback.HttpCallback (not on Maven
 * Central): a JSON callback that callers use in two styles, OkGo's onSuccess(Response) /
 * onError(Response) and the older onSuccess(body, call, response) / onError(call, response,
 * exception). The OkGo-style methods forward to the older ones, so either may be overridden.
 */
package com.okhttp.manager.callback;

import com.lzy.okgo.model.Response;

import okhttp3.Call;

public abstract class HttpCallback<T> extends network.http.callback.json.JsonCallback<T> {

    @Override
    public void onSuccess(Response<T> response) {
        onSuccess(response.body(), response.getRawCall(), response.getRawResponse());
    }

    @Override
    public void onError(Response<T> response) {
        Throwable t = response.getException();
        Exception e = t instanceof Exception ? (Exception) t : (t == null ? null : new Exception(t));
        onError(response.getRawCall(), response.getRawResponse(), e);
    }

    public void onSuccess(T body, Call call, okhttp3.Response response) {
    }

    public void onError(Call call, okhttp3.Response response, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
