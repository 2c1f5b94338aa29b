/*
 * Decides whether an insert-screen ad may be shown now and, if so, which controller shows it.
 * pickController reloads the last show time and both daily show counts from preferences, clearing
 * the counts when the last show was on a different day or never happened. It then checks the
 * cached chaping settings for network, interval and daily cap. Rules that survive getChapingRules
 * decide the type, and when several remain each is wrapped in a CalculateRuleModel so the type
 * shown least often relative to its proportion wins. The singleton's count fields are refreshed on
 * each pick and read by buildRuleModel.
 */
package com.veltetor.homepages.insertscreen;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.Constants;
import com.veltetor.utils.eventmodel.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 插屏广告管理类
 */
public class InsertScreenManager {
    //运营插屏广告类型id
    private static final String AD_TYPE_OWN = "";
    //商业插屏广告类型id
    private static final String AD_TYPE_BUSINESS = "";
    /**
     * isValidRule accepts a rule only if its adtype equals one of these entries.
     */
    private static final String[] VALID_AD_TYPES = {"", ""};
    /**
     * Created lazily on the first getInstance call.
     */
    private static InsertScreenManager instance;
    //运营插屏广告有效显示次数
    private int ownAdCount;
    //商业插屏广告有效显示次数
    private int businessAdCount;
    //最后一次展示时间
    private long lastShowTime;

    private InsertScreenManager() {
    }

    public static InsertScreenManager getInstance() {
        if (instance == null) {
            instance = new InsertScreenManager();
        }
        return instance;
    }


    /**
     * Returns a controller for the ad to show, or null when network, interval, daily cap or rules
     * rule it out. The order matters: lastShowTime must be loaded before resetDailyCountsIfNeeded
     * compares against it, and the counts must be read after the reset, so a new day starts from
     * zero. Example: frequency 2 and totalTimes 3 with counts 1 and 1 pass once at least 7,200,000
     * ms have gone by since the last show, because 1 + 1 < 3.
     */
    public IInsertScreenController pickController() {
        lastShowTime = PreferenceUtils.getLong(CompatBrowser.getApplication(), "insert_screen_ad_show_time", 0L);
        resetDailyCountsIfNeeded();
        ownAdCount = PreferenceUtils.getInt(CompatBrowser.getApplication(), "insert_screen_own_ad_count", 0);
        businessAdCount = PreferenceUtils.getInt(CompatBrowser.getApplication(),
                "insert_screen_business_ad_count", 0);
        //获取本地缓存的广告数据
        OperationADNetData cacheNetData = OperationAdDataPersistenceManager.getInstance().getCachedData();

        long currentTime = System.currentTimeMillis();
        boolean operationConstraint = false;
        // Math.abs keeps the gap positive if the clock moved back before the stored time.
        long diff = Math.abs(currentTime - lastShowTime);
        if (cacheNetData != null) {
            //网络状态良好，有广告位数据&&次数没上限&&间隔时间已到
            if (cacheNetData.chaping != null && NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
                OperationADNetData.AdBean adBean = cacheNetData.chaping;
                // frequency is read as hours and turned into milliseconds; the cap compares the
                // sum of both types' counts against the single totalTimes limit.
                operationConstraint = (diff >= adBean.frequency * 60 * 60 * 1000 &&
                        (ownAdCount + businessAdCount < adBean.totalTimes));
            }
        }
        if (operationConstraint) {
            //规则过滤
            List<OperationADNetData.AdBean.RuleBean> effectiveRules = getChapingRules(cacheNetData);
            if (effectiveRules == null || effectiveRules.isEmpty()) {
                return null;
            } else {
                IInsertScreenController controller;
                // With one rule no weighting is needed, so its type picks the controller directly;
                // an unknown type yields null.
                if (effectiveRules.size() == 1) {
                    OperationADNetData.AdBean.RuleBean ruleBean = effectiveRules.get(0);
                    return createController(ruleBean.adtype, ruleBean.url);
                } else {
                    List<CalculateRuleModel> ruleModels = new ArrayList<>();
                    for (int i = 0; i < effectiveRules.size(); i++) {
                        OperationADNetData.AdBean.RuleBean ruleBean = effectiveRules.get(i);
                        // The rule's proportion becomes netCount and its list position becomes
                        // netPriority, which breaks ties.
                        CalculateRuleModel ruleModel = buildRuleModel(ruleBean.adtype,
                                ruleBean.proportion, i, ruleBean.url);
                        if (ruleModel != null && ruleModel.adType != null) {
                            ruleModels.add(ruleModel);
                        }
                    }
                    // After sorting, the first model has the smallest round (shows divided by
                    // proportion), and among equal rounds the earliest rule. Example: own count 3
                    // with proportion 2 gives round 1, business count 1 with proportion 3 gives
                    // round 0, so business comes first.
                    Collections.sort(ruleModels);
                    CalculateRuleModel matchedModel = ruleModels.get(0);
                    controller = createController(matchedModel.adType, matchedModel.url);
                    // If the winning type maps to no controller, the first effective rule is tried
                    // instead.
                    if (controller == null) {
                        OperationADNetData.AdBean.RuleBean defaultBean = effectiveRules.get(0);
                        controller = createController(defaultBean.adtype, defaultBean.url);
                    }
                    return controller;
                }
            }
        }
        return null;
    }

    /**
     * 获取有效的插屏规则，运营广告需素材有效
     */
    public List<OperationADNetData.AdBean.RuleBean> getChapingRules(OperationADNetData cacheData) {
        // Prunes the cached rule list in place, so rejected rules are removed from
        // cacheData.chaping.rules itself and the returned list is that same object. Rules of type
        // AD_TYPE_OWN also need at least one usable image, as judged by verifyAdMaterials.
        if (cacheData != null && cacheData.chaping != null && cacheData.chaping.rules != null) {
            List<OperationADNetData.AdBean.RuleBean> rules = cacheData.chaping.rules;
            for (Iterator<OperationADNetData.AdBean.RuleBean> iterator = rules.iterator();
                 iterator.hasNext(); ) {
                OperationADNetData.AdBean.RuleBean rule = iterator.next();
                if (TextUtils.equals(AD_TYPE_OWN, rule.adtype)) {
                    // verifyAdMaterials runs again for each own-type rule, and each run may delete
                    // expired images or start downloads.
                    if (!verifyAdMaterials(cacheData.chaping)) {
                        iterator.remove();
                    } else if (!isValidRule(rule)) {
                        iterator.remove();
                    }
                } else if (!isValidRule(rule)) {
                    iterator.remove();
                }
            }
            return rules;
        }
        return null;
    }

    /**
     * Clears the stored per-day counts when nothing was ever shown or the last show fell on a
     * different day than now. It only removes preference entries; pickController reloads the
     * fields afterwards.
     */
    private void resetDailyCountsIfNeeded() {
        long currentTimeMillis = System.currentTimeMillis();
        if (lastShowTime == 0) {
            PreferenceUtils.remove(CompatBrowser.getApplication(), "insert_screen_own_ad_count");
            PreferenceUtils.remove(CompatBrowser.getApplication(),
                    "insert_screen_business_ad_count");
        } else {
            if (!DateUtils.isSameDay(new Date(currentTimeMillis), new Date(lastShowTime))) {
                PreferenceUtils.remove(CompatBrowser.getApplication(), "insert_screen_own_ad_count");
                PreferenceUtils.remove(CompatBrowser.getApplication(),
                        "insert_screen_business_ad_count");
            }
        }
    }

    /**
     * 过滤掉无效的规则，并返回有效规则的集合
     */
    public List<OperationADNetData.AdBean.RuleBean> filterRules(OperationADNetData cacheNetData) {
        // Same in-place pruning as getChapingRules, but keeps own-type rules without checking
        // their images.
        if (cacheNetData != null && cacheNetData.chaping != null && cacheNetData.chaping.rules != null) {
            List<OperationADNetData.AdBean.RuleBean> rules = cacheNetData.chaping.rules;
            for (Iterator<OperationADNetData.AdBean.RuleBean> iterator = rules.iterator();
                 iterator.hasNext(); ) {
                OperationADNetData.AdBean.RuleBean rule = iterator.next();
                if (!isValidRule(rule)) {
                    iterator.remove();
                }
            }
            return rules;
        }
        return null;
    }

    /**
     * 数据转化
     */
    private CalculateRuleModel buildRuleModel(String adId, int proportion, int index, String url) {
        // Pairs the rule with the current show count of its type; an adtype matching neither
        // constant yields null, which pickController skips.
        if (adId != null) {
            if (TextUtils.equals(AD_TYPE_OWN, adId)) {
                return new CalculateRuleModel(AD_TYPE_OWN,
                        ownAdCount, proportion, index, url);
            } else if (TextUtils.equals(AD_TYPE_BUSINESS, adId)) {
                return new CalculateRuleModel(AD_TYPE_BUSINESS,
                        businessAdCount, proportion, index, url);
            }
        }
        return null;
    }

    private IInsertScreenController createController(String adType, String url) {
        BaseInsertScreenController insertScreenController = null;
        if (adType == null) {
            return null;
        }
        // Only the two known types produce a controller; anything else returns null.
        if (TextUtils.equals(AD_TYPE_OWN, adType)) {
            insertScreenController = new OwnInsertScreenController();
        } else if (TextUtils.equals(AD_TYPE_BUSINESS, adType)) {
            insertScreenController = new BusinessInsertScreenAdController();
        }
        return insertScreenController;
    }

    /**
     * 校验素材集合
     */
    private boolean verifyAdMaterials(OperationADNetData.AdBean bean) {
        boolean hasEffective = false;
        // Returns true when at least one material is inside its date window and has a local file
        // whose MD5 equals the expected md5. Times are compared in seconds, with sdate included
        // and edate excluded. Expired materials have their cached image deleted, and in-window
        // ones without a matching file trigger downloadAdImage, so a later call may succeed.
        if (bean == null || bean.data == null || bean.data.size() == 0) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        for (OperationADNetData.AdBean.OperationDataBean dataBean : bean.data) {
            String imgUrl = dataBean.img;
            String filePath = FileUtil.getFilePath(Constants.AdPositionIds.getAdImageDir(), imgUrl);
            if (currentTimeMillis < dataBean.sdate || currentTimeMillis >= dataBean.edate) {
                FileUtil.deleteFile(Constants.AdPositionIds.getAdImageDir() +
                        FileUtil.getFileName(imgUrl));
            } else if (TextUtils.isEmpty(filePath) ||
                    !TextUtils.equals(FileMd5Util.getFileMd5(new File(filePath)), dataBean.md5)) {
                OperationAdDataPersistenceManager.getInstance().downloadAdImage(
                        imgUrl, Constants.AdPositionIds.getAdImageDir(), false);
            } else {
                hasEffective = true;
            }
        }
        return hasEffective;
    }

    private boolean isValidRule(OperationADNetData.AdBean.RuleBean rule) {
        // Requiring a positive proportion also keeps the division in CalculateRuleModel away from
        // zero for every rule that reaches pickController.
        if (rule != null && rule.proportion > 0 && !TextUtils.isEmpty(rule.adtype)) {
            for (String vr : VALID_AD_TYPES) {
                if (TextUtils.equals(vr, rule.adtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 中间操作类，便于排序
     */
    private class CalculateRuleModel implements Comparable<CalculateRuleModel> {
        public String adType;
        public int localCount;
        public int netCount;
        public int netPriority;
        public int round;
        public String url;

        /**
         * round counts the full proportion-sized batches already shown, e.g. localCount 7 and
         * netCount 3 give 2; it stays 0 when netCount is 0.
         */
        public CalculateRuleModel(String adType, int localCount, int netCount, int netPriority,
                                  String url) {
            this.adType = adType;
            this.localCount = localCount;
            this.netCount = netCount;
            this.netPriority = netPriority;
            this.url = url;
            if (netCount != 0) {
                round = localCount / netCount;
            }
        }

        @Override
        public int compareTo(@NonNull CalculateRuleModel other) {
            // Orders by ascending round, then by ascending netPriority.
            return (round < other.round ||
                    ((round == other.round) && (netPriority <= other.netPriority))) ? -1 : 1;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends only on adType.
            if (obj != null && obj instanceof CalculateRuleModel) {
                CalculateRuleModel other = (CalculateRuleModel) obj;
                return TextUtils.equals(adType, other.adType);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CalculateRuleModel{");
            sb.append("adType='").append(adType).append('\'');
            sb.append(", localCount=").append(localCount);
            sb.append(", netCount=").append(netCount);
            sb.append(", netPriority=").append(netPriority);
            sb.append(", round=").append(round);
            sb.append(", url=").append(url);
            sb.append('}');
            return sb.toString();
        }
    }
}
