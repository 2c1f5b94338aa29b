/*
 * Turns suggestion row type numbers into labels for click statistics, all through one shared
 * instance.
 */
package com.veltetor.assoc;

/**
 * Names the kinds of address-bar suggestions for the click statistics: picId tells the kind of
 * row, adsource where a recommended row came from.
 */
public class AssocStatsHelper {

    public static final AssocStatsHelper sInstance = new AssocStatsHelper();

    private AssocStatsHelper() {
    }

    public String getPicId(int type) {
        switch (type) {
            case 0:
                return "web";
            case 1:
                return "bookmark";
            case 2:
                return "url";
            case 3:
                return "keyword";
            case 6:
            case 7:
                return "recommend";
            default:
                // Types 6 and 7 share the "recommend" label. Any unlisted type falls back to its
                // number as text, so type 5 gives "5".
                return String.valueOf(type);
        }
    }

    public String getAdSource(int type) {
        // Returns an empty string rather than null for the other types, so the result is never
        // null.
        return type == 6 || type == 7 ? "recommend" : "";
    }
}
