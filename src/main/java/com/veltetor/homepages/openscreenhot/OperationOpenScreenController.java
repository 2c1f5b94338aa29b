/*
 * Shows a locally cached operations image as the hot-start splash. setupAd first calls
 * prepareAdData, which filters the kaipingHot entries by date window and cached-file MD5, requests
 * downloads for missing images, deletes files of expired entries and picks one valid image at
 * random. The chosen file is loaded into a GifView; on failure onAdUnavailable runs and the screen
 * is closed. Otherwise taps open the ad's target, the skip button closes, and a countdown clamped
 * to 3 to 10 seconds closes the screen and sends a done event when it ends.
 */
package com.veltetor.homepages.openscreenhot;

import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.GifView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.insertscreen.OperationADNetData;
import com.veltetor.homepages.insertscreen.OperationAdDataPersistenceManager;
import com.veltetor.homepages.openscreen.BaseOpenScreen;
import com.veltetor.utils.HotOpenScreenScheduled;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OperationOpenScreenController extends BaseOpenScreen {

    private HotOpenScreenScheduled scheduler;

    /**
     * 展示图片路径
     */
    private String adImagePath;
    /**
     * 点击跳转链接
     */
    private String adTargetUrl;

    /**
     * 开始展示前的准备工作
     */
    protected abstract void onPrepare();

    /**
     * 广告展示
     */
    protected abstract void onAdShown();

    /**
     * 广告加载失败，展示无效
     */
    protected abstract void onAdUnavailable();

    /**
     * 用户点击跳过
     */
    protected abstract void onJumpClicked();

    /**
     * 广告点击动作
     */
    protected abstract void onAdClickAction();

    /**
     * 关闭操作开屏页
     */
    protected abstract void onBeforeClose();

    protected abstract String getAdCacheDir();

    /**
     * Returns true only when at least one in-window entry has a cached image whose MD5 matches; an
     * empty or missing open_screen_ad_data preference returns false before the stored ad data is
     * read.
     */
    private boolean prepareAdData() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(CompatBrowser.getApplication(),
                "open_screen_ad_data", null))) {
            return false;
        }

        List<String> adImagePathList = new ArrayList<>();
        Map<String, String> adTargetUrlMap = new HashMap<String, String>();
        boolean hasAdCache = false;
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getAdData();
        if (operationADNetData == null || operationADNetData.kaipingHot == null ||
                operationADNetData.kaipingHot.data == null) {
            return false;
        } else {
            List<OperationADNetData.AdBean.OperationDataBean> operationDataBeans = operationADNetData.kaipingHot.data;
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            for (OperationADNetData.AdBean.OperationDataBean operationDataBean : operationDataBeans) {
                String adImageUrl = operationDataBean.img;
                if (TextUtils.isEmpty(adImageUrl) || !URLUtil.isValidUrl(adImageUrl)) {
                    continue;
                }
                //获取当前日期,如果是有效数据,则取文件绝对路径
                if (currentTimeSeconds >= operationDataBean.sdate
                        && currentTimeSeconds < operationDataBean.edate) {
                    String adImageFileAbsolutePath = FileUtil.getCachePath(getAdCacheDir(), adImageUrl);
                    if (TextUtils.isEmpty(adImageFileAbsolutePath) || !TextUtils.equals(
                            FileMd5Util.getFileMd5(new File(adImageFileAbsolutePath)), operationDataBean.md5)) {
                        // An image that is missing or whose MD5 differs is requested for download
                        // and skipped, so it is not shown on this start.
                        OperationAdDataPersistenceManager.getInstance().downloadAdImage(adImageUrl, getAdCacheDir(), false);
                        continue;
                    } else {
                        adImagePathList.add(adImageFileAbsolutePath);
                        adTargetUrlMap.put(adImageFileAbsolutePath, operationDataBean.url);
                        hasAdCache = true;
                    }
                } else {
                    //不在有效期内,删除本地缓存文件
                    FileUtil.delete(getAdCacheDir() + FileUtil.getFileName(adImageUrl));
                }
            }

            //选择一张图片展示,并获取点击链接.
            chooseAdImage(adImagePathList, adTargetUrlMap);
        }

        return hasAdCache;
    }

    /**
     * 关闭广告弹窗
     */
    private void closeAd() {
        // The countdown is cancelled even when the screen is no longer showing; the remaining
        // steps run only while it is.
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (!this.isShowing()) {
            return;
        }
        this.onBeforeClose();
        if (activity != null) {
            activity.finish();
        }
    }

    private void skipOpenScreen() {
        onAdUnavailable();
    }

    @Override
    public void setupAd() {
        // Without usable cached data the method returns before attaching any content.
        if (!prepareAdData()) {
            return;
        }
        String adImagePath = getAdImagePath();
        if (TextUtils.isEmpty(adImagePath)) {
            return;
        }

        GifView imageView = contentView.findViewById(R.id.open_screen_image);

        try {
            File file = new File(getAdImagePath());
            // A missing file, a directory or a failed GIF load all take the unavailable path,
            // which reports onAdUnavailable and closes the screen.
            if (file != null && file.exists() && file.isFile() && imageView.loadGif(file)) {
                //加载广告图片成功
            } else {
                skipOpenScreen();
                closeAd();
                return;
            }
        } catch (Exception ex) {
            skipOpenScreen();
            closeAd();
            return;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            skipOpenScreen();
            closeAd();
            return;
        }

        // Content is attached only after the image has loaded, so a failed image does not leave an
        // empty splash on screen.
        attachContent();

        onPrepare();

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no target URL, taps on the content are ignored and the screen stays until
                // skip or countdown end.
                if (TextUtils.isEmpty(getAdTargetUrl())) {
                    return;
                }

                onAdClickAction();
                closeAd();
            }
        });

        TextView jumpButton = contentView.findViewById(R.id.open_screen_jump);

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJumpClicked();
                closeAd();
            }
        });

        // Defaults to 5 seconds when no hot-start config exists; any value is then clamped, so 0
        // becomes 3 and 15 becomes 10.
        int adDuration = 5;
        OperationADNetData adData = OperationAdDataPersistenceManager.getInstance().getAdData();

        if (adData != null && adData.kaipingHot != null) {
            adDuration = adData.kaipingHot.duration;
        }
        //时长限制在3~10秒之间
        if (adDuration < 3) {
            adDuration = 3;
        } else if (adDuration > 10) {
            adDuration = 10;
        }

        scheduler = new HotOpenScreenScheduled(
                adDuration, 1, jumpButton
        );
        scheduler.start();
        // When the countdown ends, the screen is closed and a done event tagged with adsource
        // operate is sent.
        scheduler.setEndListener(new HotOpenScreenScheduled.EndListener() {
            @Override
            public void onScheduleEnd() {
                closeAd();
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("done").type("openad").pageName("hot").adsource("operate"));
            }
        });
        onAdShown();
    }

    private String getAdImagePath() {
        return adImagePath;
    }

    String getAdTargetUrl() {
        return adTargetUrl;
    }

    private void chooseAdImage(List<String> adImagePathList, Map<String, String> adTargetUrlMap) {
        if (adImagePathList == null || adTargetUrlMap == null) {
            return;
        }

        if (adImagePathList.size() > 0) {
            // Shuffling and taking the first entry picks one cached image at random; the target
            // URL is looked up by that path, so if two entries share an image path the later
            // entry's URL wins.
            Collections.shuffle(adImagePathList);
            //选择一张图片展示,并获取点击链接.
            adImagePath = adImagePathList.get(0);
            if (!TextUtils.isEmpty(adImagePath)) {
                adTargetUrl = adTargetUrlMap.get(adImagePath);
            }
        } else {
            // With no usable image both fields are cleared to empty strings, so no image chosen by
            // an earlier call is reused.
            adImagePath = "";
            adTargetUrl = "";
        }
    }
}
