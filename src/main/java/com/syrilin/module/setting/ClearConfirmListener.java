/*
 * Does three steps on one click. AdblockPrefs.resetCount clears the total. The count is then read
 * back rather than written as a literal, so the label shows what is actually stored. The dialog is
 * dismissed last.
 */
package com.syrilin.module.setting;

import android.view.View;

import com.syrilin.widget.CustomDialog;

/**
 * Confirm button of the "clear the blocked count" dialog: sets the total of blocked ads
 * ("all_calculate") back to 0, shows "0条" and closes the dialog.
 */
class ClearConfirmListener implements View.OnClickListener {

    private final AdblockSettingActivity activity;
    private final CustomDialog dialog;

    ClearConfirmListener(AdblockSettingActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AdblockPrefs.resetCount("all_calculate");
        if (activity.calculateText != null) {
            activity.calculateText.setText(AdblockPrefs.getCount("all_calculate") + "条");
        }
        dialog.dismiss();
    }
}
