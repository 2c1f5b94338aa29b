/*
 * Decides whether a hot-start splash ad may be shown and builds the controller that shows it.
 * shouldShowHotAd reads the last-show timestamps and today's per-type counts from preferences,
 * clearing the counts on a new day. It approves only when the configured interval has passed,
 * today's total is under the limit and the network is up. getController then prunes the hot-start
 * rules in place and, when several remain, ranks them by shown count per unit of proportion. The
 * count fields are filled by shouldShowHotAd, so it must run before ranking, which getController
 * does.
 */
package com.veltetor.homepages.openscreenhot;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.insertscreen.OperationADNetData;
import com.veltetor.homepages.insertscreen.OperationAdDataPersistenceManager;
import com.veltetor.homepages.openscreen.BaseOpenScreen;
import com.veltetor.homepages.openscreen.IOpenScreenController;
import com.veltetor.utils.Constants;
import com.veltetor.utils.eventmodel.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HotOpenScreenManager {
    // Ad type constants
    private static final String ownAdType = "";
    private static final String businessAdType = "";
    private static final String baiduAdType = "baidu";
    private static final String gdtAdType = "";

    /**
     * A rule's adtype must equal one of these entries exactly for isValidRule to keep it.
     */
    private static final String[] validAdTypes = new String[]{
        "", "", "", ""
    };

    private static HotOpenScreenManager instance;

    /**
     * Today's shown counts per ad type, loaded by shouldShowHotAd and read by createCalculateRule
     * when ranking rules. They keep old values until shouldShowHotAd runs again.
     */
    private int ownAdCount;
    private int baiduAdCount;
    private int gdtAdCount;
    private int businessAdCount;
    /**
     * Epoch-millisecond times of the last hot-start and cold-start splash shows, 0 when never
     * stored. They are reloaded at the start of each shouldShowHotAd call.
     */
    private long hotShowTime;
    private long openScreenShowTime;

    private HotOpenScreenManager() {
    }

    public static HotOpenScreenManager getInstance() {
        if (instance == null) {
            instance = new HotOpenScreenManager();
        }
        return instance;
    }

    /**
     * Prunes data.kaipingHot.rules in place and returns that same list, so the data object also
     * sees the shorter list. It returns null when any link in the chain is null. Unlike
     * filterRules, it does not check cached material for own-ad rules.
     */
    public static List<OperationADNetData.AdBean.RuleBean> getValidRules(OperationADNetData data) {
        if (data != null && data.kaipingHot != null && data.kaipingHot.rules != null) {
            // Iterator.remove is needed because removing from the list inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator iterator = data.kaipingHot.rules.iterator();
            while (iterator.hasNext()) {
                OperationADNetData.AdBean.RuleBean bean = (OperationADNetData.AdBean.RuleBean) iterator.next();
                if (!isValidRule(bean)) {
                    iterator.remove();
                }
            }
            return data.kaipingHot.rules;
        }
        return null;
    }

    public static List<OperationADNetData.AdBean.RuleBean> filterRules(OperationADNetData data) {
        if (data != null && data.kaipingHot != null && data.kaipingHot.rules != null) {
            Iterator iterator = data.kaipingHot.rules.iterator();
            while (iterator.hasNext()) {
                OperationADNetData.AdBean.RuleBean bean = (OperationADNetData.AdBean.RuleBean) iterator.next();
                // Own-ad rules need a usable cached image. hasValidMaterial runs once per own-ad
                // rule, so its downloads and deletions repeat for each such rule.
                if (TextUtils.equals(ownAdType, bean.adtype)) {
                    if (!hasValidMaterial(data.kaipingHot)) {
                        iterator.remove();
                        // Skipping isValidRule matters here: the rule is already removed, and a
                        // second iterator.remove would throw IllegalStateException.
                        continue;
                    }
                }
                if (!isValidRule(bean)) {
                    iterator.remove();
                }
            }
            return data.kaipingHot.rules;
        }
        return null;
    }

    private static boolean isValidRule(OperationADNetData.AdBean.RuleBean bean) {
        // A rule passes only with a positive proportion, a non-empty adtype and an adtype listed
        // in validAdTypes. Rules with proportion 0 or below are dropped.
        if (bean != null && bean.proportion > 0 && !TextUtils.isEmpty(bean.adtype)) {
            for (String validType : validAdTypes) {
                if (TextUtils.equals(validType, bean.adtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when at least one item is inside its date window and its cached file's MD5
     * equals item.md5. In-window items without a matching cache trigger a download. Items outside
     * the window, whether not yet started or already ended, have their local file deleted.
     */
    private static boolean hasValidMaterial(OperationADNetData.AdBean data) {
        if (data != null && data.data != null && data.data.size() != 0) {
            boolean hasValid = false;
            // sdate and edate are compared in seconds, hence the division. For example, with sdate
            // 1000, edate 2000 and now at 1500 s, the item is in its window.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            for (OperationADNetData.AdBean.OperationDataBean item : data.data) {
                String imgUrl = item.img;
                String localPath = FileUtil.getLocalFilePath(Constants.AdPositionIds.getImageCacheDir(), imgUrl);
                // The window is half-open: sdate is included and edate is excluded.
                if (currentTimeMillis >= item.sdate && currentTimeMillis < item.edate) {
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        String localMd5 = FileMd5Util.getFileMd5(file);
                        String netMd5 = item.md5;
                        if (TextUtils.equals(localMd5, netMd5)) {
                            hasValid = true;
                            continue;
                        }
                    }
                    // Whatever the download does, this item does not set hasValid on this call. It
                    // can count on a later call once its file's MD5 matches.
                    OperationAdDataPersistenceManager.getInstance()
                            .downloadImage(imgUrl, Constants.AdPositionIds.getImageCacheDir(), false);
                    continue;
                }
                // 素材已过期，删除本地文件
                String filePath = Constants.AdPositionIds.getImageCacheDir() + FileUtil.getFileNameFromUrl(imgUrl);
                FileUtil.deleteFile(filePath);
            }
            return hasValid;
        }
        return false;
    }

    /**
     * Returns null when the ad is not ready or no rule yields a controller. Each failing path logs
     * the general false event plus one naming the reason: invalid, empty or notmatch.
     */
    public IOpenScreenController getController() {
        OperationADNetData data = OperationAdDataPersistenceManager.getInstance().getAdData();
        IOpenScreenController controller = null;
        // Besides the yes/no answer, this call loads today's per-type counts that
        // createCalculateRule uses below.
        boolean isHotSplashAdReady = shouldShowHotAd();
        if (isHotSplashAdReady) {
            // filterRules removes entries from the rule list inside the object returned by
            // getAdData, not from a copy made here.
            List<OperationADNetData.AdBean.RuleBean> rules = filterRules(data);
            if (rules != null && !rules.isEmpty()) {
                if (rules.size() == 1) {
                    OperationADNetData.AdBean.RuleBean ruleBean = rules.get(0);
                    controller = createController(ruleBean.adtype, ruleBean.url);
                } else {
                    // Each rule's round is its type's count divided by its proportion, using
                    // integer division. For example, count 4 with proportion 2 gives 2, and count
                    // 1 with proportion 1 gives 1. The second rule sorts first, since the most
                    // under-served type goes first.
                    List<CalculateRule> calculateRules = new ArrayList<>();
                    int index = 0;
                    while (index < rules.size()) {
                        OperationADNetData.AdBean.RuleBean bean = rules.get(index);
                        // The list index is passed as netPriority, so among equal rounds the rule
                        // listed earlier wins.
                        CalculateRule calculateRule = createCalculateRule(bean.adtype, bean.proportion, index, bean.url);
                        // Types that createCalculateRule does not recognise come back null and are
                        // left out of the ranking.
                        if (calculateRule != null && calculateRule.adType != null) {
                            calculateRules.add(calculateRule);
                        }
                        ++index;
                    }
                    Collections.sort(calculateRules);
                    CalculateRule calculateRule = calculateRules.get(0);
                    controller = createController(calculateRule.adType, calculateRule.url);
                    // If the ranked winner yields no controller, the first listed rule is tried as
                    // a fallback.
                    if (controller == null) {
                        OperationADNetData.AdBean.RuleBean ruleBean = rules.get(0);
                        controller = createController(ruleBean.adtype, ruleBean.url);
                    }
                }

                if (controller == null) {
                    TJUtils.logEvent(new String[]{"kaiping_hotstart_adruledetail_false"});
                    TJUtils.logEvent(new String[]{"kaiping_hotstart_adruledetail_false_notmatch"});
                }
            } else {
                TJUtils.logEvent(new String[]{"kaiping_hotstart_adruledetail_false_empty"});
                TJUtils.logEvent(new String[]{"kaiping_hotstart_adruledetail_false"});
            }
        } else {
            TJUtils.logEvent(new String[]{"kaiping_hotstart_adruledetail_false_invalid"});
            TJUtils.logEvent(new String[]{"kaiping_hotstart_adruledetail_false"});
        }

        return controller;
    }

    /**
     * Pairs a rule with today's shown count for its type. Constants are checked in the order own,
     * baidu, gdt, business, and the first equal one wins. An unrecognised type returns null.
     */
    private CalculateRule createCalculateRule(String adType, int netCount, int netPriority, String url) {
        CalculateRule calculateRule = null;
        if (adType != null) {
            if (TextUtils.equals(ownAdType, adType)) {
                calculateRule = new CalculateRule(ownAdType, ownAdCount, netCount, netPriority, url);
            } else if (TextUtils.equals(baiduAdType, adType)) {
                calculateRule = new CalculateRule(baiduAdType, baiduAdCount, netCount, netPriority, url);
            } else if (TextUtils.equals(gdtAdType, adType)) {
                calculateRule = new CalculateRule(gdtAdType, gdtAdCount, netCount, netPriority, url);
            } else if (TextUtils.equals(businessAdType, adType)) {
                calculateRule = new CalculateRule(businessAdType, businessAdCount, netCount, netPriority, url);
            }
        }
        return calculateRule;
    }

    /**
     * round is localCount / netCount using integer division, so count 3 with proportion 2 gives 1.
     * It stays 0 when netCount is 0.
     */
    private class CalculateRule implements Comparable<CalculateRule> {
        public String adType;
        public int localCount;
        public int netCount;
        public int netPriority;
        public int round;
        public String url;

        public CalculateRule(String adType, int localCount, int netCount, int netPriority, String url) {
            this.adType = adType;
            this.localCount = localCount;
            this.netCount = netCount;
            this.netPriority = netPriority;
            this.url = url;
            if (netCount != 0) {
                round = localCount / netCount;
            }
        }

        /**
         * Sorting puts the lowest round first. On equal rounds, the lower netPriority, meaning the
         * earlier rule, comes first.
         */
        @Override
        public int compareTo(@NonNull CalculateRule anotherCalcRule) {
            if (round > anotherCalcRule.round) {
                return 1;
            } else if (round < anotherCalcRule.round) {
                return -1;
            } else if (netPriority > anotherCalcRule.netPriority) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Two rules are equal when their adType matches, whatever their counts, priority or
            // url.
            return obj != null && obj instanceof CalculateRule && TextUtils.equals(adType, ((CalculateRule) obj).adType);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return "CalculateRule{" +
                "adType='" + adType + '\'' +
                ", localCount=" + localCount +
                ", netCount=" + netCount +
                ", netPriority=" + netPriority +
                ", round=" + round +
                ", url=" + url +
                '}';
        }
    }

    /**
     * Maps an adtype to a new controller, checking constants in the same order as
     * createCalculateRule. Each match logs two tracking events first. Returns null for a null or
     * unrecognised type.
     */
    private IOpenScreenController createController(String adType, String url) {
        BaseOpenScreen controller = null;
        if (adType != null) {
            if (TextUtils.equals(ownAdType, adType)) {
                TJUtils.trackEvent(new String[]{});
                TJUtils.trackEvent(new String[]{});
                controller = new OwnAdController();
            } else if (TextUtils.equals(baiduAdType, adType)) {
                TJUtils.trackEvent(new String[]{});
                TJUtils.trackEvent(new String[]{});
                controller = new BaiduAdController();
            } else if (TextUtils.equals(gdtAdType, adType)) {
                TJUtils.trackEvent(new String[]{});
                TJUtils.trackEvent(new String[]{});
                controller = new GdtAdController();
            } else if (TextUtils.equals(businessAdType, adType)) {
                TJUtils.trackEvent(new String[]{});
                TJUtils.trackEvent(new String[]{});
                controller = new BusinessAdController();
            }
        }
        return controller;
    }

    /**
     * 判断本次热启动是否满足展示开屏广告的条件
     * @return 满足条件返回 true
     */
    boolean shouldShowHotAd() {
        Application app = CompatBrowser.getApplication();
        // The timestamps are loaded before clearExpiredAdCounts because it reads hotShowTime to
        // detect a new day.
        hotShowTime = PreferenceUtils.getLong(app, "hot_open_screen_ad_show_time", 0L);
        openScreenShowTime = PreferenceUtils.getLong(app, "open_screen_ad_show_time", 0L);

        // 1.跨天时清除已统计的各类型广告展示次数
        clearExpiredAdCounts();

        // 2.读取当日各类型广告已展示的次数
        boolean isReady = false;
        // Counts are read after clearing, so on a new day the removed keys fall back to the
        // default 0.
        ownAdCount = PreferenceUtils.getInt(app, "hot_open_screen_own_ad_count", 0);
        baiduAdCount = PreferenceUtils.getInt(app, "hot_open_screen_baidu_ad_count", 0);
        gdtAdCount = PreferenceUtils.getInt(app, "hot_open_screen_gdt_ad_count", 0);
        businessAdCount = PreferenceUtils.getInt(app, "hot_open_screen_business_ad_count", 0);

        // 3.展示条件：
        // 距离上次热启动或冷启动开屏展示已间隔 frequency 分钟
        // 当日已展示总次数小于 totalTimes
        // 网络可用
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getAdData();
        long currentTime = System.currentTimeMillis();
        // The interval runs from the later of the two shows, so either a hot or a cold splash
        // restarts it. If both are 0, shortTime is the current time and the interval always
        // passes.
        long maxTime = hotShowTime > openScreenShowTime ? hotShowTime : openScreenShowTime;
        long shortTime = Math.abs(currentTime - maxTime);
        if (operationADNetData != null && operationADNetData.kaipingHot != null && NetworkUtils2.isNetworkAvailable(app)) {
            // frequency is configured in minutes and converted to milliseconds. For example, 30
            // gives 1,800,000 ms. A show 10 minutes ago (600,000 ms) is then too recent.
            int frequency = operationADNetData.kaipingHot.frequency * 60 * 1000;
            int totalTimes = operationADNetData.kaipingHot.totalTimes;
            // The limit applies to the sum of all types. A totalTimes of 0 or less never allows a
            // show.
            int showTimes = ownAdCount + baiduAdCount + gdtAdCount + businessAdCount;
            if (shortTime >= frequency && showTimes < totalTimes) {
                isReady = true;
            }
        }

        return isReady;
    }

    /**
     * This check runs filterRules too, with the same side effects: the rule list is pruned and
     * images are downloaded or deleted.
     */
    boolean hasValidRules() {
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getAdData();
        List<OperationADNetData.AdBean.RuleBean> rules = filterRules(operationADNetData);
        return rules != null && !rules.isEmpty();
    }

    /**
     * Uses 5 when no hot-start config exists, then clamps the value to 3 through 10. For example,
     * a configured 0 becomes 3 and 15 becomes 10.
     */
    public int getDuration() {
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getAdData();
        int duration = 5;
        if (operationADNetData != null && operationADNetData.kaipingHot != null) {
            duration = operationADNetData.kaipingHot.duration;
        }
        if (duration < 3) {
            duration = 3;
        } else if (duration > 10) {
            duration = 10;
        }
        return duration;
    }

    /**
     * 从未展示过或跨天时，清除已统计的各类型广告展示次数
     */
    private void clearExpiredAdCounts() {
        // Both branches remove the same four count keys; only the trigger differs: never shown
        // (timestamp 0) or a different calendar day per DateUtils.isSameDay. The timestamps are
        // left as they are. This class only reads and clears these preference values and never
        // writes them.
        long currentTime = System.currentTimeMillis();
        if (hotShowTime == 0L) {
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_baidu_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_own_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_gdt_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_business_ad_count");
        } else if (!DateUtils.isSameDay(new Date(currentTime), new Date(hotShowTime))) { // 这一次和上一次不是同一天内
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_baidu_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_own_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_gdt_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(), "hot_open_screen_business_ad_count");
        }
    }
}
