/*
 * Static entry points for the browser menu: each method toggles a browser setting or opens a
 * screen or dialog, often shows a toast, and usually records a statistics event. Home-page
 * services are looked up by string key in ServiceRegistry, and a missing service is skipped
 * without error. Clearing records runs in stages: the confirm button snapshots four wipe flags
 * from BrowserSettings into a map, closes the dialog, and hands the map to ClearRecordTask. That
 * task clears the data off the UI thread through PrivacyDataCleaner, then shows a toast only if
 * the activity still exists.
 */
package com.veltetor.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.statistics.StatisticsUtils;
import com.veltetor.base.util.ActivityUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.browser.bookmark.HistoryAndFavoriteActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.download.ui.DownLoadPagerActivity;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.setting.PrivacyDataCleaner;
import com.veltetor.setting.SettingsActivity;
import com.veltetor.utils.DisplaySettingHelper;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.widget.CustomToast;
import com.veltetor.widget.DialogWipeDataView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MenuActionHelper {

    /**
     * 切换无痕浏览
     */
    public static void toggleNoTraceBrowse() {
        BrowserSettings browserSettings = BrowserSettings.getInstance();
        // The call returns the state after switching, so the toast text reports the new mode: true
        // picks the "open" string, false the "close" string.
        boolean isNoTraceBrowse = browserSettings.toggleNoTraceBrowse();
        CharSequence text = ResourceUtils.getString(CompatBrowser.getApplication(), isNoTraceBrowse ? R.string.no_trace_browse_open : R.string.no_trace_browse_close);
        CustomToast.makeText(text, Toast.LENGTH_SHORT).show();
        StatisticsUtils.onEvent("disableTtB");
    }

    /**
     * 切换夜间模式
     */
    public static void switchNightMode(boolean isChecked) {
        // If no home UI manager is registered under this key, no popup appears, but the statistics
        // event below is still recorded.
        IHomePageManagerServcie iHomePageManagerServcie = ServiceRegistry.getInstance().getService("BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (iHomePageManagerServcie != null) {
            iHomePageManagerServcie.showNightPopup(isChecked);
        }
        StatisticsUtils.onEvent("nightTtB");
    }

    /**
     * 跳转到显示设置
     */
    public static void openDisplaySettings(Activity activity) {
        DisplaySettingHelper.showDisplaySetting(activity);
        StatisticsUtils.onEvent("");
    }

    /**
     * 跳转到设置
     */
    public static void openSettings(Activity activity) {
        Intent sendIntent = new Intent(activity, SettingsActivity.class);
        // Request code 1022 lets the caller's onActivityResult tell a settings result apart from
        // others, such as the history and favorites page, which openFavorites starts with request
        // code 1.
        activity.startActivityForResult(sendIntent, 1022);
        StatisticsUtils.onEvent("settingNgB");
    }


    /**
     * 跳转到下载管理页
     */
    public static void openDownloads(Activity activity) {
        StatisticsUtils.onEvent("");
        Intent intent = new Intent(activity, DownLoadPagerActivity.class);
        intent.putExtra("nf_download_status", 1);
        activity.startActivity(intent);
    }


    /**
     * 跳转到(历史)书签页面
     */
    public static void openFavorites(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, HistoryAndFavoriteActivity.class);
        activity.startActivityForResult(intent, 1);
        StatisticsUtils.onEvent("openfavoNgB");
    }

    /**
     * 切换无图模式
     */
    public static void toggleNoImageMode() {
        // Only smart no-pic mode is switched off directly here, with the news SDK image mode set
        // to 1 and a toast shown. Otherwise nothing is changed in this method; the home UI
        // manager's showNoImageMode is asked to handle it. The event is logged in both branches.
        if (BrowserSettings.isSmartNoPic()) {
            BrowserSettings.closeSmartNoPic();
            SdkNewsHelper.setImageMode(1);
            CustomToast.showMessage(CompatBrowser.getApplication(), CompatBrowser.getApplication().getString(R.string.close_no_image_text_toast));
        } else {
            IHomePageManagerServcie iHomePageManagerServcie = ServiceRegistry.getInstance().getService("BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
            if (iHomePageManagerServcie != null) {
                iHomePageManagerServcie.showNoImageMode();
            }
        }
        StatisticsUtils.onEvent("kbsaveTtB");
    }

    /**
     * 显示清除数据页面
     */
    public static void showClearRecordDialog(Activity activity) {
        // Returns before any dialog is built, so no window is attached to an activity that is
        // finishing or gone.
        if(!ActivityUtils.isActivityAlive(activity)){
            return;
        }

        final Dialog wipeDialog = new Dialog(activity, R.style.dialog);
        final DialogWipeDataView wipeView = new DialogWipeDataView(activity);
        wipeView.setConfirmButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on every click, because an AsyncTask instance can be
                // executed only once.
                ClearRecordTask task = new ClearRecordTask(activity);
                // The four flags are read at click time, so the wipe uses the settings as they are
                // when the user confirms.
                Map<String, Boolean> map = new HashMap<String, Boolean>();
                map.put("WIPECookies", BrowserSettings.getInstance().isWipeCookies());
                map.put("WIPEWebViewCache", BrowserSettings.getInstance().isWipeWebViewCache());
                map.put("WipeHistory", BrowserSettings.getInstance().isWipeHistory());
                map.put("WipeSearch", BrowserSettings.getInstance().isWipeSearch());
                // The dialog is closed before the task starts, so it disappears at once while the
                // clearing runs in the background.
                if (wipeDialog != null && wipeDialog.isShowing()) {
                    wipeDialog.dismiss();
                }
                task.execute(map);
                // This runs right after execute returns, so it can run before the background
                // clearing has finished.
                BrowserSettings.getInstance().onDataWiped();
            }
        });
        wipeView.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wipeDialog != null && wipeDialog.isShowing()) {
                    wipeDialog.dismiss();
                }
            }
        });
        wipeDialog.setContentView(wipeView);
        wipeDialog.setCancelable(true);
        // Touching outside does not close the dialog. Back still closes it through the key
        // listener below.
        wipeDialog.setCanceledOnTouchOutside(false);
        wipeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key dismisses the dialog and returns true to consume the event. Every
                // other key returns false, so default handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        wipeDialog.show();
        StatisticsUtils.onEvent("clearNgB");
    }

    /**
     * 显示多窗口页面
     */
    public static void openMultiWindow() {
        IHomeControlService mineControlService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
        if (mineControlService != null) {
            mineControlService.showMultiWindow();
        }
    }

    /**
     * 清除操作
     */
    public static class ClearRecordTask extends AsyncTask<Map<String, Boolean>, String, String> {

        /**
         * A weak reference keeps a pending task from holding the activity in memory after it is
         * closed.
         */
        private WeakReference<Activity> activityRef;

        ClearRecordTask(Activity activity){
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected String doInBackground(Map<String, Boolean>... params) {
            // With no map passed, nothing is cleared, but the task still completes and the success
            // toast can still show.
            if (params != null && params.length > 0) {
                PrivacyDataCleaner.clearPrivacyData(params[0]);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The toast is skipped if the activity has been collected or is finishing.
            if(activityRef.get() == null || activityRef.get().isFinishing()){
                return;
            }
            activityRef.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The application context is used, so the toast does not depend on the
                    // activity.
                    CustomToast.showToast(CompatBrowser.getApplication(), CompatBrowser.getApplication().getResources().getString(R.string.clear_record_text));
                }
            });
        }
    }

}
