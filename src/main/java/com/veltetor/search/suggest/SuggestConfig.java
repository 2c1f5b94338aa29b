/*
 * Keeps the process-wide settings for search suggestions: per-category count limits, the current
 * suggestion source type and key, and a request timeout. The setters never store an empty key or a
 * non-positive timeout and fall back to the defaults instead.
 */
package com.veltetor.search.suggest;

import android.text.TextUtils;

import com.veltetor.utils.HttpRequestHelper;

public class SuggestConfig {

	protected static final int MAX_ITEMS = 50;
	protected static final int LIMIT_WEB = 2;
	protected static final int LIMIT_BOOKMARK = 2;
	protected static final int LIMIT_HISTORY = 1;
	protected static final int LIMIT_THIRD_PARTY = 3;
	protected static final int LIMIT_NEWS = 2;
	protected static final int LIMIT_SDK = 2;

	/**
	 * Volatile so a source set on one thread is seen by readers on others; type and key are
	 * written one after the other, not as a pair.
	 */
	private static volatile int sourceType = 1;
	private static volatile String sourceKey = HttpRequestHelper.DEFAULT_SUGGEST_KEY;

	private static final long DEFAULT_TIMEOUT = 600L;
	private static long timeout = DEFAULT_TIMEOUT;


	/**
	 * Falls back to the default source when the key is empty.
	 */
	public static void setSource(int type, String key) {
		if (TextUtils.isEmpty(key)) {
			resetSource();
			return;
		}
		sourceType = type;
		sourceKey = key;
	}
	
	public static int getSourceType() {
		return sourceType;
	}

	public static void resetSource() {
		sourceType = 1;
		sourceKey = HttpRequestHelper.DEFAULT_SUGGEST_KEY;
	}

	public static String getSourceKey() {
		return sourceKey;
	}

	/**
	 * Non-positive values restore the default timeout.
	 */
	public static void setTimeout(long newTimeout) {
		// For example, setTimeout(0) and setTimeout(-5) both leave the timeout at 600.
		if (newTimeout <= 0) {
			timeout = DEFAULT_TIMEOUT;
			return;
		}
		timeout = newTimeout;
	}

	public static long getTimeout() {
		return timeout;
	}
}
