/*
 * Shows the about screen: title, a coloured official-address line, the app version, and controls
 * for manual update checks. Opening the screen starts an update check through Umeng's update agent
 * with a FirstUpdateResultListener, while the check-version and update rows start one with the
 * shared UpdateResultListener. Both paths also offer to uninstall an older installed build when
 * ScreenUtils reports one. The check-version row first shows a CheckingProgressDialog, which
 * onDestroy dismisses if it is still showing.
 */
package com.syrilin.module.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.BaseActivity;
import com.syrilin.DaohangApplication;
import com.syrilin.R;
import com.syrilin.common.AppConfig;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.ToastUtils;
import com.syrilin.common.util.UrlOpener;
import com.syrilin.widget.CustomDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 消息提示弹出框
	 */
	CheckingProgressDialog checkingDialog = null;

	/**
	 * 升级信息提示
	 */
	TextView updateText;

	/**
	 * 版本信息
	 */
	private TextView versionText;

	/**
	 * 标题栏
	 */
	private RelativeLayout titleBar;

	/**
	 * 官方地址
	 */
	private TextView officialAddressText;
	/**
	 * 官方地址字符串
	 */
	private String officialAddressString;

	/**
	 * 平台sdk自带的升级监听器，新版本升级从这里提示
	 */
	private UmengUpdateListener updateListener = new UpdateResultListener(this);

	/**
	 * 升级接口
	 */
	static UpdateResponse updateResponse;

	/**
	 * 版本升级检查
	 */
	public void UpdateVersion() {
		// Uses the application context and the updateListener field, which onDestroy clears;
		// UpdateVersionFirst uses this activity and a fresh listener instead.
		UmengUpdateAgent.update(DaohangApplication.getAppContext());
		UmengUpdateAgent.setUpdateListener(updateListener);
		if (ScreenUtils.hasOldVersionInstalled(this)) {
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setNightMode(isNight);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setMessage("检测到旧版示例应用，是否卸载？");
			// UninstallDialogListener is given this activity and the dialog it answers for.
			dialog.setDialogListener(new UninstallDialogListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * 进入界面时检查版本升级
	 */
	public void UpdateVersionFirst() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new FirstUpdateResultListener(this));
		if (ScreenUtils.hasOldVersionInstalled(this)) {
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setNightMode(isNight);
			dialog.show();
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(true);
				dialog.setMessage("检测到旧版示例应用，是否卸载？");
			}
			dialog.setDialogListener(new FirstUninstallDialogListener(this, dialog));
		}
	}

	public void iniSetNightMode() {
		// mNightView is created only on the first call and reused afterwards, then handed to
		// ScreenUtils with the current isNight flag.
		if (mNightView == null) {
			mNightView = new View(this);
		}
		ScreenUtils.applyNightMode(this, isNight, mNightView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.abs_back:
			finish();
			break;
		case R.id.check_version:
			// The progress dialog appears only when the network check passes; the txt_update row
			// below calls UpdateVersion with no dialog.
			if (ScreenUtils.checkNetwork(true)) {
				// 显示
				checkingDialog = CheckingProgressDialog.create(this);
				checkingDialog.show();
				UpdateVersion();
			}
			break;
		case R.id.official_address:
			UrlOpener.open(AboutActivity.this, "http://m.portal.example/app.htm");
			break;
		case R.id.txt_update://版本升级
			UpdateVersion();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		iniSetNightMode();
		((TextView) findViewById(R.id.abs_title)).setText("关于");
		findViewById(R.id.abs_back).setOnClickListener(this);
		findViewById(R.id.check_version).setOnClickListener(this);
		findViewById(R.id.official_address).setOnClickListener(this);
		updateText = (TextView) findViewById(R.id.txt_update);
		versionText = (TextView) findViewById(R.id.txt_version);
		updateText.setOnClickListener(this);
		// 官方地址设置（带颜色）
		officialAddressText = (TextView) findViewById(R.id.txt_official_address);
		officialAddressString = "官方网址 : http://m.portal.example/app.htm";
		SpannableStringBuilder builder = new SpannableStringBuilder(
				officialAddressString);
		ForegroundColorSpan whiteSpan1 = new ForegroundColorSpan(
				Color.parseColor("#2DAAEB"));
		// Colouring starts at index 7 because the prefix before the address is 7 characters long:
		// four Chinese characters, a space, a colon and a space. It ends at the string's length,
		// so the whole address is coloured.
		builder.setSpan(whiteSpan1, 7, officialAddressString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		officialAddressText.setText(builder);
		// AppConfig.useConfigVersion selects between a configured version string and the installed
		// package's version name.
		if (AppConfig.useConfigVersion) {
			versionText.setText("版本信息 : v" + AppConfig.configVersion);
		} else {
			versionText.setText("版本信息 : v"
					+ ScreenUtils.getVersionName(this));
		}
		UpdateVersionFirst();
		// 标题栏
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		// setNightMode runs last because it needs titleBar, which is found just above.
		setNightMode(isNight);
	}

	@Override
	protected void onDestroy() {
		if (updateListener != null) {
			updateListener = null;
		}
		if (checkingDialog != null) {
			// A dialog still showing when its activity is destroyed leaks its window, so it is
			// dismissed before super.onDestroy.
			if (checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		}
		checkingDialog = null;
		ToastUtils.cancel();
		super.onDestroy();
	}

	@Override
	public void setNightMode(Boolean isNight) {
		this.isNight = isNight;
		// titleBar is null until onCreate finds it, so calls before then only store the flag;
		// unlike the adblock screen, this does not reapply the night overlay.
		if (titleBar != null) {
			titleBar.setBackgroundColor(isNight ? getResources().getColor(
					R.color.wbs_background_night_light) : getResources()
					.getColor(R.color.wbs_base_title_color));
		}
	}
}
