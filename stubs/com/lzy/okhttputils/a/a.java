/*
 * Stand-in for the obfuscated class com.lzy.okhttputils.a.a of the outside library okhttputils
 * (its AbsCallback, in a shrunk build; not on Maven Central). parseNetworkResponse runs on OkHttp's
 * thread; onBefore, onResponse / onError and then onAfter run on the main thread.
 */
package com.lzy.okhttputils.a;

import okhttp3.e;
import okhttp3.w;
import okhttp3.y;

public abstract class a<T> {

    public void onBefore(com.lzy.okhttputils.c.a request) {
    }

    public abstract void onResponse(boolean isFromCache, T t, w request, y response);

    public void onError(boolean isFromCache, e call, y response, Exception e) {
    }

    public void onAfter(boolean isFromCache, T t, e call, y response, Exception e) {
    }

    /** Turns a 2xx response into the value given to onResponse. */
    public abstract T parseNetworkResponse(okhttp3.Response response) throws Exception;
}
