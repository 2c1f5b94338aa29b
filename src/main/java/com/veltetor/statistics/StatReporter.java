/*
 * Reports only when data and its type are set, building the string property map with toProps
 * first.
 */
package com.veltetor.statistics;

import android.content.Context;

import com.veltetor.base.statistics.TJUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a {@link StatData} as a property event of the 50bang statistics; the event name is the
 * content type and the other fields go along as properties.
 */
public class StatReporter {

    private StatReporter() {
    }

    public static void report(Context context, StatData data) {
        if (data == null || data.type == null) {
            return;
        }
        TJUtils.trackPropEvent(data.type, toProps(data));
    }

    static Map<String, String> toProps(StatData data) {
        // Text fields are added only when non-null, while duration and playCount always go in as
        // decimal text, so an unset StatData still sends "0" for both.
        Map<String, String> props = new HashMap<>();
        put(props, "action", data.action);
        put(props, "title", data.title);
        put(props, "url", data.url);
        props.put("duration", String.valueOf(data.duration));
        props.put("playCount", String.valueOf(data.playCount));
        return props;
    }

    private static void put(Map<String, String> props, String key, String value) {
        if (value != null) {
            props.put(key, value);
        }
    }
}
