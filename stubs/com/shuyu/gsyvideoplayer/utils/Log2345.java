/*
 * Stand-in: replaces the Log2345 class of the customised GSYVideoPlayer build the player code was
 * written against (not part of any published GSYVideoPlayer artifact). Only the members called in
 * the tree are provided.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Log2345 {

    private static final String TAG = "Log2345";

    public static void printfLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printfLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
