// Stand-in for the galdetix ads SDK (com.galdetix.ads.bean.ExpressDrawFeedEntity), not on Maven
// Central. No ads are served, so none is ever delivered.
package com.galdetix.ads.bean;

import android.view.View;

public class ExpressDrawFeedEntity {
    private View adView;

    public View getAdView() {
        return adView;
    }
}
