/*
 * Stand-in for the obfuscated class com.okhttp.manager.a_2 of the outside library
 * com.okhttp.manager (HttpManager in a shrunk build; not on Maven Central). a(url, params,
 * callback) is a GET with the map as query parameters on OkGo's OkHttp 3 client; the callback runs
 * on the main thread.
 */
package com.okhttp.manager;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.JsonConvert;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.e;
import okhttp3.z;

public class a_2 {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(String url, Map<String, String> params, final com.okhttp.manager.a.a_2 callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        Request request;
        try {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = new Request.Builder().url(builder.build()).get().build();
        } catch (final Exception ex) {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, ex);
                }
            });
            return;
        }
        final Type type = JsonConvert.resolveType(callback.getClass(), com.okhttp.manager.a.a_2.class);
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException ex) {
                final e wrapped = new e(call);
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(wrapped, null, ex);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final e wrapped = new e(call);
                String text = null;
                Exception failure = null;
                try {
                    ResponseBody body = response.body();
                    text = body == null ? null : body.string();
                    if (!response.isSuccessful()) {
                        failure = new IOException("HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException ex) {
                    failure = ex;
                } finally {
                    response.close();
                }
                final z result = new z(response, text);
                if (failure != null) {
                    final Exception error = failure;
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(wrapped, result, error);
                        }
                    });
                    return;
                }
                // A parse failure gives a null object, which callers read as "could not parse".
                Object parsed = null;
                try {
                    parsed = JsonConvert.parse(text, type);
                } catch (Exception ignored) {
                }
                final Object object = parsed;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(object, wrapped, result);
                    }
                });
            }
        });
    }
}
