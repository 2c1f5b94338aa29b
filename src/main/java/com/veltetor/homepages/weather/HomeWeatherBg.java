/*
 * Data holder for the weather-area background; imgUrl is the picture HomePageWeatherView loads.
 */
package com.veltetor.homepages.weather;

import com.veltetor.base.model.INoProGuard;

/**
 * A background picture for the home-page weather area, sent with the navigation data.
 */
public class HomeWeatherBg implements INoProGuard {
    public String imgUrl;
}
