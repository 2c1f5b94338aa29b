// Stand-in for the "we" ad SDK (com.we.model.AdTaskModel), not on Maven Central. No ads are
// served: each request fails through its listener on the main thread.
package com.we.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.we.bean.DataEntity;
import com.we.bean.FeedAdRequestParams;
import com.we.interfaces.DataLoadListener;

import java.util.List;

public class AdTaskModel {

    public static void getAd(Activity activity, FeedAdRequestParams params, DataLoadListener<List<DataEntity>> listener) {
        fail(listener);
    }

    public static void getAd(String channel, int page, DataLoadListener<List<DataEntity>> listener, String subSenseIds) {
        fail(listener);
    }

    private static void fail(final DataLoadListener<List<DataEntity>> listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(new Throwable("no ad"));
            }
        });
    }

    public static void resume(Activity activity) {
    }

    public static void destroy(Activity activity) {
    }
}
