// Stand-in for the galdetix ads SDK service entry (com.galdetix.ads.service.MobadsService), not on
// Maven Central. No ads are served: loading draw-feed ads reports an error (no fill) on the main
// thread; the calls on entities have nothing to act on.
package com.galdetix.ads.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galdetix.ads.bean.AdRequestParams;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.galdetix.ads.listener.ExpressDrawFeedInteractionListener;
import com.galdetix.ads.listener.ExpressDrawFeedLoadListener;
import com.galdetix.ads.listener.ExpressDrawFeedVideoListener;
import com.we.sdk.bean.DownloadListener;

public class MobadsService {
    public static final int ERROR_NO_AD = -1;

    private static final ExpressDrawFeedApi EXPRESS_DRAW_FEED_API = new ExpressDrawFeedApi() {
        @Override
        public void loadExpressDrawFeedAd(AdRequestParams params, final ExpressDrawFeedLoadListener listener) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, "no ad");
                }
            });
        }

        @Override
        public void render(ExpressDrawFeedEntity entity) {
        }

        @Override
        public void destroy(ExpressDrawFeedEntity entity) {
        }

        @Override
        public void registerExpressDrawFeedVideoListener(ExpressDrawFeedEntity entity, ExpressDrawFeedVideoListener listener) {
        }

        @Override
        public void registerExpressDrawFeedInteractionListener(ExpressDrawFeedEntity entity, ExpressDrawFeedInteractionListener listener) {
        }

        @Override
        public void registerDownloadListener(Activity activity, ExpressDrawFeedEntity entity, DownloadListener listener) {
        }

        @Override
        public void setCanInterruptVideoPlay(ExpressDrawFeedEntity entity, boolean canInterrupt) {
        }
    };

    public static ExpressDrawFeedApi getExpressDrawFeedApi() {
        return EXPRESS_DRAW_FEED_API;
    }
}
