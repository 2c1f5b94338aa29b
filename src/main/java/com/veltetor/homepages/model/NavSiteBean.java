/*
 * Outer holder of the home-page answer; the weather backgrounds sit one level deeper, in mDatas of
 * the nested BackGroundData.
 */
package com.veltetor.homepages.model;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.homepages.weather.HomeWeatherBg;

import java.util.List;

/**
 * The home-page data response: the navigation sites and the weather-area backgrounds.
 */
public class NavSiteBean implements INoProGuard {
    public NavSitesEnvelop envelop;
    public BackGroundData backGroundData;

    public static class BackGroundData implements INoProGuard {
        public List<HomeWeatherBg> mDatas;
    }
}
