/*
 * Only STATUS_YES counts as found, and it stores the response in the static
 * AboutActivity.updateResponse. Every other status, including timeout or no wifi, hides the entry.
 * A response stored earlier is kept, not cleared, when nothing is found.
 */
package com.syrilin.module.setting;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Answer of the quiet check made when the about screen opens: keeps a found update and shows the
 * "版本升级" entry (a tap on it checks again and offers it); hides the entry otherwise. No toast.
 */
class FirstUpdateResultListener implements UmengUpdateListener {

    private final AboutActivity activity;

    FirstUpdateResultListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        boolean found = updateStatus == UmengUpdateAgent.STATUS_YES;
        if (found) {
            AboutActivity.updateResponse = updateInfo;
        }
        if (activity.updateText != null) {
            activity.updateText.setVisibility(found ? View.VISIBLE : View.GONE);
        }
    }
}
