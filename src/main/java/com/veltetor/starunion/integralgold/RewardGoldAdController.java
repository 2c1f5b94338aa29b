/*
 * Decides whether the reward-gold popup may show an ad today, fetches one, and hands the result to
 * the popup through a static cache and a bus event. fetchAd first clears the cache. It then either
 * publishes null at once, when the limit is reached or there is no main id, or starts an
 * asynchronous fetch whose AdFetchCallback publishes the first non-null item or null. publishAd
 * marks the cache valid before posting, so cacheValid with a null ad means the fetch finished
 * without an ad, while cacheValid false means no result has arrived yet. applyRewardPopUp stores
 * the server's ad settings for later fetches, and recordAdShown raises the per-day count that
 * canShowAd checks.
 */
package com.veltetor.starunion.integralgold;

import android.app.Application;
import android.text.TextUtils;

import com.veltetor.adhome.BusinessAdsFetcherHelper;
import com.veltetor.adhome.ads.model.AdItem;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.DateUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.reward.RewardTaskChecker;
import com.veltetor.starunion.reward.model.StarTaskBean;
import com.veltetor.utils.eventmodel.RewardGoldAdEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 请求弹窗广告信息、管理弹窗展示次数
 */
public class RewardGoldAdController {
    public static final int DEFAULT_MAX_SHOW_TIMES = 3;             //弹窗每日最大显示次数 默认值
    private static final int FETCH_TIMEOUT_MS = 2000;               //广告请求超时时间

    private static final String TAG = "RewardGoldSdkAdController";

    /**
     * Set only by cacheAd and reset only by clearCache; it tells readers whether cachedAd is a
     * finished result even when that result is null.
     */
    private static boolean cacheValid;                              //缓存是否可用
    private static AdItem cachedAd;                                 //广告缓存

    public static void fetchAd() {
        //清空以往缓存
        clearCache();

        //未超过显示次数，配置可用
        if(!canShowAd()) {
            // Publishing null instead of just returning still marks the cache valid and posts an
            // event, so a popup already waiting shows its default content rather than staying
            // empty.
            publishAd(null);
            return;
        }

        String mainAdId = IntegralGoldAdConfig.getMainAdId();
        String subAdId = IntegralGoldAdConfig.getSubAdId();

        LogUtil.debug(TAG,"prepare to fetch ad, ad-id: ["+ mainAdId +","+ subAdId+"]");

        // Without a main id no fetch is made, even when a sub id is stored.
        if(TextUtils.isEmpty(mainAdId)) {
            publishAd(null);
            return;
        }

        // When present, the sub id is the only entry in this fallback list.
        List<String> subAdIdList = new ArrayList<>();

        if(!TextUtils.isEmpty(subAdId)) {
            subAdIdList.add(subAdId);
        }

        TJUtils.trackEvent(new String[]{});

        Application application = CompatBrowser.getApplication();
        BusinessAdsFetcherHelper mHelper = new BusinessAdsFetcherHelper();
        // The fetch is asynchronous; the callback methods below are what later fill the cache for
        // this request.
        mHelper.fetch(application, mainAdId, subAdIdList, 2000L, null, 1, new AdFetchCallback());
    }

    public static boolean isCacheValid() {
        return cacheValid;
    }

    public static AdItem getCachedAd() {
        return cachedAd;
    }

    /**
     * Example: the stored date equals today, the count is 3 and the limit is 3, so 3 >= 3 returns
     * false. A stored date other than today, or no date, skips the check and returns true, which
     * is how the count resets each day.
     */
    public static boolean canShowAd() {
        //读取显示记录，如果当天未超过最大显示次数，直接请求ad信息
        String today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        String showDate = IntegralGoldAdConfig.getShowDate();

        if(TextUtils.equals(today, showDate)) {
            int showTimes = IntegralGoldAdConfig.getShowTimes();
            int maxShowTimes = IntegralGoldAdConfig.getMaxShowTimes();

            if(showTimes >= maxShowTimes) {
                LogUtil.debug(TAG,"ad has shown ["+showTimes+"] times, more than ["+maxShowTimes+"] time");
                return false;
            }
        }

        return true;
    }

    /**
     * Example: the last record is for today with count 2, so the count becomes 3. A record from an
     * earlier day starts again at 1. The date uses the same pattern as canShowAd, so the two
     * comparisons agree.
     */
    public static void recordAdShown() {
        String today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        String showDate = IntegralGoldAdConfig.getShowDate();
        int showTimes = 1;

        if(TextUtils.equals(today, showDate)) {
            showTimes = IntegralGoldAdConfig.getShowTimes() + 1;
        }

        IntegralGoldAdConfig.saveShowRecord(today, showTimes);
    }

    /**
     * Synchronized with cacheAd so the flag and the ad are changed together under the class lock.
     */
    public static synchronized void clearCache() {
        cacheValid = false;
        cachedAd = null;
    }

    /**
     * 写入ad缓存
     *
     * @param ad null表示拉取失败
     */
    public static synchronized void cacheAd(AdItem ad) {
        LogUtil.debug(TAG, "write ad to cache: " + (ad == null ? "null" : ad.getTitle()));
        cacheValid = true;
        cachedAd = ad;
    }

    /**
     * 保存广告配置信息
     *
     * @param rewardBean 领金币结果信息
     */
    public static void applyRewardPopUp(StarTaskBean.RewardBean rewardBean) {
        if (rewardBean == null) return;

        //非积分领金币任务，不处理
        if (!RewardTaskChecker.check(rewardBean.taskId)) return;

        StarTaskBean.RewardBean.PopUp popUp = rewardBean.popUp;
        //如果未返回广告信息，则清楚以往广告配置
        if (popUp == null) {
            // A reward without popup data removes the stored ids, so later fetchAd calls stop at
            // the empty main-id check.
            IntegralGoldAdConfig.clearAdConfig();
            return;
        }

        //保存广告配置信息
        IntegralGoldAdConfig.saveAdConfig(popUp.mainId, popUp.subId, popUp.adNum);
    }

    /**
     * Every outcome other than a usable item publishes null: an empty list, only null items, a
     * failure, a missing id or a timeout. This lets the popup fall back to its default content.
     */
    public static class AdFetchCallback implements BusinessAdsFetcherHelper.ADFetchListener {
        @Override
        public void onADFetchSuccess(List<AdItem> list) {
            if (list == null || list.size() == 0) {
                publishAd(null);
                return;
            }

            AdItem itemTemp = list.get(0);

            // The list is scanned only when the first element is null; the loop starts again at
            // index 0, which is skipped because it is null.
            if (itemTemp == null && list.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    itemTemp = list.get(i);
                    if (itemTemp != null) {
                        break;
                    }
                }
            }

            //无可用广告
            if (itemTemp == null) {
                publishAd(null);
                return;
            }

            LogUtil.debug(TAG, "fetch ad successfully: " + itemTemp.getTitle());

            publishAd(itemTemp);
        }

        @Override
        public void onADFetchFail(Throwable throwable) {
            publishAd(null);
            TJUtils.trackEvent(new String[]{});
        }

        @Override
        public void onADNoId() {
            publishAd(null);
        }

        @Override
        public void onADTimeOut() {
            publishAd(null);
            TJUtils.trackEvent(new String[]{});
        }
    }

    /**
     * The result is in the cache before the event is posted, so a dialog created later can read it
     * in showContent, while a dialog already showing gets it through the event.
     */
    private static void publishAd(AdItem ad) {
        cacheAd(ad);

        RewardGoldAdEvent event = null;

        if (ad != null) {
            event = new RewardGoldAdEvent(ad);
        } else {
            event = new RewardGoldAdEvent(null);
        }

        BusProvider.getInstance().post(event);
    }
}
