/*
 * Keeps the reward-gold popup's ad settings and its daily show record in the app's shared
 * preferences, through static methods keyed by the constants below. saveAdConfig writes the two ad
 * ids and the daily limit together, and clearAdConfig removes those three together. The show date
 * and count are a separate pair that clearAdConfig leaves alone. RewardGoldAdController reads both
 * groups to decide whether to fetch an ad, and updates the show record after each display.
 */
package com.veltetor.starunion.integralgold;

import android.content.SharedPreferences;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * 积分领金币弹窗信息配置，本地保存/读取
 * 使用 SharedPreference 存储
 */
public class IntegralGoldAdConfig {

    public static final String SHOW_TIMES_KEY = "integral_gold_ad_show_times";        //当天弹窗显示次数key
    public static final String SHOW_DATE_KEY = "integral_gold_ad_show_date";          //弹窗最后一次显示的日期 key
    public static final String MAIN_AD_ID_KEY = "integral_gold_ad_main_id";           //广告id key
    public static final String SUB_AD_ID_KEY = "integral_gold_ad_sub_id";              //广告id2 key
    public static final String MAX_SHOW_TIMES_KEY = "integral_gold_max_ad_show_times"; //当天弹窗最大显示次数 key

    /**
     * Null ids are stored as empty strings, so the id getters, whose default is also empty, never
     * return null and their result can go straight to TextUtils.isEmpty.
     */
    public static void saveAdConfig(String mainAdId, String subAdId, int maxShowTimes) {
        if (mainAdId == null) {
            mainAdId = "";
        }

        if (subAdId == null) {
            subAdId = "";
        }

        PreferenceUtils.putString(CompatBrowser.getApplication(),MAIN_AD_ID_KEY, mainAdId);
        PreferenceUtils.putString(CompatBrowser.getApplication(),SUB_AD_ID_KEY, subAdId);
        PreferenceUtils.putInt(CompatBrowser.getApplication(),MAX_SHOW_TIMES_KEY, maxShowTimes);
    }

    public static String getMainAdId() {
        return PreferenceUtils.getString(CompatBrowser.getApplication(),MAIN_AD_ID_KEY, "");
    }

    public static int getShowTimes() {
        return PreferenceUtils.getInt(CompatBrowser.getApplication(),SHOW_TIMES_KEY, 0);
    }

    public static String getShowDate() {
        return PreferenceUtils.getString(CompatBrowser.getApplication(),SHOW_DATE_KEY, "");
    }

    public static String getSubAdId() {
        return PreferenceUtils.getString(CompatBrowser.getApplication(),SUB_AD_ID_KEY, "");
    }

    public static int getMaxShowTimes() {
        // Until a limit has been saved, the daily limit falls back to
        // RewardGoldAdController.DEFAULT_MAX_SHOW_TIMES, which is 3.
        return PreferenceUtils.getInt(CompatBrowser.getApplication(),MAX_SHOW_TIMES_KEY, RewardGoldAdController.DEFAULT_MAX_SHOW_TIMES);
    }

    public static void clearAdConfig() {
        PreferenceUtils.remove(CompatBrowser.getApplication(),MAIN_AD_ID_KEY, SUB_AD_ID_KEY, MAX_SHOW_TIMES_KEY);
    }

    public static void saveShowRecord(String showDate, int showTimes) {
        // Date and count go through one editor, so the same apply writes both; apply updates
        // memory at once and disk in the background.
        SharedPreferences.Editor editor = PreferenceUtils.getPreferences(CompatBrowser.getApplication()).edit();
        editor.putString(SHOW_DATE_KEY, showDate);
        editor.putInt(SHOW_TIMES_KEY, showTimes);
        editor.apply();
    }
}
