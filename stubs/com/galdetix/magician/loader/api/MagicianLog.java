/*
 * Stand-in for the hot-patch loader class com.galdetix.magician.loader.api.MagicianLog (the
 * Magician patch loader is not on Maven Central). Writes to android.util.Log. Only the members the
 * browser and the stand-in loader use.
 */
package com.galdetix.magician.loader.api;

import android.util.Log;

public class MagicianLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
