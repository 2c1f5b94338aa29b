/*
 * Runs the ad-block settings screen: a master switch, a notify switch shown only while blocking is
 * on, a filtered-item count and a clear-data dialog. Each checkbox change is saved through
 * AdblockPrefs and logged as a MobclickAgent event in onCheckedChanged. Tapping a row only flips
 * its checkbox, so saving still happens in that one callback.
 */
package com.syrilin.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.BaseActivity;
import com.syrilin.R;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.widget.CustomDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告拦截设置主界面
 * 
 */
public class AdblockSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 广告拦截开关
	 */
	private CheckBox switchBox;
	/**
	 * 拦截提醒
	 */
	private CheckBox toastBox;
	/**
	 * 标题栏
	 */
	private RelativeLayout titleBar;

	/**
	 * 一共过滤了 X项
	 */
	TextView calculateText;

	/**
	 * 显示数据清理对话框
	 */
	private void showClearDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setNightMode(isNight);
		dialog.show();
		dialog.setMessage(R.string.adb_clear_msg);
		dialog.setButtonText(getString(R.string.adb_clear_text));
		dialog.setButtonTextColor(R.color.dialog_text_color_blue);
		// ClearConfirmListener is given this activity and the dialog it handles.
		ClearConfirmListener confirmListener = new ClearConfirmListener(this,
				dialog);
		dialog.setDialogListener(confirmListener);
	}

	/**
	 * 处理夜间模式背景
	 */
	public void iniSetNightMode() {
		if (mNightView == null) {
			mNightView = new View(this);
		}
		ScreenUtils.applyNightMode(this, isNight, mNightView);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning the master switch off hides the sub_switch_layout group but leaves the stored
		// notify setting unchanged.
		if (buttonView == switchBox) {
			if (isChecked == true) {
				MobclickAgent.onEvent(AdblockSettingActivity.this, "adblock_open");
			} else {
				MobclickAgent.onEvent(AdblockSettingActivity.this, "adblock_close");
			}
			AdblockPrefs.setAdblockEnabled(isChecked);
			findViewById(R.id.sub_switch_layout).setVisibility(
					isChecked ? View.VISIBLE : View.GONE);
		} else if (buttonView == toastBox) {
			AdblockPrefs.setNotifyEnabled(isChecked);
			if (isChecked == true) {
				MobclickAgent.onEvent(AdblockSettingActivity.this, "adblock_notify_open");
			} else {
				MobclickAgent.onEvent(AdblockSettingActivity.this, "adblock_notify_close");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adblock_switch:
			// setChecked fires onCheckedChanged only when the state actually changes, and that
			// callback persists the value.
			if(switchBox.isChecked()){
				switchBox.setChecked(false);
			}else{
				switchBox.setChecked(true);
			}
			break;
		case R.id.adblock_toast:
			if (toastBox.isChecked()) {
				toastBox.setChecked(false);
			} else {
				toastBox.setChecked(true);
			}
			break;
		case R.id.adblock_calculate:
			// 显示清理对话框
			showClearDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adb_setting_layout);
		((TextView) findViewById(R.id.abs_title)).setText(R.string.adb_settings_text);
		findViewById(R.id.adblock_calculate).setOnClickListener(this);
		// 广告拦截开关
		switchBox = (CheckBox) findViewById(R.id.checkbox_switch);
		// 拦截提示
		toastBox = (CheckBox) findViewById(R.id.toast_switch);
		// 一共过滤了X项
		calculateText = (TextView) findViewById(R.id.calculate_text);
		// Listeners are attached before the stored states are applied, so if a stored value
		// differs from the checkbox's default, onCheckedChanged runs, logs an event and writes the
		// same value back.
		switchBox.setOnCheckedChangeListener(this);
		toastBox.setOnCheckedChangeListener(this);
		switchBox.setChecked(AdblockPrefs.isAdblockEnabled());
		// Visibility is set explicitly because onCheckedChanged does not fire when the stored
		// value matches the checkbox's initial state.
		findViewById(R.id.sub_switch_layout).setVisibility(
				switchBox.isChecked() ? View.VISIBLE : View.GONE);

		findViewById(R.id.adblock_switch).setOnClickListener(this);
		toastBox.setChecked(AdblockPrefs.isNotifyEnabled());
		findViewById(R.id.adblock_toast).setOnClickListener(this);
		// Shows the stored count under the key all_calculate followed by a counting unit
		// character.
		calculateText.setText(AdblockPrefs.getCount("all_calculate")
				+ "条");
		
		findViewById(R.id.abs_back).setOnClickListener(new BackClickListener(this));
		// 标题栏
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		setNightMode(isNight);
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are paired per activity so Umeng can track the
		// session.
		MobclickAgent.onPause(this);
		Statistics.c(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Statistics.b(AdblockSettingActivity.this);
	}

	@Override
	public void setNightMode(Boolean isNight) {
		this.isNight = isNight;
		// Unlike AboutActivity, changing the mode here also reapplies the night overlay; the title
		// bar colour changes only once titleBar has been found in onCreate.
		iniSetNightMode();
		if (titleBar != null) {
			titleBar.setBackgroundColor(isNight ? getResources().getColor(
					R.color.wbs_background_night_light) : getResources()
					.getColor(R.color.wbs_base_title_color));
		}
	}

}
