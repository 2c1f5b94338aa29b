/*
 * Reports how a download ended: the saved file's path, or a bare failure.
 */
package com.velretec.pluginlibrary.upgrade;

/**
 * Result of a DownLoaderTask.
 */
public interface DownloadListener {

	/** @param path absolute path of the downloaded file */
	void onSuccess(String path);

	void onFail();
}
