/*
 * Reports whether the app may draw overlays; below Android O it always returns true without
 * checking.
 */
package com.veltetor.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermissionUtils {
	
	public static boolean canDrawOverlays(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}
}
