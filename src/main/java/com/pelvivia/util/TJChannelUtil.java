/*
 * Finds the distribution channel by opening the installed APK as a zip and scanning for the first
 * entry whose name starts with META-INF/channel_. The suffix after that prefix is kept in a static
 * cache.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ChannelUtil
 */
public class TJChannelUtil {
	private static String channel = null;
	private static final String fromstr = "META-INF/channel_";

	/**
	 * Reads the channel from a META-INF/channel_ entry in the APK and caches it.
	 */
	public static String getChannelStr(Context context) {
		// Once a non-empty value is cached, no scan happens; if no matching entry was found, the
		// field stays null and every call scans again.
		if (context == null || !TextUtils.isEmpty(channel)) {
			return channel;
		}
		ApplicationInfo appinfo = context.getApplicationInfo();
		if (appinfo == null) {
			return channel;
		}
		String sourceDir = appinfo.sourceDir;
		if (sourceDir == null) {
			return channel;
		}
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith(fromstr)) {
					// Example: the entry META-INF/channel_abc gives abc.
					channel = entryName.substring(fromstr.length());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return channel;
	}
}
