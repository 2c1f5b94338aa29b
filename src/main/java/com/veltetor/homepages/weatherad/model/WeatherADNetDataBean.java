/*
 * Nested JSON holder: the ad kind sits in adAccessTypes.weather.type and the ad itself in
 * weather.data.
 */
package com.veltetor.homepages.weatherad.model;

import com.veltetor.base.model.INoProGuard;

/**
 * The weather-area ad data: which kind of ad to show (adAccessTypes.weather.type: 2 SDK ad,
 * 3 jump ad, 4 image ad) and the operation ad itself.
 */
public class WeatherADNetDataBean implements INoProGuard {
    public AdAccessTypes adAccessTypes;
    public WeatherAd weather;

    public static class AdAccessTypes implements INoProGuard {
        public AccessType weather;
    }

    public static class AccessType implements INoProGuard {
        /**
         * An int, so a missing type reads as 0; each level above it may be null.
         */
        public int type;
    }

    public static class WeatherAd implements INoProGuard {
        public WeatherADModel data;
    }
}
