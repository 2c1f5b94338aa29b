/*
 * Confirms the mobile-data prompt: it stores the checkbox as download_yes, then restarts the task
 * through the parent's fragment.
 */
package com.veltetor.download.ui;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.veltetor.widget.CustomDialog;

class RedownloadDialogClickListener implements View.OnClickListener{
    final RedownloadClickListener parent;
    final CustomDialog dialog;
    final CheckBox noPromptAnymoreCheck;
    
    RedownloadDialogClickListener(final RedownloadClickListener parent, CustomDialog dialog, CheckBox noPromptAnymoreCheck) {
        this.parent = parent;
        this.dialog = dialog;
        this.noPromptAnymoreCheck = noPromptAnymoreCheck;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Written even when unticked, so confirming without the tick sets the preference back to
        // false; commit writes before returning.
        PreferenceManager.getDefaultSharedPreferences(parent.fragment.getActivity()).edit().putBoolean("download_yes", noPromptAnymoreCheck.isChecked()).commit();
        parent.fragment.cancelTaskInService(parent.info);
    }
}
