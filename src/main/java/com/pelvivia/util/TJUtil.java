/*
 * Static helpers that collect device and app facts for the statistics code: manifest meta-data,
 * screen resolution, network state and type, the subscriber identity and whether it has changed,
 * and some flags kept in the TJSharedPreferences store. The IMSI helpers build on each other.
 * isSimChangedCode uses isSimReady and getRealImsi for the current value, and getIMSI for the
 * value stored by saveIMSI.
 */
package com.pelvivia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * AppUtil
 */
public class TJUtil {
	public static String tag = "AppUtil";

	/**
	 * 获取AndroidManifest 的meta-data 信息
	 * 
	 * @param context
	 *            上下文
	 * @param metaKey
	 *            meta-data的Key
	 * @return 返回meta-data的值
	 */
	public static String getManifestMetaData(Context context, String metaKey) {
		// Returns null for a null context, an empty key, an unknown package, absent meta-data or a
		// missing key; a key that holds a non-string value also yields null from getString.
		if (context == null || TextUtils.isEmpty(metaKey))
			return null;

		PackageManager pm = context.getPackageManager();
		if (null == pm)
			return null;
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (applicationInfo == null || applicationInfo.metaData == null || !applicationInfo.metaData.containsKey(metaKey))
			return null;
		String metaValue = applicationInfo.metaData.getString(metaKey);
		return metaValue;
	}

	/**
	 * 返回应用分辨率如不可获取默认返回*
	 */
	public static String getDeviceResolution(Context context) {
		String resolution = null;
		if (context == null){
			return "*";
		}
		SharedPreferences sharedPreferences = TJSharedPreferences.getTJSharedPreferences(context);
		// A stored value is reused. The display is measured only when no value is stored and the
		// context is an Activity, the only kind of context that gives a window manager here.
		if (sharedPreferences != null && sharedPreferences.contains("resolution")) {
			resolution = sharedPreferences.getString("resolution", null);
		}
		if (TextUtils.isEmpty(resolution)) {
			if (context instanceof Activity) {
				Activity tempActivity = (Activity) context;
				if (tempActivity.getWindowManager() != null
						&& tempActivity.getWindowManager().getDefaultDisplay() != null) {
					DisplayMetrics dm = new DisplayMetrics();
					tempActivity.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					int ACTIVITY_WIDTH = dm.widthPixels;
					int ACTIVITY_HIGHT = dm.heightPixels;
					// The value is stored as width*height, for example 1080*1920; a call with no
					// stored value and no Activity gets *.
					resolution = ACTIVITY_WIDTH + "*"
							+ ACTIVITY_HIGHT;
					sharedPreferences.edit().putString("resolution",resolution).commit();
				}
			}
		}
		if (resolution == null) {
			resolution = "*";
		}
		return resolution;
	}

	/**
	 * True when any network reported by getAllNetworkInfo is CONNECTED; a missing permission
	 * surfaces as SecurityException and counts as no network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return false;
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info == null)
				return false;
			for (int i = 0; i < info.length; i++) {
				if (info[i] != null
						&& info[i].getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		} catch (SecurityException e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns null when there is no connected active network. GPRS, EDGE and CDMA subtypes give
	 * 2G, subtype 13 gives 4G, and every other mobile subtype gives 3G; types that are neither
	 * WiFi nor mobile give unknown.
	 */
	public static String getNetworkType(Context context) {
		String NetworkType = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				switch (ni.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					NetworkType = "WiFi";
					break;
				case ConnectivityManager.TYPE_MOBILE:
					if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
							|| ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
							|| ni.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
						NetworkType = "2G";
					} else if (ni.getSubtype() == 13) {
						NetworkType = "4G";
					} else {
						NetworkType = "3G";
					}
					break;
				default:
					NetworkType = "unknown";
				}
			}
		}
		return NetworkType;
	}

	/**
	 * Tries the subscriber id, then the SIM operator code. If both are empty, it falls back to
	 * TJDeviceInfoUtil.getRandNumber with the prefix @ when the SIM is ready and # otherwise; # is
	 * also used on any exception. The result is empty only when the TelephonyManager is null.
	 */
	public static String getImsi(Context mContext) {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imsi = tm.getSubscriberId();
				if (imsi == null || "".equals(imsi)) {
					imsi = tm.getSimOperator();
				}
				/** 如果仍未获取到imsi，根据SIM卡可获取的状态来决定上报 @或者# */
				if (imsi == null || "".equals(imsi)) {
					if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
						imsi = TJDeviceInfoUtil.getRandNumber("@",
								14);
					} else {
						imsi = TJDeviceInfoUtil.getRandNumber("#",
								14);
					}
				}
			}
		} catch (Exception e) {
			/** 获取异常时上报# */
			imsi = TJDeviceInfoUtil.getRandNumber("#",
					14);
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * Same lookup without the generated fallback, so the result can be empty or null; an exception
	 * leaves whatever value was assigned so far.
	 */
	public static String getRealImsi(Context mContext) {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi == null || "".equals(imsi))
				imsi = tm.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	public static boolean isSimReady(Context mContext) {
		boolean isready = false;
		// Readiness is judged only by a non-empty identity, not by the SIM state; getRealImsi runs
		// a second time just for the log.
		if (!TextUtils.isEmpty(getRealImsi(mContext))) {
			isready = true;
		}
		TJLog.d("TJStatistics",
				"isSimReady: imsi:" + getRealImsi(mContext));
		return isready;
	}

	/**
	 * @return 0 SIM 不可用，1 未保存过 IMSI，2 IMSI 未变化，3 IMSI 已变化
	 */
	public static int isSimChangedCode(Context mContext) {
		if (mContext == null)
			return 0;
		else if (!isSimReady(mContext))
			return 0;
		else {
			String nowIMSIString = getRealImsi(mContext);
			String oldIMSIString = getIMSI(mContext);
			// The empty saved value is checked first, so before any saveIMSI call the result is 1
			// even on a ready SIM; the match is exact string equality.
			if (TextUtils.isEmpty(oldIMSIString)) {
				TJLog.d(tag, "old sim string == null ");
				return 1;
			} else if (nowIMSIString.equals(oldIMSIString)) {
				TJLog.d(tag, "old sim string == new sim string  "
						+ oldIMSIString + "==" + nowIMSIString);
				return 2;
			} else {
				TJLog.d(tag, "old sim string != new sim string  ");
				return 3;
			}
		}
	}

	/**
	 * Overwrites first_imsi on every call with a ready SIM, so calling it again resets the
	 * baseline that isSimChangedCode compares against.
	 */
	public static void saveIMSI(Context mContext) {
		if (mContext == null) {
			return;
		}
		if(isSimReady(mContext)){
			String firstLongString=getRealImsi(mContext);
			TJLog.d("TJStatistics", "保存 first_imsi 信息"+firstLongString);
			SharedPreferences sharedPreferences = TJSharedPreferences.getTJSharedPreferences(mContext);
			sharedPreferences.edit().putString("first_imsi", firstLongString).commit();	
		}
	}

	public static String getIMSI(Context mContext) {
		if(mContext==null){
			return "";	
		}else{
			TJLog.d("TJStatistics", "获取 first_imsi=="+TJSharedPreferences.getTJSharedPreferences(mContext).getString("first_imsi", ""));
			return TJSharedPreferences.getTJSharedPreferences(mContext).getString("first_imsi", "");
		}
	}
	/**
	 * 第二时段 标记是否已添加
	 */
	public static void saveSecondIMSIState(Context context){
		// This flag only moves from the default 0 to 1; nothing here clears it.
		TJSharedPreferences.getTJSharedPreferences(context).edit().putInt("second_imsi_add", 1).commit();
	}
	
	/**
	 * 第二时段 标记是否已添加
	 */
	public static int getSecondIMSIState(Context context){
		return TJSharedPreferences.getTJSharedPreferences(context).getInt("second_imsi_add", 0);
	}
	
	/**
	 * 第二时段 标记是否已经激活
	 */
	public static void saveSecondIMSIStateActivate(Context context){
		TJSharedPreferences.getTJSharedPreferences(context).edit().putInt("second_imsi_activate", 1).commit();
	}
	
	/**
	 * 第二时段 标记是否已经激活
	 */
	public static int getSecondIMSIStateActivate(Context context){
		return TJSharedPreferences.getTJSharedPreferences(context).getInt("second_imsi_activate", 0);
	}
	
	/**
	 * The threshold is days*86400, so both stamps must be in seconds for days to mean days.
	 * Example: days 3 needs a gap of at least 259200, and a gap of 259199 gives false.
	 */
	public static boolean isActivatedStampEnough(long addStamp, long activateStamp, int days) {
		TJLog.e(tag, "addStamp:" + addStamp + "\t activateStamp:"
				+ activateStamp + "\t days:" + days);
		if (activateStamp - addStamp < days * 60 * 60 * 24)
			return false;
		else
			return true;
	}

	/**
	 * 判断当前应用是否是系统应用
	 * 
	 * @return 1表示系统应用或无法判断，2表示非系统应用
	 */
	public static int isSystemApp(Context context) {
		if (context == null)
			return 1;
		String pName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			// A null context, a null package manager or name, or a failed lookup gives 1. The
			// result is 2 whenever package info was read without FLAG_SYSTEM, including when that
			// info or its applicationInfo is null.
			if (pm != null && pName != null) {
				PackageInfo pi = pm.getPackageInfo(pName, 0);
				if (pi != null && pi.applicationInfo != null
						&& (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					return 1;
				} else {
					return 2;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}
}
