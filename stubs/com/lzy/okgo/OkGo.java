/*
 * Stand-in for the outside library OkGo (com.lzy.okgo.OkGo, not on Maven Central). Only the
 * members the app calls (getInstance, setOkHttpClient) plus what the other stand-ins use; the real
 * work is done by OkHttp 3.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    /** OkGo's default time-out for connect, read and write. */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static final OkGo INSTANCE = new OkGo();

    private volatile OkHttpClient okHttpClient;

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Replaces the client every later request uses; a null client is ignored. */
    public OkGo setOkHttpClient(OkHttpClient client) {
        // A null client is skipped here, whereas OkGo's own setOkHttpClient throws on null.
        if (client != null) {
            okHttpClient = client;
        }
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Callbacks are delivered on the main thread, as OkGo does. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
