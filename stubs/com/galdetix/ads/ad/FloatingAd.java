// Stand-in for the galdetix ads SDK's floating ad (com.galdetix.ads.ad.FloatingAd), not on Maven
// Central. Constructing it starts the request; no ads are served, so the listener gets onAdFailed
// on the main thread.
package com.galdetix.ads.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.we.interfaces.AdViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingAd {

    public FloatingAd(Context context, ViewGroup container, final AdViewListener listener, final String placeId,
                      int width, int height, int timeoutMillis) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    info.put("placeId", placeId);
                    info.put("msg", "no ad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onAdFailed(info);
            }
        });
    }
}
