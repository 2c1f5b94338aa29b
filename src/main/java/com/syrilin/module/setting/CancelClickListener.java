/*
 * Click listener that calls cancel on its dialog, which also fires any cancel listener the dialog
 * has, and changes no stored choice.
 */
package com.syrilin.module.setting;

import android.app.Dialog;
import android.view.View;

/**
 * "取消" of the wipe-data dialog: closes it without wiping.
 */
class CancelClickListener implements View.OnClickListener {

    private final SettingActivity activity;
    private final Dialog dialog;

    CancelClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
