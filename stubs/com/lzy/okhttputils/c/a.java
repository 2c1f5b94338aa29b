/*
 * Stand-in for the obfuscated class com.lzy.okhttputils.c.a of the outside library okhttputils
 * (its BaseRequest, in a shrunk build; not on Maven Central). A GET (query parameters) or POST
 * (form) run on OkGo's OkHttp 3 client; callbacks are delivered on the main thread.
 */
package com.lzy.okhttputils.c;

import android.os.Handler;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.e;
import okhttp3.w;
import okhttp3.y;

public class a {
    private final String url;
    private final boolean post;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /** @param post true for a form POST, false for a GET */
    public a(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public a params(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    Request build() {
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    public <T> void execute(final com.lzy.okhttputils.a.a<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final a self = this;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(self);
            }
        });
        final Request request;
        try {
            request = build();
        } catch (final Exception ex) {
            deliverError(delivery, callback, null, null, ex);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                deliverError(delivery, callback, new e(call), null, ex);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final e wrappedCall = new e(call);
                final y wrappedResponse = new y(response);
                try {
                    if (!response.isSuccessful()) {
                        deliverError(delivery, callback, wrappedCall, wrappedResponse,
                                new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final T value = callback.parseNetworkResponse(response);
                    final w wrappedRequest = new w(request);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The first argument is always false in this stub, which keeps no
                                // cache; okhttputils can also answer from its cache and then
                                // passes true.
                                callback.onResponse(false, value, wrappedRequest, wrappedResponse);
                            } finally {
                                callback.onAfter(false, value, wrappedCall, wrappedResponse, null);
                            }
                        }
                    });
                } catch (Exception ex) {
                    deliverError(delivery, callback, wrappedCall, wrappedResponse, ex);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(Handler delivery, final com.lzy.okhttputils.a.a<T> callback,
                                         final e call, final y response, final Exception ex) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(false, call, response, ex);
                } finally {
                    callback.onAfter(false, null, call, response, ex);
                }
            }
        });
    }
}
