/*
 * Contract the weather ad manager drives: showAd binds data to a parent and ad view, hideAd and
 * isShowingAd toggle and query it, release detaches it.
 */
package com.veltetor.homepages.weatherad;

import android.view.View;
import android.view.ViewGroup;

import com.veltetor.homepages.weatherad.model.WeatherADNetDataBean;

public interface IWeatherAdController {

    /**
     * 隐藏广告
     */
    void hideAd();
    boolean isShowingAd();

    /**
     * 展示广告
     */
    void showAd(ViewGroup adParent, View adView, WeatherADNetDataBean adBean);

    /**
     * 释放与当前Ad有关的资源
     */
    void release();
}
