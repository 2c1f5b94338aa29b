/*
 * Stand-in: replaces io.vov.vitamio.utils.StringUtils of the Vitamio player library, which is not
 * served by Maven Central. Only the members called in the tree are provided.
 */
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {

    /** True for null or zero-length text. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Formats milliseconds as mm:ss, or hh:mm:ss from one hour on. */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
