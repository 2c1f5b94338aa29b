/*
 * Weather data parsed from JSON; obtainTemperature joins the two temperature strings the way the
 * view shows them.
 */
package com.veltetor.homepages.weather;

import android.text.TextUtils;

import com.veltetor.base.model.INoProGuard;

/**
 * Today's weather of the user's city as the weather server sends it.
 */
public class WeatherInfo implements INoProGuard {
    public String city;
    /** Weather description, for example "晴". */
    public String weather;
    public String tempLow;
    public String tempHigh;

    /**
     * "low～high℃", or null unless both ends are known.
     */
    public String obtainTemperature() {
        // For tempLow "3" and tempHigh "12" it gives "3～12℃"; with either one empty, the view
        // shows nothing.
        if (!TextUtils.isEmpty(tempLow) && !TextUtils.isEmpty(tempHigh)) {
            return String.format("%s～%s℃", tempLow, tempHigh);
        }
        return null;
    }
}
