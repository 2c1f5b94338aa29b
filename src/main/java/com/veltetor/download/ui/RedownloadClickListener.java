/*
 * Handles the redownload dialog's confirm: it closes that dialog and restarts at once through
 * cancelTaskInService on Wi-Fi, or when the download_yes preference is already true. Otherwise it
 * opens a mobile-data prompt, and RedownloadDialogClickListener handles that prompt's confirm
 * using this object's fragment and info fields.
 */
package com.veltetor.download.ui;

import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;

import com.veltetor.R;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.downloadprovider.downloads.DownloadInfo;
import com.veltetor.widget.CustomDialog;

class RedownloadClickListener implements View.OnClickListener{
    final DownloadListFragment fragment;
    final CustomDialog dialog;
    final DownloadInfo info;

    RedownloadClickListener(final DownloadListFragment fragment, CustomDialog dialog, DownloadInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (NetworkUtils2.isWifi(CompatBrowser.getApplication())) {
            fragment.cancelTaskInService(info);
            return;
        }
        // Defaults to false, so the prompt shows until the user confirms with the box ticked.
        boolean yesBtnChecked = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getBoolean("download_yes", false);
        if (yesBtnChecked) {
            fragment.cancelTaskInService(info);
            return;
        }
        final CustomDialog mobileDataDialog = new CustomDialog(fragment.getActivity(), R.layout.dialog_custom_with_checkbox);
        mobileDataDialog.show();
        String msg;
        // A known size gives a message with the formatted total, such as "2.00 MB"; zero or less
        // gives the generic prompt.
        if (info.totalBytes > 0L) {
            msg = fragment.getString(R.string.download_mobile_data_size_prompt, Formatter.formatFileSize(fragment.getActivity(), info.totalBytes));
        } else {
            msg = fragment.getString(R.string.download_mobile_data_prompt);
        }
        mobileDataDialog.setMessage(msg);
        // The checkbox layout is reused, its box now offering not to ask again.
        final CheckBox noPromptAnymoreCheck = (CheckBox) mobileDataDialog.findViewById(R.id.deleteFileCheckBox);
        noPromptAnymoreCheck.setText(R.string.download_no_prompt_anymore);
        mobileDataDialog.setConfirmTextResId(R.string.download);
        mobileDataDialog.setConfirmClickListener(new RedownloadDialogClickListener(this, mobileDataDialog, noPromptAnymoreCheck));
    }
}
