/*
 * Static helpers for connectivity queries, millisecond duration formatting and reading an HTTP
 * redirect target. Both connectivity methods read the active NetworkInfo and treat a missing
 * service, a thrown exception or no active network as no connection. The formatters and the
 * redirect helper are independent of each other.
 */
package com.norrario.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.utils.Log2345;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 */
public class NetworkUtils2 {
    /** wifi下的网络状态 */
    public final static int NETWORK_WIFI = 1;
    /** 除wifi以外的其他接入方式 */
    public final static int NETWORK_MOBILE = 2;
    /** 移动联通 CMNET */
    public final static int NETWORK_CMNET = 3;
    

    /**
     * 获取当前网络状态类型
     * 
     * @param context
     *            environment
     * @return NETWORK_MOBILE表示GPRS网络,NETWORK_CMNET表示CMNET网络,NETWORK_WIFI表示wifi网络,
     *         -1表示无网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if(connectivityManager != null) {
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 is also returned for a mobile network with an empty APN and for any type other than
        // mobile or Wi-Fi.
        int netType = -1;
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String apn = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(apn)) {
                apn = apn.toLowerCase();
                // The APN is compared case-insensitively, e.g. "CMNET" gives NETWORK_CMNET and
                // "3gnet" gives NETWORK_MOBILE.
                netType = apn.equals("cmnet") ? NETWORK_CMNET : NETWORK_MOBILE;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETWORK_WIFI;
        }
        return netType;
    }


	/**
	 * 当前网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) return false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo networkInfo = null;
			try {
				networkInfo = connectivityManager.getActiveNetworkInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != networkInfo) {
				// A network that is still connecting counts as connected.
				return networkInfo.isConnectedOrConnecting();
			}
		}

		return false;
	}

    /**
     * Minutes are not rolled into hours: 3723000 ms gives m = 62 and s = 3723000 % 60000 / 1000 =
     * 3, so "62:03".
     */
    public static String formatDurationMs(Long ms){
        int m = (int) (ms/1000/60);
        long s = ms%60000/1000;
        return m+":"+String.format("%02d", s);
    }

	/**
	 * 根据毫秒显示时长
	 *
	 * @param ms
	 * @return
	 */
	public static String formatTime(long ms) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		long hour = ms / hh;
		long minute = (ms - hour * hh) / mi;
		long second = (ms - hour * hh - minute * mi) / ss;
		StringBuffer sb = new StringBuffer();
		if (hour > 0) {
			sb.append(String.format("%02d:%02d:%02d", hour, minute, second));
		} else {
			sb.append(String.format("%02d:%02d", minute, second));
		}
		return sb.toString();
	}

    /**
     * Redirects are not followed, so the Location header of the first response is returned, or
     * null when the server sends none; the connect timeout is 5 seconds.
     */
    public static String getRedirectUrl(String url, int millisecond) throws Exception {
        String location = "";
        URL u = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setConnectTimeout(5000);
        urlConnection.getResponseCode();
        Log2345.printfLog("[getRedirectUrl] url=" + urlConnection.getResponseCode());
        location = urlConnection.getHeaderField("Location");
        return location;
    }
}
