/*
 * Dismisses its dialog, then sends the uninstall request through the shared static
 * UninstallDialogListener.uninstallOldVersion, so both uninstall dialogs issue the same request.
 */
package com.syrilin.module.setting;

import android.view.View;

import com.syrilin.widget.CustomDialog;

/**
 * Confirm button of the uninstall dialog shown when the about screen opens; does what
 * {@link UninstallDialogListener} does.
 */
class FirstUninstallDialogListener implements View.OnClickListener {

    private final AboutActivity activity;
    private final CustomDialog dialog;

    FirstUninstallDialogListener(AboutActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UninstallDialogListener.uninstallOldVersion(activity);
    }
}
