/*
 * Holds one city's weather and turns today's numeric condition code into display text and drawable
 * ids. Each constructor call fills three per-instance maps keyed by the integer in day1.img: one
 * to a description, one to a day icon and one to a night icon. obtainWeather and obtainWehaterIcon
 * parse day1.img and look it up, while obtainTemperature formats day1's low and high values.
 * Because the maps are ordinary fields of a Serializable class, they are written out with every
 * serialized instance.
 */
package com.syrilin.websitenav.model;

import android.text.TextUtils;

import com.syrilin.R;

import java.io.Serializable;
import java.util.HashMap;

public class Weather implements Serializable {
    public String id;
    public String city;
    public String pinyin;

    /**
     * Today's values, read by all three lookup methods; obtainTemperature checks it for null,
     * while the other two let the null access throw and catch it.
     */
    public Weather.WeatherDay day1;

    /**
     * Field initializers run before this body, so the three maps already exist when initWeather
     * fills them.
     */
    public Weather() {
        initWeather();
    }

    /**
     * Code to description text, e.g. 32 gives 晴; codes absent here make obtainWeather return null.
     */
    private final HashMap<Integer, String> mapWeatherIcon = new HashMap<Integer, String>();// 天气说明

    /**
     * Code to daytime drawable for the same 22 codes as mapWeatherIcon; whole groups of codes
     * share one icon.
     */
    private HashMap<Integer, Integer> mapWeatherIconIcon = new HashMap<Integer, Integer>();

    private HashMap<Integer, Integer> mapWeatherNightIcon = new HashMap<Integer, Integer>();// 夜晚天气Icon

    /**
     * 当天气温
     *
     * @return 　当天气温或空
     */
    public String obtainTemperature() {
        // Both ends must be non-empty: tempLow "3" and tempHigh "10" give "3～10℃", while a missing
        // end gives null rather than half a range.
        if (day1 != null && !TextUtils.isEmpty(day1.tempLow) && !TextUtils.isEmpty(day1.tempHigh)) {
            return String.format("%s～%s℃", day1.tempLow, day1.tempHigh);
        }
        return null;
    }

    /**
     * 当天天气
     */
    public String obtainWeather() {
        // Stays null when day1 or its img is null, img is not an integer, or the code is not in
        // the table; the exceptions are caught and printed.
        String obtainWeather = null;
        try {
            int img = Integer.parseInt(day1.img);
            obtainWeather = mapWeatherIcon.get(img);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return obtainWeather;
    }

    /**
     * 天气类型对应ICON
     * @param isNight true 是否为夜晚
     */
    public int obtainWehaterIcon(boolean isNight) {
        // Fallback for a null day1, an unparsable img or an unknown code; the same day cloudy icon
        // is used when isNight is true.
        int obtainWehaterIconId = R.drawable.nav_weather_cloudy_icon;
        try {
            if (isNight) {
                // The Integer is checked before unboxing, since an absent code yields null and
                // unboxing it would throw.
                Integer obtain = mapWeatherNightIcon.get(Integer.parseInt(day1.img));
                if (obtain != null) {
                    obtainWehaterIconId = obtain;
                }
            } else {
                Integer obtain = mapWeatherIconIcon.get(Integer.parseInt(day1.img));
                if (obtain != null) {
                    obtainWehaterIconId = obtain;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obtainWehaterIconId;
    }

    /**
     * Codes are grouped by icon: sun, cloudy and overcast each have their own, the rain codes
     * share one, snow and sleet share one, and the dust and fog codes share one. A new code must
     * go into all three maps to get both text and icons.
     */
    private void initWeather() {

        mapWeatherIcon.put(32, "晴");
        mapWeatherIcon.put(28, "多云");
        mapWeatherIcon.put(26, "阴");

        mapWeatherIcon.put(11, "小雨");
        mapWeatherIcon.put(64, "中雨");
        mapWeatherIcon.put(12, "大雨");
        mapWeatherIcon.put(39, "阵雨");
        mapWeatherIcon.put(40, "暴雨");
        mapWeatherIcon.put(60, "大暴雨");
        mapWeatherIcon.put(61, "冻雨");
        mapWeatherIcon.put(37, "雷阵雨");

        mapWeatherIcon.put(13, "小雪");
        mapWeatherIcon.put(16, "中雪");
        mapWeatherIcon.put(14, "大雪");
        mapWeatherIcon.put(41, "阵雪");
        mapWeatherIcon.put(42, "暴雪");
        mapWeatherIcon.put(10, "雨夹雪");

        mapWeatherIcon.put(19, "浮尘");
        mapWeatherIcon.put(20, "雾");
        mapWeatherIcon.put(65, "霾");
        mapWeatherIcon.put(63, "扬沙");
        mapWeatherIcon.put(62, "沙尘暴");

        mapWeatherIconIcon.put(32, R.drawable.nav_weather_sun_icon);
        mapWeatherIconIcon.put(28, R.drawable.nav_weather_cloudy_icon);
        mapWeatherIconIcon.put(26, R.drawable.nav_weather_overcast_sky_icon);

        mapWeatherIconIcon.put(11, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(64, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(12, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(39, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(40, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(60, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(61, R.drawable.nav_weather_rain_icon);
        mapWeatherIconIcon.put(37, R.drawable.nav_weather_rain_icon);

        mapWeatherIconIcon.put(13, R.drawable.nav_weather_snow_icon);
        mapWeatherIconIcon.put(16, R.drawable.nav_weather_snow_icon);
        mapWeatherIconIcon.put(14, R.drawable.nav_weather_snow_icon);
        mapWeatherIconIcon.put(41, R.drawable.nav_weather_snow_icon);
        mapWeatherIconIcon.put(42, R.drawable.nav_weather_snow_icon);
        mapWeatherIconIcon.put(10, R.drawable.nav_weather_snow_icon);

        mapWeatherIconIcon.put(19, R.drawable.nav_weather_fog_icon);
        mapWeatherIconIcon.put(20, R.drawable.nav_weather_fog_icon);
        mapWeatherIconIcon.put(65, R.drawable.nav_weather_fog_icon);
        mapWeatherIconIcon.put(63, R.drawable.nav_weather_fog_icon);
        mapWeatherIconIcon.put(62, R.drawable.nav_weather_fog_icon);

        mapWeatherNightIcon.put(32, R.drawable.nav_weather_sun_icon_night);
        mapWeatherNightIcon.put(28, R.drawable.nav_weather_cloudy_icon_night);
        mapWeatherNightIcon.put(26, R.drawable.nav_weather_overcast_sky_icon_night);

        mapWeatherNightIcon.put(11, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(64, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(12, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(39, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(40, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(60, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(61, R.drawable.nav_weather_rain_icon_night);
        mapWeatherNightIcon.put(37, R.drawable.nav_weather_rain_icon_night);

        mapWeatherNightIcon.put(13, R.drawable.nav_weather_snow_icon_night);
        mapWeatherNightIcon.put(16, R.drawable.nav_weather_snow_icon_night);
        mapWeatherNightIcon.put(14, R.drawable.nav_weather_snow_icon_night);
        mapWeatherNightIcon.put(41, R.drawable.nav_weather_snow_icon_night);
        mapWeatherNightIcon.put(42, R.drawable.nav_weather_snow_icon_night);
        mapWeatherNightIcon.put(10, R.drawable.nav_weather_snow_icon_night);

        mapWeatherNightIcon.put(19, R.drawable.nav_weather_fog_icon_night);
        mapWeatherNightIcon.put(20, R.drawable.nav_weather_fog_icon_night);
        mapWeatherNightIcon.put(65, R.drawable.nav_weather_fog_icon_night);
        mapWeatherNightIcon.put(63, R.drawable.nav_weather_fog_icon_night);
        mapWeatherNightIcon.put(62, R.drawable.nav_weather_fog_icon_night);
    }

    /**
     * Inner, non-static class, so each instance holds its enclosing Weather and serializing it
     * writes that Weather too.
     */
    public class WeatherDay implements Serializable {
        public String tempLow;
        public String tempHigh;
        public String img;
    }
}
