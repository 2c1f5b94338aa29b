/*
 * Dismisses the dialog first, then reads the four wipe choices the boxes already stored in
 * BrowserSettings. It passes them as a key-to-flag map to PrivacyDataCleaner and finally shows a
 * toast.
 */
package com.syrilin.module.setting;

import android.app.Dialog;
import android.view.View;

import com.syrilin.common.util.ToastUtils;
import com.veltetor.setting.PrivacyDataCleaner;
import com.veltetor.webframe.BrowserSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * "确定" of the wipe-data dialog: closes it and wipes what the boxes chose (the boxes store their
 * choice as they are ticked), with the current version's {@link PrivacyDataCleaner}.
 */
class ConfirmClickListener implements View.OnClickListener {

    private final SettingActivity activity;
    private final Dialog dialog;

    ConfirmClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BrowserSettings settings = BrowserSettings.getInstance();
        // Keys keep their mixed spelling as written ("WIPECookies" beside "WipeHistory"); a
        // respelled key hands the cleaner a different entry.
        Map<String, Boolean> choices = new HashMap<String, Boolean>();
        choices.put("WIPECookies", settings.getWipeCookies());
        choices.put("WIPEWebViewCache", settings.getWipeWebViewCache());
        choices.put("WipeHistory", settings.getWipeHistory());
        choices.put("WipeSearch", settings.getWipeSearch());
        PrivacyDataCleaner.clearPrivacyData(choices);
        ToastUtils.show(activity, "清除成功");
    }
}
