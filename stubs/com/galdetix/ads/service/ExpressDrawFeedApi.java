// Stand-in for the galdetix ads SDK's express draw-feed API (com.galdetix.ads.service), not on
// Maven Central.
package com.galdetix.ads.service;

import android.app.Activity;

import com.galdetix.ads.bean.AdRequestParams;
import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.galdetix.ads.listener.ExpressDrawFeedInteractionListener;
import com.galdetix.ads.listener.ExpressDrawFeedLoadListener;
import com.galdetix.ads.listener.ExpressDrawFeedVideoListener;
import com.we.sdk.bean.DownloadListener;

public interface ExpressDrawFeedApi {
    void loadExpressDrawFeedAd(AdRequestParams params, ExpressDrawFeedLoadListener listener);

    void render(ExpressDrawFeedEntity entity);

    void destroy(ExpressDrawFeedEntity entity);

    void registerExpressDrawFeedVideoListener(ExpressDrawFeedEntity entity, ExpressDrawFeedVideoListener listener);

    void registerExpressDrawFeedInteractionListener(ExpressDrawFeedEntity entity, ExpressDrawFeedInteractionListener listener);

    void registerDownloadListener(Activity activity, ExpressDrawFeedEntity entity, DownloadListener listener);

    void setCanInterruptVideoPlay(ExpressDrawFeedEntity entity, boolean canInterrupt);
}
