package com.velretec.pluginlibrary.pm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velretec.pluginlibrary.install.IInstallCallBack;
import com.velretec.pluginlibrary.utils.PluginDebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Keeps the installed plug-in APKs: each one is copied into the app's private plug-in folder under
 * its package name, where ProxyEnvironment loads it from.
 */
public class CMPackageManager {

	private static final String TAG = "plugin";

	private static final String PLUGIN_DIR = "cmplugin";

	private static final String APK_SUFFIX = ".apk";

	/** The APK file to install does not exist. */
	public static final int INSTALL_FAIL_FILE_NOT_FOUND = 4101;
	/** The file is not an APK the package manager can read. */
	public static final int INSTALL_FAIL_PARSE = 4102;
	/** The APK could not be downloaded (reported by the upgrade code). */
	public static final int INSTALL_FAIL_DOWNLOAD = 4103;
	/** The APK could not be copied into the plug-in folder. */
	public static final int INSTALL_FAIL_COPY = 4104;
	/** The APK is not signed with the host app's key. */
	public static final int INSTALL_FAIL_SIGNATURE = 4105;

	/** Version of the plug-in last announced by the update server. */
	public static String PLUGIN_VERSION;

	private static CMPackageManager sInstance;

	private final Context mContext;

	private CMPackageManager(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	public static synchronized CMPackageManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CMPackageManager(context);
		}
		return sInstance;
	}

	public File getPluginDir() {
		return mContext.getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
	}

	/** Where the APK of an installed plug-in lives, whether or not it is there. */
	public File getInstalledApkFile(String packageName) {
		return new File(getPluginDir(), packageName + APK_SUFFIX);
	}

	public boolean isPackageInstalled(String packageName) {
		return !TextUtils.isEmpty(packageName) && getInstalledApkFile(packageName).isFile();
	}

	/**
	 * Installs the APK at filePath as a plug-in, replacing an earlier copy of the same package.
	 * Runs on the calling thread; the result goes to the callback, which may be null.
	 */
	public synchronized void installApkFile(String filePath, IInstallCallBack callBack) {
		File apk = TextUtils.isEmpty(filePath) ? null : new File(filePath);
		if (apk == null || !apk.isFile()) {
			fail(callBack, nameFromFile(apk), INSTALL_FAIL_FILE_NOT_FOUND);
			return;
		}
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null || TextUtils.isEmpty(info.packageName)) {
			fail(callBack, nameFromFile(apk), INSTALL_FAIL_PARSE);
			return;
		}
		String packageName = info.packageName;
		// Only a plug-in signed with the host's own key is installed: its code runs in the host.
		PackageInfo host = null;
		try {
			host = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (host == null || info.signatures == null || !Arrays.equals(info.signatures, host.signatures)) {
			fail(callBack, packageName, INSTALL_FAIL_SIGNATURE);
			return;
		}
		File target = getInstalledApkFile(packageName);
		File temp = new File(target.getAbsolutePath() + ".tmp");
		try {
			copy(apk, temp);
			if (target.exists() && !target.delete()) {
				throw new IOException("cannot replace " + target);
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot rename " + temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			fail(callBack, packageName, INSTALL_FAIL_COPY);
			return;
		}
		PluginDebugLog.log(TAG, "installed " + packageName + " -> " + target);
		if (callBack != null) {
			callBack.onPackageInstallSuccess(packageName);
		}
	}

	private static void fail(IInstallCallBack callBack, String packageName, int reason) {
		PluginDebugLog.log(TAG, "install failed " + packageName + " reason " + reason);
		if (callBack != null) {
			callBack.onPackageInstallFail(packageName, reason);
		}
	}

	/** Downloaded plug-ins are saved as packageName.apk, so the file name stands in for the package. */
	private static String nameFromFile(File apk) {
		if (apk == null) {
			return null;
		}
		String name = apk.getName();
		return name.endsWith(APK_SUFFIX) ? name.substring(0, name.length() - APK_SUFFIX.length()) : name;
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (out != null) {
				out.close();
			}
		}
	}
}
