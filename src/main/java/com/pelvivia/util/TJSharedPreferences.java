package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TJSharedPreferences {
	private static SharedPreferences sharedPreferences;
	/**
	 * Default file name used by the one-argument overload.
	 */
	private static final String TJPrefer = "tongji2345";

	protected TJSharedPreferences() {
		// Exists only to defeat instantiation.
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @return SharedPreferences
	 */
	public static synchronized SharedPreferences getTJSharedPreferences(
			Context context) {
		// The cached instance always holds the default file; the named overload uses it only when
		// that same file is requested.
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(TJPrefer,
					Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	/**
	 * 获取SharedPreferences
	 * @param prefer 配置文件名称
	 * @return SharedPreferences
	 */
	public static synchronized SharedPreferences getTJSharedPreferences(Context context, String prefer) {
		if(!TJPrefer.equals(prefer)) {
			return context.getSharedPreferences(prefer, Context.MODE_PRIVATE);
		}
		if(sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(prefer, Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}
}
