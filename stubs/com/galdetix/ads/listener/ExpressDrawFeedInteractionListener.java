// Stand-in for the galdetix ads SDK (com.galdetix.ads.listener.ExpressDrawFeedInteractionListener), not on Maven Central.
package com.galdetix.ads.listener;

import android.view.View;

public interface ExpressDrawFeedInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String message, int code);

    void onRenderSuccess(View view, float width, float height);
}
