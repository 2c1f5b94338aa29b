/*
 * Scans external storage on a background thread for video files and adds each one to a list the
 * caller shares with an adapter. doInBackground walks the tree through scanDirectory, which
 * publishes each matching file. onProgressUpdate runs on the UI thread, builds a LocVideoBean,
 * appends it and posts a message to ScanHandler, which refreshes the adapter if it still exists. A
 * progress dialog is shown in onPreExecute and dismissed on completion or cancellation.
 */
package com.norrario.player.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.norrario.player.LocVideoAdapter;
import com.norrario.player.model.LocVideoBean;
import com.norrario.player.widget.PlayerProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class LocalVideoScanTask extends AsyncTask<Void, File, Void> {

	/**
	 * Set in onCancelled; once true, the scan loop returns and later progress updates are ignored.
	 */
	private boolean				cancelled	= false;
	private List<LocVideoBean>	videoList;
	private ScanHandler			handler;
	private PlayerProgressDialog		progressDialog;

	public LocalVideoScanTask(Context context, LocVideoAdapter adapter, List<LocVideoBean> videoList) {
		this.videoList = videoList;
		progressDialog = new PlayerProgressDialog(context);
		this.handler = new ScanHandler(adapter);
	}

	/**
	 * Recurses depth-first into subdirectories and publishes each video file found. A directory
	 * whose listing is null, such as an unreadable one, is skipped.
	 */
	public void scanDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] listfiles = directory.listFiles();
			if (listfiles == null)
				return;
			for (File file : directory.listFiles()) {
				if (file.isDirectory()) {
					scanDirectory(file);
				} else if (file.getName().toLowerCase().matches(".+\\.(avi|rmvb|rm|asf|divx|mpg|mpeg|mpe|wmv|mp4|mkv|vob|mov)")) {
					publishProgress(file);
				}
				// Checked after each entry, and each recursive level returns in turn, so the whole
				// walk unwinds.
				if (cancelled)
					return;
			}
		}
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("正在扫描本地...");
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(File... progress) {
		super.onProgressUpdate(progress);
		if (cancelled)
			return;
		File videoFile = progress[0];
		// Hidden files are dropped here even though the pattern accepts them, e.g. ".x.mp4".
		if (videoFile.getName().startsWith("."))
			return;
		LocVideoBean bean = new LocVideoBean();
		bean.setTitle(videoFile.getName());
		bean.setUrl(videoFile.getPath());
		// The file size in bytes goes into the time field as a string, e.g. "1048576".
		bean.setTotaltime(videoFile.length() + "");
		videoList.add(bean);
		// The message code is ignored by ScanHandler; any message just triggers a refresh.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		scanDirectory(Environment.getExternalStorageDirectory());
		return null;
	}

	/**
	 * Holds the adapter weakly, so pending messages do not keep it reachable; once it is
	 * collected, messages do nothing.
	 */
	private static class ScanHandler extends Handler {

		WeakReference<LocVideoAdapter>	activityRef;

		public ScanHandler(LocVideoAdapter adapter) {
			activityRef = new WeakReference<LocVideoAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() != null) {
				activityRef.get().notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}

	}
}
