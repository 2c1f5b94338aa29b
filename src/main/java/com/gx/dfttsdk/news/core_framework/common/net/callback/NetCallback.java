/*
 * Only onSuccess and onError must be implemented. The cache and extra-result hooks default to
 * doing nothing, so a callback ignores them unless it overrides them.
 */
package com.gx.dfttsdk.news.core_framework.common.net.callback;

import android.support.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an SDK request. onSuccess gets the parsed data and the server bean; requests with
 * extra results pass them to onPersonalSuccess; a cached copy shown before the network answers
 * goes to onCacheSuccess.
 */
public abstract class NetCallback {

    public abstract void onSuccess(Object data, Object bean, @Nullable Response response);

    public void onPersonalSuccess(Object... targets) {
    }

    public void onCacheSuccess(Object data, Object bean, Call call) {
    }

    /**
     * Response and exception are both nullable, so a failure may carry only a code and a message.
     */
    public abstract void onError(String code, String message, @Nullable Response response, @Nullable Exception e);
}
