/*
 * Sends messages to android.util.Log under the PushSDK tag at five levels, each only while
 * PushManager2 reports debug mode. Every call goes through PushManager2.getInstance(), which
 * creates the singleton if needed, so logging before init is allowed but stays silent until
 * setDebug(true).
 */
package com.galdetix.pushlibrary.util;

import android.util.Log;

import com.galdetix.pushlibrary.core.PushManager2;

/**
 * 日志输出，仅在调试模式下打印。
 */
public class PushLog
{
	private static final String TAG = "PushSDK";
	
	/**
	 * 打印调试日志
	 * @param msg
	 */
	public static void debug( String msg )
	{
        if (PushManager2.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
	}

    /**
     * 打印Error日志
     * @param msg
     */
    public static void error( String msg )
    {
        if (PushManager2.getInstance().isDebug()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 打印Verbose日志
     * @param msg
     */
    public static void verbose( String msg )
    {
        if (PushManager2.getInstance().isDebug()) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 打印Info日志
     * @param msg
     */
    public static void info( String msg )
    {
        if (PushManager2.getInstance().isDebug()) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 打印Warn日志
     * @param msg
     */
    public static void warn( String msg )
    {
        if (PushManager2.getInstance().isDebug()) {
            Log.w(TAG, msg);
        }
    }
}
