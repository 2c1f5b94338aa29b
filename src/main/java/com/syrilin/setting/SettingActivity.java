/*
 * Settings screen for web browsing: onCreate loads stored preferences into checkboxes and summary
 * labels, then every click, from the layout rows and from the font-size dialog alike, goes through
 * one onClick switch that toggles a checkbox, saves the new value and shows a toast, or opens
 * another screen or dialog. Most values live in the default SharedPreferences, the no-image flag
 * in a separate "nochartpattern" file, and ad-block and most-visited state go through
 * AdBlockManager and DaoHangSettings. Font size is stored as the string "1", "2" or "3" and parsed
 * back in two places. Wiping data asks for confirmation, then runs ClearDataTask off the UI
 * thread.
 */
package com.syrilin.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrilin.BaseActivity;
import com.syrilin.module.setting.CheckingProgressDialog;
import com.syrilin.R;
import com.veltetor.setting.FeedbackActivity;
import com.syrilin.syncbookmark.BookmarkDao;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.js.adblock.AdBlockManager;
import com.syrilin.module.setting.AboutActivity;
import com.syrilin.module.setting.AdblockSettingActivity;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.utils.BrightnessTools;
import com.pelvivia.log.Statistics;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * One listener instance serves both the activity's rows and the buttons inside the font dialog, so
 * every clickable id must be handled in onClick.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Stored FontSize values; 0 is treated as middle both when labelling in onCreate and when
	 * marking the selection in fontSizeDialog.
	 */
	private static final int FONT_MODE_DEFAULT = 0;
	private static final int FONT_MODE_SMALL = 1;
	private static final int FONT_MODE_MIDDLE = 2;
	private static final int FONT_MODE_BIG = 3;
	
	private CheckBox cbnightmode;
	private TextView fontTextView;
	private CheckBox cbnochart;
	private CheckBox cbmostvisited;
	private CheckBox cbinprivate;
	

	/**
	 * Dismissed in the update callback when non-null; nothing in this class assigns it.
	 */
	private CheckingProgressDialog dialog = null;
	public SharedPreferences sharedPreferences;
	/**
	 * Font-size dialog, created on first use in fontSizeDialog and reused afterwards; setFontSize
	 * and the cancel case rely on it being set before its buttons can be clicked.
	 */
	Dialog mDialog;
	private TextView mAdbTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		findViewById(R.id.abs_back_setting).setOnClickListener(this);
		findViewById(R.id.FontSize).setOnClickListener(this);
		findViewById(R.id.BlockAds).setOnClickListener(this);
		
		findViewById(R.id.NoChartPatterns).setOnClickListener(this);
		findViewById(R.id.MostVisited).setOnClickListener(this);
		findViewById(R.id.Restoration).setOnClickListener(this);
		findViewById(R.id.WipeCache).setOnClickListener(this);

		findViewById(R.id.InPrivate).setOnClickListener(this);

		findViewById(R.id.CheckForUpdates).setOnClickListener(this);
		findViewById(R.id.Feedback).setOnClickListener(this);
		findViewById(R.id.About).setOnClickListener(this);
		findViewById(R.id.nightmode).setOnClickListener(this);
		
		String[] fontsStrings = getResources().getStringArray(R.array.entries_fontsize_list_preference);
		
		
		fontTextView = (TextView) findViewById(R.id.summary_font);
		// Stored FontSize values run 1 to 3 (an old 0 shows as middle) and the array is zero-based, so "2" shows entry 1.
		int fontMode = Integer.parseInt(sharedPreferences.getString("FontSize", "2"));
		fontTextView.setText(fontsStrings[(fontMode == FONT_MODE_DEFAULT ? FONT_MODE_MIDDLE : fontMode) - 1]);

		cbnightmode = (CheckBox) findViewById(R.id.checkbox_nightmode);
		cbnightmode.setChecked(sharedPreferences.getBoolean("reader_mode_night_53", false));
		
		cbnochart = (CheckBox) findViewById(R.id.checkbox_nochart);
		cbnochart.setChecked(getSharedPreferences("nochartpattern", 0)
				.getBoolean("NoChartPatterns", false));

		cbmostvisited = (CheckBox) findViewById(R.id.checkbox_mostvisited);
		cbmostvisited.setChecked(sharedPreferences.getBoolean("MostVisited",
				true));

		cbinprivate = (CheckBox) findViewById(R.id.checkbox_inprivate);
		cbinprivate.setChecked(sharedPreferences.getBoolean("InPrivate", false));
		// Its text is filled in onResume rather than here, because onResume also runs after
		// onCreate.
		mAdbTextView=(TextView) findViewById(R.id.adblock_text);
		
	}

	protected void onResume() {
		// Re-reading the ad-block state on every resume refreshes the label after returning from
		// AdblockSettingActivity, which the BlockAds row opens.
		super.onResume();
		String adblockStr=AdBlockManager.isAdBlockEnabled()?"已开启"
				:"未开启";
		mAdbTextView.setText(adblockStr);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click, though only the NoChartPatterns case uses it.
		SharedPreferences sp = getSharedPreferences("nochartpattern", 0);
		switch (v.getId()) {
		case R.id.nightmode:
			// The checkbox is flipped first and its new state is then read back, so bool is the
			// mode being switched to.
			cbnightmode.setChecked(!cbnightmode.isChecked());
			boolean bool = cbnightmode.isChecked();
			ApplicationUtils.showNightPopup(this,null,bool);
			BrightnessTools.changeBrightness(this, bool);
			Statistics.onEvent(this, "cdnight");
			break;
		case R.id.NoChartPatterns:
			cbnochart.setChecked(!cbnochart.isChecked());
			boolean data = cbnochart.isChecked();
			if (sp != null) {
				// commit() writes synchronously, so the flag is on disk before the toast appears.
				sp.edit().putBoolean("NoChartPatterns", data).commit();
				if (data) {
					ApplicationUtils.showToastShort(this, "已开启无图模式");
				} else {
					ApplicationUtils.showToastShort(this, "已关闭无图模式");
				}
			}
			break;

		case R.id.InPrivate:
			cbinprivate.setChecked(!cbinprivate.isChecked());
			// Only writes and toasts when the stored value differs from the toggled checkbox,
			// which is the usual case unless the two were out of sync.
			if (sharedPreferences.getBoolean("InPrivate", false) != cbinprivate
					.isChecked()) {
				sharedPreferences.edit()
						.putBoolean("InPrivate", cbinprivate.isChecked())
						.commit();
				if (cbinprivate.isChecked())
					ApplicationUtils.showToastShort(this, "已开启无痕模式");
				else
					ApplicationUtils.showToastShort(this, "已关闭无痕模式");
			}
			break;

		 case R.id.BlockAds:
		        Intent blockAdIntent = new Intent();
		        blockAdIntent.setClass(SettingActivity.this,AdblockSettingActivity.class);
		        SettingActivity.this.startActivity(blockAdIntent);
			 break;
		case R.id.MostVisited:
			cbmostvisited.setChecked(!cbmostvisited.isChecked());
			// Unlike the other toggles, this one saves through DaoHangSettings, while onCreate
			// reads the initial state straight from the "MostVisited" key of the default
			// preferences.
			DaoHangSettings.getInstance().setMostVisited(
					cbmostvisited.isChecked());
			break;
		case R.id.FontSize:
			fontSizeDialog();
			break;
		
		case R.id.WipeCache:
			clearAll();
			break;

		case R.id.CheckForUpdates:
			UpdateVersion();
			break;
		case R.id.Feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.About:
            Intent aboutIntent = new Intent();
            aboutIntent.setClass(SettingActivity.this, AboutActivity.class);
            SettingActivity.this.startActivity(aboutIntent);
			break;
		case R.id.Restoration:
			resetPrefValues();
			break;
		case R.id.abs_back_setting:
			finish();
			break;
			
		// These three ids and cancel belong to the font dialog's layout; their listeners are
		// attached in fontSizeDialog.
		case R.id.font_one:
			setFontSize(FONT_MODE_SMALL);
			break;
		case R.id.font_two:
			setFontSize(FONT_MODE_MIDDLE);
			break;
		case R.id.font_three:
			setFontSize(FONT_MODE_BIG);
			break;
		case R.id.cancel:
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		}
	}
	/**
	 * 升级方法
	 */
	public void UpdateVersion() {
		// The listener is registered after the update request starts; its result is handled on the
		// callback below.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Status 0 shows the update prompt with the returned info; 1, 2 and 3 show toasts
				// for no update, no Wi-Fi (updates only over Wi-Fi) and timeout; any other value
				// does nothing.
				switch (updateStatus) {
				case 0:
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							updateInfo);
					break;

				case 1:
					ApplicationUtils.showToastShort(SettingActivity.this, "没有更新");
					break;
				case 2:
					ApplicationUtils.showToastShort(SettingActivity.this,
							"没有wifi连接， 只在wifi下更新");
					break;
				case 3:
					ApplicationUtils.showToastShort(SettingActivity.this, "超时");
					break;
				}
			}
		});

	}
	
	
	private void fontSizeDialog() {
			if (mDialog == null) {
				mDialog = new Dialog(this, R.style.dialog);
			}
			mDialog.setCanceledOnTouchOutside(true);
			// setContentView runs after show() on every call, re-inflating the layout, so the
			// selection markers start hidden and the listeners below must be attached again each
			// time.
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_set_font);

			String fontSize = sharedPreferences.getString("FontSize","2");
			int fontsizeMode= Integer.parseInt(fontSize);
			// Marks the current size, e.g. stored "3" makes sel_three visible; a value outside 0
			// to 3 marks nothing.
			switch (fontsizeMode) {
			case FONT_MODE_DEFAULT:
			case FONT_MODE_MIDDLE:
				mDialog.findViewById(R.id.sel_two).setVisibility(View.VISIBLE);
				break;

			case FONT_MODE_SMALL:
				mDialog.findViewById(R.id.sel_one).setVisibility(View.VISIBLE);
				break;
				
			case FONT_MODE_BIG:
				mDialog.findViewById(R.id.sel_three).setVisibility(View.VISIBLE);
				break;
			default:
				break;
				
			}

			mDialog.findViewById(R.id.font_one).setOnClickListener(this);
			mDialog.findViewById(R.id.font_two).setOnClickListener(this);
			mDialog.findViewById(R.id.font_three).setOnClickListener(this);
			mDialog.findViewById(R.id.cancel).setOnClickListener(this);
	


	}

	/**
	 * 设置网页浏览时的字体大小
	 * @param index
	 */
	private void setFontSize(int index) {
		// Stored as a string so both Integer.parseInt readers get the same 1 to 3 values, e.g.
		// index 2 becomes "2".
		sharedPreferences.edit().putString("FontSize",index+"").commit();
		mDialog.dismiss();
		switch (index) {
		case FONT_MODE_SMALL:
			fontTextView.setText("小号");
			break;
		case FONT_MODE_MIDDLE:
			fontTextView.setText("中号");
			break;
		case FONT_MODE_BIG:
			fontTextView.setText("大号");
			break;
		}

	}

	/**
	 * 恢复初始默认设置
	 */
	private void resetPrefValues() {
		// Each default is applied to both the on-screen control and its stored value, so the
		// screen matches the preferences without reloading.
		cbnightmode.setChecked(false);
		BrightnessTools.changeBrightness(this, false);
		fontTextView.setText("中号");
		fontTextView.setTag("2");
		sharedPreferences.edit().putString("FontSize","2").commit();

		cbnochart.setChecked(false);
		getSharedPreferences("nochartpattern", 0).edit()
				.putBoolean("NoChartPatterns", false).commit();

		cbmostvisited.setChecked(true);
		sharedPreferences.edit().putBoolean("MostVisited", true).commit();

		cbinprivate.setChecked(false);
		sharedPreferences.edit().putBoolean("InPrivate", false).commit();

		// Each edit is committed on its own, so every key is written even if a later step throws.
		sharedPreferences.edit().putBoolean("WIPEWebViewCache", true).commit();
		sharedPreferences.edit().putBoolean("WIPECookies", true).commit();
		sharedPreferences.edit().putBoolean("WipeHistory", true).commit();
		sharedPreferences.edit().putBoolean("WipeSearch", true).commit();

        // Re-enabling ad-block here does not wait for onResume, so the label is updated directly
        // below.
        AdBlockManager.setAdBlockEnabled(true);
		mAdbTextView.setText("已开启");
        AdBlockManager.setNotifyEnabled(false);
		AdBlockManager.clearBlockCount("all_calculate");
		ApplicationUtils.showToastShort(SettingActivity.this,
				R.string.pref_restored);
	}

	/**
	 * 一键清空所有内容
	 */
	private void clearAll() {
		// A new dialog is built on every wipe request; confirming dismisses it before starting the
		// task, and cancelling or touching outside closes it without wiping.
		final Dialog myDialog = new Dialog(SettingActivity.this,R.style.dialog);
		DialogWipeDataView dialogSimpleTitleMessageView = new DialogWipeDataView(this);
		dialogSimpleTitleMessageView.setTitle("清除浏览记录");
		dialogSimpleTitleMessageView.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClearDataTask cdt = new ClearDataTask(SettingActivity.this);
				myDialog.dismiss();
				cdt.execute();
			}
		});
		dialogSimpleTitleMessageView.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.cancel();
				
			}
		});
		myDialog.setContentView(dialogSimpleTitleMessageView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
	}

	/**
	 * Holds the activity that launched it so the progress dialog and toasts attach to it; one
	 * instance is created per confirmed wipe, since an AsyncTask runs once.
	 */
	public class ClearDataTask extends AsyncTask<String, String, String> {
		ProgressDialog mProgressDialog;
		private final Activity mContext;

		public ClearDataTask(Activity context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress dialog is showing while
			// the work runs.
			mProgressDialog = ProgressDialog.show(mContext, "稍等",
					"正在清空数据...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Each kind of data is wiped only when its DaoHangSettings flag is on, so any subset
			// of the four steps may run.
			if (DaoHangSettings.getInstance().useWipeCookies()) {
				CookieManager.getInstance().removeAllCookie();
			}

			if (DaoHangSettings.getInstance().useWebviewCache()) {
				// The top-level entries of the WebView cache directory are deleted one level deep
				// before the directory itself is deleted.
				File dir = CacheManager.getCacheFileBaseDir();
				if (dir != null && dir.exists() && dir.isDirectory()) {
					for (File f : dir.listFiles()) {
						f.delete();
					}
					dir.delete();
				}
				// Passing the current time as the cutoff means every file last modified before
				// this moment is deleted.
				clearCacheFolder(getApplicationContext().getCacheDir(),
						System.currentTimeMillis());
			}

			if (DaoHangSettings.getInstance().useWipeHistory()) {
				BookmarkDao.deleteAllHistory(mContext);
			}

			if (DaoHangSettings.getInstance().useWipeSearchHistory()) {
				UrlEnterInputDatabase.getInstance().clearAll();
			}

			// The result is not used by onPostExecute beyond passing it on.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after all wipe steps, closing the progress dialog before the
			// long toast confirms the clear.
			mProgressDialog.dismiss();
			super.onPostExecute(result);
			ApplicationUtils.showToastLong(mContext, mContext.getResources()
					.getString(R.string.clear_record_text));
		}
	}
	
	// 迭代清除缓存文件
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// Only entries whose last-modified time is strictly before the cutoff are
					// deleted, and a count is added only when delete() reports success.
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

}
