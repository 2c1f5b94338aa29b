/*
 * Decides which splash-screen ad controller, if any, to build at startup. createController first
 * reloads the last show time and the per-type daily show counts from preferences, clearing the
 * counts when the day has changed. It then checks the operation data, the Wi-Fi state, the minimum
 * interval and the daily total, and filters the configured rules. With several rules, each is
 * wrapped in a CalculateRule whose round is today's shows divided by its proportion, and the
 * lowest round wins, so types are shown roughly in proportion. createControllerForType maps the
 * chosen type to a concrete controller, and getDuration clamps the display time to 3 through 10
 * seconds.
 */
package com.veltetor.homepages.openscreen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.insertscreen.OperationADNetData;
import com.veltetor.homepages.insertscreen.OperationAdDataPersistenceManager;
import com.veltetor.utils.Constants;
import com.veltetor.utils.eventmodel.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OpenScreenManager {
    private static final String OWN_AD_TYPE = "";
    private static final String BAIDU_AD_TYPE = "baidu";
    private static final String GDT_AD_TYPE = "";
    private static final String BUSINESS_AD_TYPE = "";
    private static final String GUIDE_NOVEL_AD_TYPE = "guide_novel";  //小说引导页(特殊处理 不参与轮询)广告类型

    /**
     * Whitelist consulted by isRuleValid: a rule whose adtype equals none of these entries is
     * dropped from the rule list.
     */
    private static final String[] AD_TYPES = {"", "", "", ""};


    /**
     * Created on the first getInstance call and reused afterwards, so the count fields below
     * persist between createController calls.
     */
    private static OpenScreenManager instance;

    /**开屏广告展示时间*/
    private long adShowTime;
    /**百度开屏广告当天展示次数*/
    private int baiduAdCount;
    /**自有开屏广告当天展示次数*/
    private int ownAdCount;
    /**广点通广告当天展示次数*/
    private int gdtAdCount;
    /**商业广告当天展示次数*/
    private int businessAdCount;

    /**内部计算权值类*/
    private class CalculateRule implements Comparable<CalculateRule> {
        /**广告类型*/
        public String adType;
        /**当前策略展示次数*/
        public int localCount;
        /**设定策略展示次数最小单元*/
        public int netCount;
        /**广告优先级*/
        public int netPriority;
        /**当前权值*/
        public int round;
        /**广告点击地址*/
        public String url;

        /**
         * round is the integer division of today's shows by the configured proportion. For
         * example, localCount 5 and netCount 2 give round 2. A netCount of 0 leaves round at 0,
         * but rules that reach here from getValidRules always have a proportion above 0.
         */
        public CalculateRule(String type, int localCount, int netCount, int netPriority, String url) {
            this.adType = type;
            this.localCount = localCount;
            this.netCount = netCount;
            this.netPriority = netPriority;
            this.url = url;
            if (netCount != 0) {
                this.round = localCount / netCount;
            }
        }

        @Override
        public int compareTo(@NonNull CalculateRule another) {
            // A lower round sorts first. On equal rounds the lower netPriority, which is the
            // rule's list index, sorts first. So with rounds 1, 1 and 0 at indexes 0, 1 and 2, the
            // order becomes index 2, then 0, then 1.
            return round <= another.round ? (round < another.round ? -1 : netPriority <= another.netPriority ? -1 : 1) : 1;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality looks only at adType, so two rules of the same type compare equal whatever
            // their counts or URLs.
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

    private OpenScreenManager() {

    }

    /**
     * 获取操作数据中的开屏广告规则
     * @return
     */
    public static @Nullable
    List<OperationADNetData.AdBean.RuleBean> getValidRules(OperationADNetData data) {
        // Removes entries in place from data.kaiping.rules, so the caller's data object is
        // changed. Returns null when the data, kaiping or the rule list is null, and may return an
        // empty list.
        List<OperationADNetData.AdBean.RuleBean> rules = null;
        if (data != null && data.kaiping != null) {
            rules = data.kaiping.rules;
            if (rules != null) {
                Iterator<OperationADNetData.AdBean.RuleBean> it = rules.iterator();
                while (it.hasNext()) {
                    OperationADNetData.AdBean.RuleBean rule = it.next();
                    if (TextUtils.equals(OWN_AD_TYPE, rule.adtype)) {
                        // For this type the rule is kept only if some image item is in its time
                        // window with a matching cached file. hasValidOperationData may also start
                        // downloads or delete files as a side effect.
                        if (!hasValidOperationData(data.kaiping)) {
                            /**自有开屏广告：当前时间内无可展示的开屏数据时移除该条规则*/
                            it.remove();
                            // Skips isRuleValid for a rule that was just removed, since a second
                            // it.remove() on the same element would throw IllegalStateException.
                            continue;
                        }
                    }
                    if (!isRuleValid(rule)) {
                        it.remove();
                    }
                }
            }
        }
        return rules;
    }

    public static OpenScreenManager getInstance() {
        if (instance == null) {
            instance = new OpenScreenManager();
        }
        return instance;
    }

    public IOpenScreenController createController() {
        // The show time must be loaded before resetDailyCounts, which compares it with the current
        // date.
        this.adShowTime = PreferenceUtils.getLong(CompatBrowser.getApplication(), "open_screen_ad_show_time", 0L);
        //根据开屏展示时间重置当日开屏对应的显示次数--若时间跨天则展示次数为0
        resetDailyCounts();
        //记录各种开屏的展示次数变量初始化
        ownAdCount = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_own_ad_count", 0);
        // The counts are read after the reset, so any count removed from preferences comes back as
        // the default 0.
        baiduAdCount = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_baidu_ad_count", 0);
        gdtAdCount = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_gdt_ad_count", 0);
        businessAdCount = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_business_ad_count", 0);
        //操作推荐数据持久化管理类，获取操作数据
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getOperationData();
        //当前时间与广告展示时间差--用于判断开屏展示间隔
        long timeInterval = Math.abs(System.currentTimeMillis() - adShowTime);
        //配置信息不为空 && WIFI状态 && 满足展示间隔(分钟) && 未超过总展示次数
        boolean openScreenAvailable = operationADNetData != null && operationADNetData.kaiping != null && NetworkUtils2.isWifiConnected(CompatBrowser.getApplication())
                && timeInterval >= operationADNetData.kaiping.frequency * 60 * 1000 && ownAdCount + baiduAdCount + gdtAdCount + businessAdCount < operationADNetData.kaiping.totalTimes;

        IOpenScreenController controller = null;
        if (openScreenAvailable) {//开屏总数据可用
             //获取有效的开屏轮询规则
            List<OperationADNetData.AdBean.RuleBean> rules = getValidRules(operationADNetData);
            if (rules != null && !rules.isEmpty()) {
                // With a single rule there is nothing to balance, so its type is used directly
                // whatever today's counts are.
                if (rules.size() == 1) {//规则只有一种
                    OperationADNetData.AdBean.RuleBean rule = rules.get(0);
                    controller = createControllerForType(rule.adtype, rule.url);
                } else {//计算当前各种类型广告的最低权值 以决定本地显示的开屏广告类型
                    List<CalculateRule> calculateRules = new ArrayList<>();
                    for (int i = 0; i < rules.size(); i++) {
                        OperationADNetData.AdBean.RuleBean ruleBean = rules.get(i);
                        // The rule's proportion becomes netCount, and its list index becomes the
                        // tie-breaking priority.
                        CalculateRule cr = createCalculateRule(ruleBean.adtype, ruleBean.proportion, i, ruleBean.url);
                        // createCalculateRule returns null for types it has no counter for, and
                        // those rules are left out of the weighting.
                        if (cr != null && cr.adType != null) {
                            calculateRules.add(cr);
                        }
                    }
                    Collections.sort(calculateRules);
                    CalculateRule cr = calculateRules.get(0);
                    controller = createControllerForType(cr.adType, cr.url);
                    // If the lowest-round type yields no controller, the first rule in list order
                    // is tried instead.
                    if (controller == null) {
                        OperationADNetData.AdBean.RuleBean ruleBean = rules.get(0);
                        controller = createControllerForType(ruleBean.adtype, ruleBean.url);
                    }
                }
                //未匹配到可创建的开屏类型，统计失败
                if (controller == null) {
                    // Both a general failure event and a specific reason event are logged,
                    // matching the two other failure branches below.
                    TJUtils.logEvent(new String[]{"kaiping_adruledetail_false"});
                    TJUtils.logEvent(new String[]{"kaiping_adruledetail_false_notmatch"});
                }
            } else {//规则为空，退出统计逻辑
                TJUtils.logEvent(new String[]{"kaiping_adruledetail_false_empty"});
                TJUtils.logEvent(new String[]{"kaiping_adruledetail_false"});
            }
        } else {//开屏总数据不可用，退出统计逻辑
            TJUtils.logEvent(new String[]{"kaiping_adruledetail_false_invalid"});
            TJUtils.logEvent(new String[]{"kaiping_adruledetail_false"});
        }
        return controller;
    }

    /**获取开屏的显示时间*/
    public int getDuration() {
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getOperationData();
        // Defaults to 4 seconds when there is no operation data. Configured values are then
        // clamped, so 15 becomes 10 and 0 becomes 3.
        int duration = 4;
        if (operationADNetData != null && operationADNetData.kaiping != null) {
            duration = operationADNetData.kaiping.duration;
        }
        duration = duration < 3 ? 3 : duration;
        duration = duration > 10 ? 10 : duration;
        return duration;
    }

    /**
     * Only removes preference entries; createController reloads the count fields right after this
     * call. A show time of 0 means no ad has been recorded, so the counts are cleared. Otherwise
     * they are cleared only when the last show fell on a different day.
     */
    private void resetDailyCounts() {
       long nowTime = System.currentTimeMillis();
       if (adShowTime == 0) {
           PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_baidu_ad_count");
           PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_own_ad_count");
           PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_gdt_ad_count");
           PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_business_ad_count");
       } else {
           //当前时间与开屏广告展示时间跨天则将广告展示次数重置
           if (!DateUtils.isSameDay(new Date(nowTime), new Date(adShowTime))) {
               PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_baidu_ad_count");
               PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_own_ad_count");
               PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_gdt_ad_count");
               PreferenceUtils.remove(CompatBrowser.getApplication(), "open_screen_business_ad_count");
           }
       }
    }

    /**
     * 获取开屏广告中满足条件(可用)的规则
     * @return
     */
    public static @Nullable
    List<OperationADNetData.AdBean.RuleBean> getFilteredRules(OperationADNetData data) {
        // Same in-place filtering as getValidRules, but without the image-availability check for
        // the own ad type.
        List<OperationADNetData.AdBean.RuleBean> rules = null;
        if (data != null && data.kaiping != null) {
            rules = data.kaiping.rules;
            if (rules != null) {
                Iterator<OperationADNetData.AdBean.RuleBean> it = rules.iterator();
                while(it.hasNext()) {
                    OperationADNetData.AdBean.RuleBean rule = it.next();
                    if (!isRuleValid(rule)) {//删除无效广告规则
                        it.remove();
                    }
                }
            }
        }
        return rules;
    }

    /**
     * The first branch whose type constant equals type supplies the stored count. A null or
     * unmatched type returns null.
     */
    private CalculateRule createCalculateRule(String type, int netCount, int priority, String clickUrl) {
        CalculateRule cr = null;
        if (type != null) {
            if (TextUtils.equals(OWN_AD_TYPE, type)) {
                cr = new CalculateRule(type, ownAdCount, netCount, priority, clickUrl);
            } else if (TextUtils.equals(BAIDU_AD_TYPE, type)) {
                cr = new CalculateRule(type, baiduAdCount, netCount, priority, clickUrl);
            } else if (TextUtils.equals(GDT_AD_TYPE, type)) {
                cr = new CalculateRule(type, gdtAdCount, netCount, priority, clickUrl);
            } else if (TextUtils.equals(BUSINESS_AD_TYPE, type)) {
                cr = new CalculateRule(type, businessAdCount, netCount, priority, clickUrl);
            }
        }
        return cr;
    }

    /**
     * 根据广告类型创建对应的开屏视图
     * @param type --广告类型
     * @return
     */
    private IOpenScreenController createControllerForType(String type, String clickUrl) {
        // Every branch except the guide-novel one logs show events here, when the controller is
        // created. An unmatched or null type returns null.
        BaseOpenScreen controller = null;
        if (type != null) {
            if (TextUtils.equals(OWN_AD_TYPE, type)) {
                TJUtils.logEvent(new String[]{"kaiping_adshow_true"});
                TJUtils.logEvent(new String[]{"kaiping_adshow_true_2345"});
                controller = new OwnAdController();
            } else if (TextUtils.equals(BAIDU_AD_TYPE, type)) {
                TJUtils.logEvent(new String[]{"kaiping_adshow_true"});
                TJUtils.logEvent(new String[]{"kaiping_adshow_true_baidu"});
                controller = new BaiduOpenScreen();
            } else if (TextUtils.equals(GUIDE_NOVEL_AD_TYPE, type)) {
                controller = new GuideNovelOpenScreen();
            } else if (TextUtils.equals(GDT_AD_TYPE, type)) {
                TJUtils.logEvent(new String[]{"kaiping_adshow_true"});
                TJUtils.logEvent(new String[]{"kaiping_adshow_true_gdt"});
                controller = new GdtOpenScreen();
            } else if (TextUtils.equals(BUSINESS_AD_TYPE, type)) {
                TJUtils.logEvent(new String[]{"kaiping_adshow_true"});
                TJUtils.logEvent(new String[]{"kaiping_adshow_true_business"});
                controller = new BusinessOpenScreen();
            }
        }
        return controller;
    }

    /**
     * 判断当前时间是否包含在开屏数据中
     * @return true -- 包含
     * <pre>check the valid data according to the start and end time</pre>
     */
    private static boolean hasValidOperationData(OperationADNetData.AdBean data) {
        // Times are compared in seconds, and the window is half-open: with sdate 900 and edate
        // 1000, now 999 is shown and now 1000 is not.
        boolean hasValidData = false;//默认无开屏数据
        if (data != null && data.data != null && data.data.size() != 0) {
            long time = System.currentTimeMillis()/1000;
            // The loop never stops early, so every item's cache gets processed: an out-of-window
            // image is deleted, and an in-window image that is missing or has a wrong MD5 is
            // downloaded again.
            for (OperationADNetData.AdBean.OperationDataBean item : data.data) {
                String url = item.img;
                String imageDir = Constants.AdPositionIds.getImageDir();
                String filePath = FileUtil.getFilePath(imageDir, url);
                if (time >= item.sdate && time < item.edate) {
                    //当前时间已经过了开始时间 且没有超过截止时间 允许展示
                    if (!TextUtils.isEmpty(filePath) && TextUtils.equals(FileMd5Util.getFileMd5(new File(filePath)), item.md5)) {
                        hasValidData = true;
                    } else {
                        OperationAdDataPersistenceManager.getInstance().downloadImage(url, Constants.AdPositionIds.getImageDir(), false);
                    }
                } else {
                    FileUtil.deleteFile(Constants.AdPositionIds.getImageDir() + FileUtil.getFileName(url));
                }
            }
        }
        return hasValidData;
    }

    /**判断当前规则是否合法*/
    private static boolean isRuleValid(OperationADNetData.AdBean.RuleBean rule) {
        boolean isValid = false;
        // Requiring a proportion above 0 also keeps CalculateRule's division from ever seeing a
        // zero divisor for rules that pass this check.
        if (rule != null && rule.proportion > 0 && !TextUtils.isEmpty(rule.adtype)) {
            //能够处理的广告类型集合
            String[] processableAdTypes = AD_TYPES;
            for (String str : processableAdTypes) {
                if (TextUtils.equals(str, rule.adtype)) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }
}
