/*
 * Picks the folder for downloaded files and deletes them.
 */
package com.velretec.pluginlibrary.upgrade;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded plug-in APKs are kept.
 */
public class FileUtils {

	/**
	 * The download file of this name: in the app's external files folder when an SD card is
	 * mounted, else in its internal files folder. The folder is created if missing.
	 */
	public static File getFile(Context context, String fileName) {
		File dir = null;
		if (UpgradeUtils.existSDCard()) {
			dir = context.getExternalFilesDir(null);
		}
		// getExternalFilesDir can return null when shared storage is not available, so internal
		// storage is the fallback then as well.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	/** Deletes the file if there is one; a null file is ignored. */
	public static boolean delete(File file) {
		// False when the file is null, missing or could not be deleted.
		return file != null && file.exists() && file.delete();
	}
}
