/*
 * Hot-start operation open screen built on OperationOpenScreenController. Its hooks log plain
 * events with the suffix "2345", while its prop events use SOURCE_OPERATE. The show is recorded
 * under its own count key as soon as the ad is shown.
 */
package com.veltetor.homepages.openscreenhot;

import com.veltetor.utils.Constants;
import com.veltetor.utils.UrlLauncher;

/**
 * 热启动自有（运营）开屏：展示运营配置的图片，点击打开其链接。
 */
public class OwnAdController extends OperationOpenScreenController {

    private static final String COUNT_KEY = "hot_open_screen_own_ad_count";

    @Override
    protected void onPrepare() {
        HotOpenScreenStats.log("request", "2345");
    }

    @Override
    protected void onAdShown() {
        HotOpenScreenStats.recordShow(COUNT_KEY);
        HotOpenScreenStats.log("baoguang", "2345");
        HotOpenScreenStats.prop("show", HotOpenScreenStats.SOURCE_OPERATE);
    }

    @Override
    protected void onAdUnavailable() {
        HotOpenScreenStats.log("failure", "2345");
    }

    @Override
    protected void onJumpClicked() {
        HotOpenScreenStats.log("skip", "2345");
        HotOpenScreenStats.prop("skip", HotOpenScreenStats.SOURCE_OPERATE);
    }

    @Override
    protected void onAdClickAction() {
        HotOpenScreenStats.log("click", "2345");
        HotOpenScreenStats.prop("click", HotOpenScreenStats.SOURCE_OPERATE);
        // Statistics are sent even without an activity; the link opens only when there is one to
        // launch from.
        if (activity != null) {
            UrlLauncher.launch(activity, getAdTargetUrl());
        }
    }

    @Override
    protected void onBeforeClose() {
        hideContent();
    }

    @Override
    protected String getAdCacheDir() {
        return Constants.AdPositionIds.getImageCacheDir();
    }
}
