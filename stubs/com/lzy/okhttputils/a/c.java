/*
 * Stand-in for the obfuscated class com.lzy.okhttputils.a.c of the outside library okhttputils
 * (its StringCallback, in a shrunk build; not on Maven Central): the value is the response text.
 */
package com.lzy.okhttputils.a;

import okhttp3.ResponseBody;

public abstract class c extends a<String> {

    @Override
    public String parseNetworkResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
