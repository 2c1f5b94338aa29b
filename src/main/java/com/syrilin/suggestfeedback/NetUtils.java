/*
 * Reports whether the device has a connected mobile or Wi-Fi network by asking ConnectivityManager
 * for each type's state. A missing NetworkInfo counts as not connected, so a device without that
 * radio gives false instead of throwing. isHttpConnected is true when either of the two types
 * reports CONNECTED, and no other network type is checked.
 */
package com.syrilin.suggestfeedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * 判断网络是否连接
	 */
	public static boolean isHttpConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = (info != null ? info.getState() : null);
		info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = (info != null ? info.getState() : null);
		return (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED);
	}
	
	/**
	 * Wifi是否有效
	 */
	public static boolean isWifiConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = (info != null ? info.getState() : null);
		return (wifi == NetworkInfo.State.CONNECTED);
	}
	
	public static boolean is3GConnected(Context c) {// 移动网络是否连接
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = (info != null ? info.getState() : null);
		return (mobile == NetworkInfo.State.CONNECTED);
	}
}
