/*
 * Shows an operation-run insert-screen image over the inherited container. displayAd picks one
 * cached, in-date, MD5-checked image at random, inflates the layout without attaching it, loads
 * the image and starts a scale animation, then records the show time and increments the stored
 * own-ad count that InsertScreenManager caps. The view is attached only when the handler delivers
 * MSG_REPORT_EXPOSURE, which also sends exposure statistics, and the close button appears after
 * the animation ends via MSG_SHOW_CLOSE. A tap on the image dismisses the ad and opens its link
 * according to jumpType; the close button dismisses without opening anything.
 */
package com.veltetor.homepages.insertscreen;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.HandlerUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.widget.GifView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.gamepark.AppLauncher;
import com.veltetor.utils.Constants;
import com.veltetor.utils.UrlLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运营插屏广告
 */

public class OwnInsertScreenController extends BaseInsertScreenController
        implements IInsertScreenController,
        HandlerUtils.OnReceiveMessageListener, View.OnClickListener {
    /**
     * Handler message ids: the first attaches the view and reports exposure, the second reveals
     * the close button.
     */
    private static final int MSG_REPORT_EXPOSURE = 0;
    private static final int MSG_SHOW_CLOSE = 1;
    /**
     * jumpType values matched in onAdClicked; any other value opens the URL through the activity.
     */
    private static final String AD_TYPE_LINK = "2";//自定义跳转链接
    private static final String AD_TYPE_GAME = "3";//自定义跳转游戏内容

    private RelativeLayout adLayout;
    private GifView adImageView;
    private ImageView closeButton;
    private File adFile;
    private String imagePath;
    private String clickUrl;
    private String jumpType;
    private HandlerUtils.DelayedMessageHandler messageHandler;
    /**
     * Set once an image has loaded in displayAd, together with showing.
     */
    protected boolean adShown;

    private boolean showing;


    @Override
    public void unRegisterListener() {
        //暂无
    }

    /**
     * 开始放大动画，动画结束后展示关闭按钮
     */
    private void playEnlargeAnimation() {
        // The 300 ms duration set here replaces whatever the animation resource declares. The end
        // callback sends MSG_SHOW_CLOSE only if messageHandler exists by then; displayAd assigns
        // it right after this call.
        if (adImageView != null && closeButton != null) {
            Animation scaleAnimation = AnimationUtils.loadAnimation(CompatBrowser.getApplication(),
                    R.anim.scale_enlarge);
            scaleAnimation.setDuration(300);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessage(MSG_SHOW_CLOSE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            adImageView.startAnimation(scaleAnimation);
        }
    }

    /**
     * 获取广告图片文件
     */
    private File resolveAdFile() {
        // Returns the File for imagePath at once when it is an existing regular file; a non-empty
        // path that is not still yields a File, and null comes back only for an empty path or a
        // throw before construction.
        File file = null;
        try {
            String path = getImagePath();
            if (!TextUtils.isEmpty(getImagePath())) {
                file = new File(path);
                if (file.exists() && file.isFile()) {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
        return file;
    }

    private String getImagePath() {
        return imagePath;
    }

    private String getClickUrl() {
        return clickUrl;
    }

    /**
     * 广告第一次展示时调用
     */
    private void reportExposure() {
        // Attaching happens here rather than in displayAd, so the view becomes visible only when
        // the handler processes MSG_REPORT_EXPOSURE.
        addAdView();
        //数据采集
        TJUtils.logEvent(new String[]{"chaping_exposure"});
        TJUtils.trackEvent(new String[]{});
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                .type("screenad").adsource("operate")
                .requestType(getJumpType()).presentLink(getClickUrl()));
    }

    /**
     * 移除广告视图
     */
    private void removeAdView() {
        // The getParent check makes removal a no-op when the layout was never attached or is
        // already gone.
        if (container != null && adLayout != null && adLayout.getParent() != null) {
            container.removeView(adLayout);
        }
    }

    /**
     * Shared exit for close, click and load failure: detaches the view, drops the file reference
     * and calls notifyDismissed.
     */
    private void dismissAd() {
        removeAdView();
        clearAdFile();
        notifyDismissed();
    }


    /**
     * Keeps cached chaping materials that have a valid image URL, lie inside their date window
     * (seconds, sdate inclusive, edate exclusive) and have a local file whose MD5 matches. Expired
     * materials lose their cached file, and in-window ones without a matching file start a
     * download so they can qualify on a later call. Returns true if any material was kept;
     * chooseAd runs whenever chaping data exists, even with nothing kept.
     */
    private boolean loadAdData() {
        //获取本地缓存的广告数据
        OperationADNetData cacheNetData = OperationAdDataPersistenceManager.getInstance().getCachedData();
        List<String> imagePathList = new ArrayList<>();
        Map<String, String> imageUrlMap = new HashMap<>();

        boolean hasEffective = false;
        if (cacheNetData != null && cacheNetData.chaping != null && cacheNetData.chaping.data != null) {
            List<OperationADNetData.AdBean.OperationDataBean> chapingDatas = cacheNetData.chaping.data;
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            for (OperationADNetData.AdBean.OperationDataBean dataBean : chapingDatas) {
                String imgUrl = dataBean.img;
                //素材地址有效，md5验证通过，且在有效期内
                if (!TextUtils.isEmpty(imgUrl) && URLUtil.isValidUrl(imgUrl)) {
                    if (currentTimeMillis < dataBean.sdate || currentTimeMillis >= dataBean.edate) {
                        FileUtil.deleteFile(Constants.AdPositionIds.getAdImageDir() +
                                FileUtil.getFileName(imgUrl));
                    } else {
                        String filePath = FileUtil.getFilePath(Constants.AdPositionIds.getAdImageDir(), imgUrl);
                        if (!TextUtils.isEmpty(filePath) && TextUtils.equals
                                (FileMd5Util.getFileMd5(new File(filePath)), dataBean.md5)) {
                            imagePathList.add(filePath);
                            // One map holds both kinds of entry: the bare path maps to the click
                            // URL and the path prefixed with jumpType maps to the jump type, so
                            // path P gives keys P and jumpTypeP.
                            imageUrlMap.put(filePath, dataBean.url);
                            imageUrlMap.put("jumpType" + filePath, dataBean.jumpType);
                            hasEffective = true;

                        } else {
                            OperationAdDataPersistenceManager.getInstance().downloadAdImage(
                                    imgUrl, Constants.AdPositionIds.getAdImageDir(), true);
                        }
                    }
                }
            }
            chooseAd(imagePathList, imageUrlMap);
        }

        return hasEffective;
    }

    private void onAdClicked() {
        // Does nothing without a click URL or a usable activity. The ad is dismissed before the
        // link opens; AD_TYPE_LINK goes to openLink, AD_TYPE_GAME to openH5Page and anything else
        // to openUrl.
        if (!TextUtils.isEmpty(getClickUrl()) && ActivityUtil.isActivityAvailable(activity)) {
            dismissAd();
            TJUtils.logEvent(new String[]{"chaping_click_" + getClickUrl()});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").
                    type("screenad").adsource("operate").
                    requestType(getJumpType()).presentLink(getClickUrl()));
            if (TextUtils.equals(getJumpType(), AD_TYPE_LINK)) {
                UrlLauncher.openLink(getClickUrl(), null);
            } else if (TextUtils.equals(getJumpType(), AD_TYPE_GAME)) {
                AppLauncher.openH5Page(getClickUrl());
            } else {
                UrlLauncher.openUrl(activity, getClickUrl());
            }
        }
    }

    private void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void clearAdFile() {
        if (adFile != null) {
            adFile = null;
        }
    }

    /**
     * 添加广告视图，只有真正展示时才调用
     */
    private void addAdView() {
        // Adds only an unattached layout, so a repeated exposure message cannot add it twice.
        if (container != null && adLayout != null && adLayout.getParent() == null) {
            container.addView(adLayout);
        }
    }

    @Override
    public boolean hasAdshowed() {
        return adShown;
    }

    /**
     * 广告视图是否已添加到容器
     */
    @Override
    public boolean isAdContainerViewExit() {
        // True once the layout is attached; displayAd uses it to avoid inflating a second copy.
        return adLayout != null && adLayout.getParent() != null;
    }

    @Override
    public boolean isAdshowingNow() {
        return showing;
    }

    @Override
    public void displayAd() {
        //如果广告数据和广告容器view已经存在，广告view已经添加不再重复添加，直接return
        if (loadAdData()) {
            if (isAdContainerViewExit())
                return;
            if (!TextUtils.isEmpty(getImagePath()) && container != null && ActivityUtil.isActivityAvailable(activity)) {
                adLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.insert_screen_layout,
                        container, false);
                bindViews(container);
                adFile = resolveAdFile();
                if (adFile == null) {
                    dismissAd();
                } else {
                    // Only a successful load starts the animation, creates the handler and posts
                    // the exposure message; otherwise the ad is dismissed at once.
                    if (adImageView.loadFile(adFile)) {
                        playEnlargeAnimation();
                        messageHandler = new HandlerUtils.DelayedMessageHandler(this);
                        messageHandler.sendEmptyMessage(MSG_REPORT_EXPOSURE);
                        showing = true;
                        adShown = true;

                        PreferenceUtils.putLong(CompatBrowser.getApplication(),
                                "insert_screen_ad_show_time",
                                System.currentTimeMillis());
                        // The show time and own count written here are what
                        // InsertScreenManager.pickController reads for the interval and daily cap;
                        // a stored count of 2 becomes 3.
                        int count = PreferenceUtils.getInt(CompatBrowser.getApplication(),
                                "insert_screen_own_ad_count",
                                0);
                        PreferenceUtils.putInt(CompatBrowser.getApplication(),
                                "insert_screen_own_ad_count",

                                ++count
                        );
                    } else {
                        dismissAd();
                    }
                }
            }
        }
    }

    public String getJumpType() {
        return this.jumpType;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Ids other than the two constants are ignored.
        switch (msg.what) {
            case MSG_REPORT_EXPOSURE:
                reportExposure();
                break;
            case MSG_SHOW_CLOSE:
                showCloseButton();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses and logs a close; the image runs onAdClicked and logs a click
        // even when onAdClicked returned early for lack of a URL or activity.
        switch (v.getId()) {
            case R.id.ad_insert_delete:
                dismissAd();
                TJUtils.logEvent(new String[]{"chaping_close"});
                TJUtils.logEvent(new String[]{"chaping_close_yunying"});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("close")
                        .type("screenad").adsource("operate"));
                break;
            case R.id.ad_insert_screen_image_view:
                onAdClicked();
                TJUtils.logEvent(new String[]{"chaping_click"});
                TJUtils.logEvent(new String[]{"chaping_click_yunying"});
                break;
        }
    }

    /**
     * 轮播图片选择策略，目前是随机的
     *
     * @param imagePathList 图片地址集合
     * @param imageUrlMap   点击跳转图片地址集合
     */
    private void chooseAd(List<String> imagePathList, Map<String, String> imageUrlMap) {
        // Picks one kept image at random by shuffling and taking the first, so with paths A and B
        // each has an even chance. With an empty list all three fields become empty, which makes
        // displayAd skip inflation.
        if (imagePathList == null || imageUrlMap == null) {
            return;
        }
        if (imagePathList.size() > 0) {
            Collections.shuffle(imagePathList);
            imagePath = imagePathList.get(0);
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            clickUrl = imageUrlMap.get(imagePath);
            jumpType = imageUrlMap.get("jumpType" + imagePath);
        } else {
            imagePath = "";
            clickUrl = "";
            jumpType = "";
        }
    }

    private void bindViews(ViewGroup parent) {
        // parent is only null-checked; the views are looked up in adLayout, so this must run after
        // adLayout is inflated.
        if (parent == null) {
            return;
        }
        adImageView = (GifView) adLayout.findViewById(R.id.ad_insert_screen_image_view);
        adImageView.setMaxSize(ResourceUtils.getDimensionPixelSize(
                CompatBrowser.getApplication(),
                R.dimen.insert_screen_max_w),
                ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(),
                        R.dimen.insert_screen_max_h));
        closeButton = (ImageView) adLayout.findViewById(R.id.ad_insert_delete);
        closeButton.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        // The empty listener makes the layout consume taps around the image instead of passing
        // them to the views beneath.
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
    }
}
