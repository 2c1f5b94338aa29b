/*
 * Dismisses the dialog, then fires an ACTION_DELETE intent for the package named by
 * ScreenUtils.OLD_VERSION_PACKAGE. The system's uninstall screen then asks the user before
 * anything is removed.
 */
package com.syrilin.module.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syrilin.common.util.ScreenUtils;
import com.syrilin.widget.CustomDialog;

/**
 * Confirm button of the "old version found, uninstall it?" dialog: closes the dialog and asks the
 * system to uninstall the old-version app.
 */
class UninstallDialogListener implements View.OnClickListener {

    private final AboutActivity activity;
    private final CustomDialog dialog;

    UninstallDialogListener(AboutActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        uninstallOldVersion(activity);
    }

    /**
     * Static so FirstUninstallDialogListener can share it. ACTION_DELETE targets the app named by
     * the data, which must be "package:" followed by the package name.
     */
    static void uninstallOldVersion(AboutActivity activity) {
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.parse("package:" + ScreenUtils.OLD_VERSION_PACKAGE));
        activity.startActivity(intent);
    }
}
