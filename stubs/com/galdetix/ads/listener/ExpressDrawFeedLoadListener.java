// Stand-in for the galdetix ads SDK (com.galdetix.ads.listener.ExpressDrawFeedLoadListener), not on Maven Central.
package com.galdetix.ads.listener;

import com.galdetix.ads.bean.ExpressDrawFeedEntity;

import java.util.List;

public interface ExpressDrawFeedLoadListener {
    void onExpressDrawFeedLoad(List<ExpressDrawFeedEntity> list);

    void onError(int code, String message);
}
