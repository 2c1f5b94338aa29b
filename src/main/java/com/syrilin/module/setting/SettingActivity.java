/*
 * Builds the settings screen: onCreate wires every row to the single onClick dispatcher and fills
 * the checkboxes and font label from stored preferences, and onResume refreshes the ad-block
 * label. Most switches live in the default SharedPreferences held in sharedPreferences, but the
 * no-image flag lives in a separate "nochartpattern" file, so every read and write of it must use
 * that file. Font size is stored as a string and chosen through a reused dialog whose buttons
 * route back into onClick. Night mode works through the isNight flag and mNightView overlay that
 * this class shares with BaseActivity.
 */
package com.syrilin.module.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.BaseActivity;
import com.syrilin.DaohangApplication;
import com.syrilin.R;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.ToastUtils;
import com.veltetor.setting.FeedbackActivity;
import com.pelvivia.log.Statistics;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

import java.io.File;

public class SettingActivity extends BaseActivity implements OnClickListener {

    private TextView fontSizeText;
    private TextView adblockText;
    private CheckBox noChartCheckBox;
    private CheckBox inPrivateCheckBox;
    private CheckBox nightModeCheckBox;
    private CheckBox freeWifiCheckBox;
    private CheckBox pushMsgCheckBox;
    private RelativeLayout titleBar;

    /**
     * Created on first use by showFontSizeDialog and reused; setFontSize dismisses it and relies
     * on it existing, which holds because only the dialog's own buttons lead there.
     */
    Dialog fontDialog;
    /**
     * Default preferences, assigned in onCreate; onClick declares a local of the same name for the
     * no-image file, so code there reaches this field through this.sharedPreferences.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Walks imgCacheDir recursively and deletes each entry whose File.lastModified value is below
     * time, returning how many deletions succeeded. Children are handled before their directory,
     * and File.delete fails on a non-empty directory, so an old directory is removed only once it
     * has been emptied. A null or non-directory argument returns 0.
     */
    final int deleteOldFiles(File imgCacheDir, long time) {
        int delNum = 0;
        if (imgCacheDir == null || !imgCacheDir.isDirectory())
            return delNum;
        try {
            File[] imgDir = imgCacheDir.listFiles();
            for (File file : imgDir) {
                if (file.isDirectory()) {
                    delNum += deleteOldFiles(file, time);
                }
                // For example, in an old folder holding two files older than the cutoff and one
                // newer, the two are deleted and counted, and the folder stays because the newer
                // file remains.
                if (file.lastModified() < time) {
                    if (file.delete())
                        delNum++;
                }
            }
        } catch (Exception e) {
            // Any exception, such as iterating a null listing from an unreadable directory, is
            // printed and the count reached so far is returned.
            e.printStackTrace();
        }
        return delNum;
    }

    @SuppressWarnings("deprecation")
    private void showFontSizeDialog() {
        // The dialog object is reused, but a fresh layout is inflated on every call, so the
        // selection markers from an earlier showing do not carry over.
        if (fontDialog == null)
            fontDialog = new Dialog(this, R.style.dialog);
        fontDialog.setCanceledOnTouchOutside(true);
        // show() runs before setContentView, so the content and width are applied to a window that
        // is already showing.
        fontDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_font, null);
        // The dialog is 80% of the screen width, truncated by the cast; for example, a 1080-pixel
        // screen gives 864.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        LayoutParams lytp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        fontDialog.setContentView(view, lytp);

        // Marks the stored size; "0" is grouped with "2" as the middle choice, any other number
        // marks nothing, and a non-numeric value would throw NumberFormatException.
        switch (Integer.parseInt(sharedPreferences.getString("FontSize", "2"))) {
            case 1:
                fontDialog.findViewById(R.id.sel_one).setVisibility(View.VISIBLE);
                break;
            case 3:
                fontDialog.findViewById(R.id.sel_three).setVisibility(View.VISIBLE);
                break;
            case 0:
            case 2:
                fontDialog.findViewById(R.id.sel_two).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The three options route back into onClick, which calls setFontSize with 1, 2 or 3.
        fontDialog.findViewById(R.id.font_one).setOnClickListener(this);
        fontDialog.findViewById(R.id.font_two).setOnClickListener(this);
        fontDialog.findViewById(R.id.font_three).setOnClickListener(this);
    }

    /**
     * Saves the size as a string, which is the form that showFontSizeDialog and onCreate parse,
     * then closes the dialog and updates the summary label.
     */
    private void setFontSize(int size) {
        sharedPreferences.edit().putString("FontSize", "" + size).commit();
        fontDialog.dismiss();
        switch (size) {
            case 1:
                fontSizeText.setText("小号");
                break;
            case 2:
                fontSizeText.setText("中号");
                break;
            case 3:
                fontSizeText.setText("大号");
                break;
        }
    }

    // 还原默认设置
    private void restoreDefaults() {
        // Each checkbox is reset together with the preference it mirrors, so the screen and the
        // stored values agree without a reload; every write is its own synchronous commit.
        nightModeCheckBox.setChecked(false);
        fontSizeText.setText("中号");
        fontSizeText.setTag("2");// 此处表示中号
        sharedPreferences.edit().putString("FontSize", "2").commit();
        noChartCheckBox.setChecked(false);
        // The no-image flag is reset in its own "nochartpattern" file, which is where onCreate and
        // onClick read it.
        getSharedPreferences("nochartpattern", Context.MODE_PRIVATE).edit().putBoolean("NoChartPatterns", false).commit();
        pushMsgCheckBox.setChecked(true);
        sharedPreferences.edit().putBoolean("PushMsg", true).commit();
        freeWifiCheckBox.setChecked(false);
        sharedPreferences.edit().putBoolean("auto_query_free_wifi", false).commit();
        inPrivateCheckBox.setChecked(false);
        sharedPreferences.edit().putBoolean("InPrivate", false).commit();
        sharedPreferences.edit().putBoolean("WIPEWebViewCache", true).commit();
        sharedPreferences.edit().putBoolean("WIPECookies", true).commit();
        sharedPreferences.edit().putBoolean("WipeHistory", true).commit();
        sharedPreferences.edit().putBoolean("WipeSearch", true).commit();
        // The label is set directly, because onResume refreshes it only when the activity comes
        // back to the foreground.
        AdblockPrefs.setEnabled(true);
        adblockText.setText("已开启");
        AdblockPrefs.setCountEnabled(false);
        AdblockPrefs.resetCount("all_calculate");
        ScreenUtils.saveNightMode((Context) this, false);
        ToastUtils.show(this, R.string.pref_restored);
    }

    private void showWipeDataDialog() {
        // A new dialog is built on each call, and both button listeners receive this activity and
        // that dialog.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        DialogWipeDataView wipeView = new DialogWipeDataView(SettingActivity.this);
        wipeView.setDoneButton("确定", new ConfirmClickListener(this, dialog));
        wipeView.setCancelButton("取消", new CancelClickListener(this, dialog));
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        LayoutParams lytp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        dialog.setContentView(wipeView, lytp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    CheckingProgressDialog progressDialog = null;

    /**
     * 升级
     */
    public void UpdateVersion() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 是否仅在Wi-Fi下检测更新。
        // The check runs on any network, since Wi-Fi-only checking was switched off just above.
        UmengUpdateAgent.update(DaohangApplication.getAppContext());
        UmengUpdateAgent.setUpdateListener(updateListener);
    }

    /**
     * Built with this activity and cleared in onDestroy.
     */
    private UmengUpdateListener updateListener = new UpdateListenerImpl(this);

    /**
     * Creates the overlay view on the first call and reuses it afterwards; ScreenUtils applies the
     * current isNight value to it.
     */
    public void iniSetNightMode() {
        if (mNightView == null) {
            mNightView = new View(this);
        }
        ScreenUtils.applyNightView(this, isNight, mNightView);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // This local shadows the field and opens the "nochartpattern" file; only the
        // NoChartPatterns case uses it.
        SharedPreferences sharedPreferences = getSharedPreferences("nochartpattern", Context.MODE_PRIVATE);
        boolean isChecked;
        switch (v.getId()) {
            case R.id.abs_back_setting:
                finish();
                break;
            case R.id.FontSize:// 字体大小
                showFontSizeDialog();
                break;
            case R.id.BlockAds:// 屏蔽广告
                intent = new Intent();
                intent.setClass(SettingActivity.this, AdblockSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.NoChartPatterns:// 智能无图
                // Clicks arrive on the whole row, so each toggle flips its checkbox by hand and
                // then reads the new state.
                noChartCheckBox.setChecked(!noChartCheckBox.isChecked());
                isChecked = noChartCheckBox.isChecked();
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putBoolean("NoChartPatterns", isChecked).commit();
                    if (isChecked) {
                        ToastUtils.show(this, "已开启智能无图");
                    } else {
                        ToastUtils.show(this, "已关闭智能无图");
                    }
                }
                break;
            case R.id.Restoration:// 还原默认设置
                restoreDefaults();
                break;
            case R.id.WipeCache:// 清除数据
                showWipeDataDialog();
                break;
            case R.id.free_wifi:
                freeWifiCheckBox.setChecked(!freeWifiCheckBox.isChecked());
                // The free-wifi and push switches are saved through SettingManager, while onCreate
                // reads them from the default preferences under "auto_query_free_wifi" and
                // "PushMsg".
                SettingManager.getInstance().setAutoQueryFreeWifi(freeWifiCheckBox.isChecked());
                break;
            case R.id.InPrivate:// 无痕模式
                inPrivateCheckBox.setChecked(!inPrivateCheckBox.isChecked());
                // The preference is written, and a toast shown, only when the new state differs
                // from the stored one.
                if (this.sharedPreferences.getBoolean("InPrivate", false) != inPrivateCheckBox.isChecked()) {
                    this.sharedPreferences.edit().putBoolean("InPrivate", inPrivateCheckBox.isChecked()).commit();
                    if (inPrivateCheckBox.isChecked()) {
                        ToastUtils.show(this, "已开启无痕模式");
                    } else {
                        ToastUtils.show(this, "已关闭无痕模式");
                    }
                }
                break;
            case R.id.CheckForUpdates:// 检查更新
                UpdateVersion();
                break;
            case R.id.Feedback:// 意见反馈
                intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.About:// 关于
                intent = new Intent();
                intent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            // These three ids belong to the font dialog and are wired in showFontSizeDialog.
            case R.id.font_one:
                setFontSize(1);
                break;
            case R.id.font_two:
                setFontSize(2);
                break;
            case R.id.font_three:
                setFontSize(3);
                break;
            case R.id.nightmode:
                nightModeCheckBox.setChecked(!nightModeCheckBox.isChecked());// 取反
                isChecked = nightModeCheckBox.isChecked();
                // The view is switched before the flag is saved, and each toggle is logged as the
                // "cdnight" statistics event.
                ScreenUtils.switchNightMode(this, null, isChecked);// 设置日夜模式切换
                ScreenUtils.saveNightMode((Context) this, isChecked);// 保存日夜模式状态
                Statistics.onEvent(this, "cdnight");
                break;
            case R.id.PushMsg:// 通知消息
                pushMsgCheckBox.setChecked(!pushMsgCheckBox.isChecked());// 取反
                SettingManager.getInstance().setPushMsgEnabled(pushMsgCheckBox.isChecked());// 保存消息推送开关状态
                break;
        }
    }

    public static final int ROTE_SCREEN_DEFAULT = 0;
    public static final int ROTE_SCREEN_P = 1;
    public static final int ROTE_SCREEN_L = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before iniSetNightMode and before the findViewById calls below,
        // which look up views in it.
        setContentView(R.layout.setting_main);
        iniSetNightMode();

        // Must be assigned before the font and checkbox reads below.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.abs_back_setting).setOnClickListener(this);
        findViewById(R.id.FontSize).setOnClickListener(this);
        findViewById(R.id.BlockAds).setOnClickListener(this);
        findViewById(R.id.NoChartPatterns).setOnClickListener(this);
        findViewById(R.id.Restoration).setOnClickListener(this);
        findViewById(R.id.WipeCache).setOnClickListener(this);
        findViewById(R.id.free_wifi).setOnClickListener(this);
        findViewById(R.id.InPrivate).setOnClickListener(this);
        findViewById(R.id.CheckForUpdates).setOnClickListener(this);
        findViewById(R.id.Feedback).setOnClickListener(this);
        findViewById(R.id.About).setOnClickListener(this);
        findViewById(R.id.nightmode).setOnClickListener(this);
        findViewById(R.id.PushMsg).setOnClickListener(this);

        // The array needs at least three labels, because stored sizes up to 3 index into it.
        String[] values = getResources().getStringArray(R.array.entries_fontsize_list_preference);
        fontSizeText = (TextView) findViewById(R.id.summary_font);
        String curStringSize = sharedPreferences.getString("FontSize", "2");
        // Stored sizes 1 to 3 map to array indexes 0 to 2, and "0" shows medium like "2". For
        // example, "2" shows values[1].
        int curSize = Integer.parseInt(curStringSize);
        fontSizeText.setText(values[(curSize == 0 ? 2 : curSize) - 1]);

        nightModeCheckBox = (CheckBox) findViewById(R.id.checkbox_nightmode);
        // Each checkbox starts from its stored value, with the same defaults restoreDefaults
        // writes: only push messages default to on.
        nightModeCheckBox.setChecked(sharedPreferences.getBoolean("reader_mode_night_53", false));
        noChartCheckBox = (CheckBox) findViewById(R.id.checkbox_nochart);
        noChartCheckBox.setChecked(getSharedPreferences("nochartpattern", Context.MODE_PRIVATE).getBoolean("NoChartPatterns", false));
        inPrivateCheckBox = (CheckBox) findViewById(R.id.checkbox_inprivate);
        inPrivateCheckBox.setChecked(sharedPreferences.getBoolean("InPrivate", false));
        pushMsgCheckBox = (CheckBox) findViewById(R.id.checkbox_pushmsg);
        pushMsgCheckBox.setChecked(sharedPreferences.getBoolean("PushMsg", true));
        freeWifiCheckBox = (CheckBox) findViewById(R.id.checkbox_free_wifi);
        freeWifiCheckBox.setChecked(sharedPreferences.getBoolean("auto_query_free_wifi", false));

        // The ad-block label is filled in onResume, which runs after onCreate each time the screen
        // appears.
        adblockText = (TextView) findViewById(R.id.adblock_text);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        // Runs after titleBar is bound, so the title bar gets its day or night color.
        setNightMode(isNight);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            updateListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String adblockState = null;
        // Refreshed on every resume, so the label reflects changes made in AdblockSettingActivity.
        if (AdblockPrefs.isEnabled()) {// 如果开启
            adblockState = "已开启";
        } else {
            adblockState = "未开启";
        }
        adblockText.setText(adblockState);
    }

    @Override
    public void setNightMode(Boolean flag) {
        // The flag is updated first because iniSetNightMode reads isNight when it reapplies the
        // overlay.
        isNight = flag;
        iniSetNightMode();
        // titleBar stays null until onCreate binds it, so a call before then skips the recolor.
        if (titleBar != null) {
            titleBar.setBackgroundResource(flag ? R.color.wbs_background_night_light : R.color.wbs_base_title_color);
        }
        super.setNightMode(flag);
    }
}
