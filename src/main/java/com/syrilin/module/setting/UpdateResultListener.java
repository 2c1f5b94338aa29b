/*
 * Handles the answer to a check started on the about screen. The checking dialog is dismissed only
 * if it is showing, and this happens before the finishing check, so the dialog does not outlive
 * the screen. A found update is stored in the static AboutActivity.updateResponse, the same field
 * FirstUpdateResultListener fills, and is then offered at once.
 */
package com.syrilin.module.setting;

import com.syrilin.common.util.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Answer of the check the user starts on the about screen: closes the checking dialog, offers a
 * found update, otherwise says why there is none.
 */
class UpdateResultListener implements UmengUpdateListener {

    private final AboutActivity activity;

    UpdateResultListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (activity.checkingDialog != null && activity.checkingDialog.isShowing()) {
            activity.checkingDialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        switch (updateStatus) {
            case UmengUpdateAgent.STATUS_YES:
                AboutActivity.updateResponse = updateInfo;
                UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                break;
            case UmengUpdateAgent.STATUS_NO:
                ToastUtils.show(activity, "已是最新版本");
                break;
            case UmengUpdateAgent.STATUS_NO_WIFI:
                ToastUtils.show(activity, "没有wifi连接， 只在wifi下更新");
                break;
            case UmengUpdateAgent.STATUS_TIMEOUT:
                ToastUtils.show(activity, "超时");
                break;
            // Any other status leaves the user with no message, only the closed dialog.
            default:
                break;
        }
    }
}
