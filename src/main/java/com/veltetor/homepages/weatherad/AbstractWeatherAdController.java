/*
 * Base for the weather ad controllers: showAd stores the parent group and ad view, then calls the
 * subclass's bindAd, so both fields are set before subclass code runs; hiding, the showing check
 * and release all act on that stored view.
 */
package com.veltetor.homepages.weatherad;

import android.view.View;
import android.view.ViewGroup;

import com.veltetor.homepages.weatherad.model.WeatherADNetDataBean;

public abstract class AbstractWeatherAdController implements IWeatherAdController {

    private ViewGroup adContainer;
    View adView;

    public static final String WEATHER_AD_KEY = "homeWeatherAd";

    abstract void bindAd(WeatherADNetDataBean adBean);

    @Override
    public void showAd(ViewGroup adParent, View adView, WeatherADNetDataBean adBean) {
        this.adContainer = adParent;
        this.adView = adView;
        bindAd(adBean);
    }

    @Override
    public void hideAd() {
        hideView();
    }

    private void hideView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowingAd() {
        // INVISIBLE, which one subclass sets while an image loads, counts as not showing.
        return adView != null && adView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        if (adContainer != null) {
            if (adView != null && adView.getParent() != null) {
                adContainer.removeView(adView);
            }
        }
    }
}
