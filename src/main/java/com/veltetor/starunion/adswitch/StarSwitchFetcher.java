/*
 * Requests the switch configuration and applies a successful response. fetch hands any callback to
 * HttpRequestHelper.requestStarSwitch. StarSwitchCallback is the callback that acts on the result:
 * on success with a nonzero stat it clears a stored last-show time when the master switch is not
 * open, passes three H5 online URLs to H5Preloader, then saves the bean in StarSwitchManager and
 * notifies its observers.
 */
package com.veltetor.starunion.adswitch;

import app.network.callback.json.JsonCallback;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.starunion.userguide.StarRedPackageDataManager;
import com.veltetor.utils.HttpRequestHelper;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

/**
 * Description: 获取广告开关
 *
 */
public class StarSwitchFetcher {

    /**
     * Only StarSwitchCallback updates the manager; another AbsCallback passed here leaves the
     * cached switches untouched.
     */
    public static void fetch(AbsCallback callback) {
        HttpRequestHelper.requestStarSwitch(callback);
    }

    public static class StarSwitchCallback extends JsonCallback<StarSwitchBean> {
        @Override
        public void onError(Response<StarSwitchBean> response) {
            // Failure only delegates to the base class, so the previously stored bean stays in
            // effect.
            super.onError(response);
        }

        @Override
        public void onSuccess(Response<StarSwitchBean> response) {
            if (response == null) {
                return;
            }

            StarSwitchBean bean = response.body();
            // stat 0 rejects the whole response; nothing below runs, including the save and
            // notify.
            if (bean != null && bean.stat != 0) {
                StarSwitchBean.DataBean data = bean.data;
                if (data != null && data.masterSwitch != null) {
                    // Skipped entirely when masterSwitch is absent, so the last-show time is
                    // cleared only for an explicit non-open value such as 0 or 2.
                    if (data.masterSwitch.status != StarSwitchBean.STATUS_OPEN) {
                        StarRedPackageDataManager.clearMyMenuLastShowTime();
                    }
                }
                if (bean.data != null && bean.data.taskCenterH5Switch != null) {
                    H5Preloader.setTaskCenterUrl(bean.data.taskCenterH5Switch.onlineUrl);
                }
                if (bean.data != null && bean.data.myMenuH5Switch != null) {
                    H5Preloader.setMyMenuUrl(bean.data.myMenuH5Switch.onlineUrl);
                }
                if (bean.data != null && bean.data.novelSwitch != null) {
                    H5Preloader.setNovelUrl(bean.data.novelSwitch.onlineUrl);
                }
                // Saving must come before notifying, because observers read the new values back
                // through getSwitchBean.
                StarSwitchManager.getInstance().saveSwitchBean(bean);
                StarSwitchManager.getInstance().notifyObservers();
            }
        }
    }
}
