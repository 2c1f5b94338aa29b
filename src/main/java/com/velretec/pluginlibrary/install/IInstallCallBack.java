/*
 * Receives the outcome of CMPackageManager.installApkFile, called on the thread that ran the
 * install.
 */
package com.velretec.pluginlibrary.install;

/**
 * Result of installing a plug-in APK through CMPackageManager.
 */
public interface IInstallCallBack {

	void onPackageInstallSuccess(String packageName);

	/**
	 * @param failReason one of the CMPackageManager.INSTALL_FAIL_* codes
	 */
	void onPackageInstallFail(String packageName, int failReason);
}
