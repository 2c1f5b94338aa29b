/*
 * Gates the plug-in loader's debug logging behind one process-wide flag.
 */
package com.velretec.pluginlibrary.utils;

import android.util.Log;

/**
 * Log switch of the plug-in loader. Messages are written only while debug is on; the proxies push
 * the current flag to each plug-in service they start.
 */
public class PluginDebugLog {

	/**
	 * volatile, so a change made on one thread reaches loggers on other threads.
	 */
	private static volatile boolean sDebug = false;

	public static boolean isDebug() {
		return sDebug;
	}

	public static void setIsDebug(boolean debug) {
		sDebug = debug;
	}

	public static void log(String tag, String msg) {
		if (sDebug) {
			// String.valueOf logs a null message as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}
}
