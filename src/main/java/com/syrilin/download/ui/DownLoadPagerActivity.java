/*
 * Hosts the download list in a single-page pager, starts the download service and keeps a storage
 * bar updated. Each onResume stops any earlier polling thread and starts a new GetSdcardUsedInfo.
 * That thread reads external storage stats every five seconds and posts the text and progress to
 * the UI thread. The loop ends when onStop sets isActivityStop or stopThread is called. Both flags
 * are checked only between sleeps, so a thread can outlive the stop by up to five seconds.
 */
package com.syrilin.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilin.BaseActionBarActivity;
import com.syrilin.R;
import com.syrilin.browser.bookmark.HisFavViewPager;
import com.syrilin.downloadprovider.downloads.DownloadService;
import com.syrilin.utils.DateFormatUtils;
import com.syrilin.utils.Log2345;

import java.io.File;

public class DownLoadPagerActivity extends BaseActionBarActivity {

	private DownloadPagerAdapter mTabsAdapter;
	private HisFavViewPager mViewPager;

	private TextView sdcard_info;
	private ProgressBar sdcard_info_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_pager_layout);

		mViewPager = (HisFavViewPager) findViewById(R.id.pager);
		mTabsAdapter = new DownloadPagerAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mTabsAdapter);
		startDownloadService();

		sdcard_info = (TextView) findViewById(R.id.sdcard_info);
		sdcard_info_progress = (ProgressBar) findViewById(R.id.sdcard_info_progress);

	}

	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		startService(intent);
	}

	public void setViewPagerCanScroll(boolean b) {
		mViewPager.setScanScroll(b);
	}

	/**
	 * Shows a cancelable dialog with the given layout; no button handlers are attached here.
	 */
	public void customAddDialog(Context context) {

		final Dialog myDialog = new Dialog(context, R.style.CustomDialog);

		View buttonsView = View.inflate(context, R.layout.delete_rource_files_dialog, null);

		myDialog.setContentView(buttonsView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);

		myDialog.show();
	}

	private GetSdcardUsedInfo getSdcardUsedInfo;

	@Override
	public void onResume() {
		super.onResume();

		// Reset before starting the thread, because a true left by an earlier onStop would end the
		// new loop at once.
		isActivityStop = false;

		if (null != getSdcardUsedInfo) {
			// The old thread needs its own flag: isActivityStop is false again at this point, so
			// without stopThread two pollers would run side by side.
			getSdcardUsedInfo.stopThread();
		}

		getSdcardUsedInfo = new GetSdcardUsedInfo();
		getSdcardUsedInfo.start();
	}

	private boolean isActivityStop = false;

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	private void getSdcardUsedInfo() {

		long startTime = System.currentTimeMillis();

		// 判断SD Card是否存在，并且是否具有读写权限

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File sdcardDir = Environment.getExternalStorageDirectory();

			StatFs sf = new StatFs(sdcardDir.getPath());

			long blockSize = sf.getBlockSize();

			long blockCount = sf.getBlockCount();

			long availCount = sf.getAvailableBlocks();

			// Sizes are in bytes. For example, 4096-byte blocks times 1,000,000 blocks gives
			// 4,096,000,000, which fits because the multiplication is done in long.
			final long total = blockSize * blockCount;

			final long avail = availCount * blockSize;

			// This method runs on the polling thread, so views are touched only through
			// runOnUiThread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					sdcard_info.setText(getString(R.string.sdcard_used_info, Formatter.formatFileSize(getApplicationContext(), avail),
							Formatter.formatFileSize(getApplicationContext(), total)));

					// Percent used, truncated: 2 GB free of 8 GB gives 100 - 25 = 75.
					sdcard_info_progress.setProgress((int) (100 - (100 * ((double) avail / (double) total))));
				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Without mounted storage there is nothing to report, so the storage bar is
					// hidden.
					findViewById(R.id.bottom_bar).setVisibility(View.GONE);
				}
			});
		}

		long endTime = System.currentTimeMillis();

		String durtion = DateFormatUtils.getDurtion(startTime, endTime);

		Log2345.d("gg", "getDurtion:" + durtion);

	}

	class GetSdcardUsedInfo extends Thread {

		private boolean threadStop = false;

		private void stopThread() {
			this.threadStop = true;
		}

		@Override
		public void run() {
			super.run();
			while ((!isActivityStop) && (!threadStop)) {
				getSdcardUsedInfo();
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public class DownloadPagerAdapter extends FragmentPagerAdapter {
		/**
		 * One title means one page; getItem returns a new list fragment for any position.
		 */
		final private String[] TITLES = { "下载" };

		public DownloadPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			DownloadListFragment f = new DownloadListFragment();
			f.setHasOptionsMenu(true);
			return f;
		}
	}
}
