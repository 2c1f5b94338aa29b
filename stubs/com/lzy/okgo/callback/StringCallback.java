/*
 * Stand-in for the outside library OkGo's com.lzy.okgo.callback.StringCallback (not on Maven
 * Central): the body is the response text (null when the response has no body).
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
