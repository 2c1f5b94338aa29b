/*
 * Stand-in for the outside library OkGo's com.lzy.okgo.callback.AbsCallback (not on Maven
 * Central). convertResponse runs on OkHttp's thread; the on* methods run on the main thread (see
 * com.lzy.okgo.request.base.Request#execute).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response != null && response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    public void onFinish() {
    }

    /** Turns the raw OkHttp response (2xx only) into the body handed to onSuccess. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
