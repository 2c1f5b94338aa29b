/*
 * Stores and reads ad-blocking settings in the private "intercept_ad" shared preferences file: the
 * rule version and last request time, the rule text, on/off flags for blocking and its notice, and
 * running counts of blocked ads. Every setter opens an editor, writes one key and calls commit(),
 * so the value is on disk before the method returns. Getters fall back to the constants below when
 * a key is absent, so a fresh install reads as version "0", never requested, blocking on and
 * notice on.
 */
package com.syrilin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.syrilin.DaohangApplication;

public class BlockAdSetting {
    /**
     * Obtained once, when the class is first used, from the application instance, so that instance
     * must already exist at that point.
     */
    private static SharedPreferences adShare = DaohangApplication
            .getApplication().getSharedPreferences("intercept_ad",
                    Context.MODE_PRIVATE);
    /**
     * Default version "0" is returned until setLastRuleVersion has stored a real one.
     */
    private static final String defaultRuleVersion = "0";
    /**
     * Zero means no rule request time has been recorded yet.
     */
    private static final long defaultRequestRuleTime = 0l;
    /**
     * 1 means on and 0 means off, matching setBlockAdOpen and setBlockAdClose.
     */
    private static final int defaultState = 1;
    /**
     * Same 1/0 encoding as the block state, used for the notice flag.
     */
    private static final int defaultNoticeState = 1;
    /**
     * In-memory rule checked before preferences; while it stays empty every call to getBlockAdRule
     * reads the stored copy.
     */
    static String rule = "";

    public static String getLastRuleVersion() {
        return adShare.getString("last_request_version", defaultRuleVersion);
    }

    public static void setLastRuleVersion(String version) {
        final Editor editor = adShare.edit();
        editor.remove("last_request_version");
        editor.putString("last_request_version", version);
        editor.commit();
    }

    public static long getLastRequestRuleTime() {
        return adShare.getLong("last_request_time", defaultRequestRuleTime);
    }

    public static void setLastRequestRuleTime(long time) {
        final Editor editor = adShare.edit();
        editor.remove("last_request_time");
        editor.putLong("last_request_time", time);
        editor.commit();
    }

    /**
     * Resolves the rule in three steps: the in-memory field if non-empty, then the stored "rule"
     * key, then the built-in string below, so the result is never empty.
     */
    public static String getBlockAdRule() {
        if(!TextUtils.isEmpty(rule)) {
            return rule;
        } else {
            // An empty stored value is treated the same as a missing one.
            String savedRule = adShare.getString("rule", "");

            if (TextUtils.isEmpty(savedRule)) {
                // Built-in fallback rule, used only when nothing has been stored; it is returned
                // but not written back to preferences.
                savedRule = "#openAppBanner###div[id^='topFixedAd']####adRightSide###.fuceng_wrapper####client###.text-link###.advertise####ads####ad###.ad###.ads###.guide-pop###.guide-shadow####banner_top###.t_ad_items###.replyBox-ad###.adList###.ad-pic###.ad-list###.ad_pic###.ad_list###.oneImg###.adv####manhuaAD####bdAd_buf####bdAd_siz####baiduad####bdAd###.banner_top####bannerImgList###.wrap-ad###.rel-ad###.bodyAd####action_20130313###.AD_ACT###._tgs####adText####adArea####app-info###._comment###.m-ad-line####index_down_div####tip_download###.qn_download###.android-smart-banner####header-adtip###a[style='display:block;background:rgb(250, 250, 250);']####mask###_tg2###div[class^='ad']###script[src$='ad/ad.min.js']####adswifollow###.follow_ad_top####adFlowSwitch###.ad-transition###.client-tips####head_banner_ad####addDskTip####soft###.downap###.topAd###.new-f-banner###.J_appdownad####dl_app###.jsmodule####adSlider####downclient####bigpic###.ch_cht_5###div[style='position: fixed; display: block; z-index: 2147483647; height: 250px; overflow: visible; right: 5px; top: auto; bottom: 0px;']###div[id^='cproIframe']####headBrandActivity###.baiduHotWords###.ivyBaidu###.top-ads###div[id^='smallFoloatFlash']###iframe[id^='tanxssp-outer-conmm_']###div[id^='ad_']###div[id^='LejuText']###ins[class='sinaads']###div[class='fengtoy']####smartAd###.downloadbar####j-banner###.adtxt####GAppRecom####banner####appDown####app-promo####JdownloadAppWrap###.fbi_top_body###.tc-dwld####sdbox###.downloadBox3####selector_pop-popup###div[id^='div-gpt-ad']###.ad-img###span[id^='soufundingtong']###div[id^='flashlayer9']###div[id^='duilian_']###.qd_sms_pop###div[class^='gg']####down_3g_20130621####sideadleft###div[id^='baidu_clb']####mFooterAd###sohuadcode###div[class^='ad']###div[id^='flash_outer_2_flash']###.head-ad###div[id^='tanxssp_con_mm_']####layout-ad-r3###div[style^='overflow:hidden;height:600px;width:100%;position:absolute;z-index:-1;']###script[src*='mediav.com']####focusAd###.floatad####topBanner###div[class^='top_']###div[id^='adv']###.con_ad###div[id^='bitAd']###.col-all####app_erweima###.top-poster###div[id^='adanjuke_home_zoneid']###.weifantang-wrap####SlipLay####flow-ad-5055###iframe[src='js/uma.html']###iframe[src*='eastmoney.com']###div[id^='_AdSame_']###.beauty_float####xcarpackage####smTagObj####side-btns-2wm###div[id^='st01_cont']###div[class^='ATopTxt']###div[id^='sinaadToolkitBox']####blk_xlzttltop_01####fullscreenad####rightframe####xcarpackage####s_banner2####floatad-winpop1####topCurtain####wowoFocus###div[class$='_ad']###.headlines_content####update####common-banner###div[style='position:relative;max-width: 640px;min-width: 320px; margin:auto;']####popo-app####client_adv_cover###.newsappDownload###.tnb###.lt_top####ltImgList####smartAd###div[class*='_131225W']####appRecom###.voice_pinner###.app_download_marathon###.app_download_2";
            }

            return savedRule;
        }
    }

    /**
     * Overwrites the stored rule that getBlockAdRule falls back to; the in-memory field is not
     * changed.
     */
    public static void setBlockAdRule(String content) {
        final Editor editor = adShare.edit();
        editor.remove("rule");
        editor.putString("rule", content);
        editor.commit();
    }

    public static int getBlockAdState() {
        return adShare.getInt("state", defaultState);
    }

    public static int getBlockAdNoticeState() {
        return adShare.getInt("notice_state", defaultNoticeState);
    }

    /**
     * Callers use this and setBlockAdClose instead of passing raw 1/0 values.
     */
    public static void setBlockAdOpen() {
        setBlockAdState(1);
    }

    public static void setBlockAdClose() {
        setBlockAdState(0);
    }

    private static void setBlockAdState(int state) {
        final Editor editor = adShare.edit();
        editor.remove("state");
        editor.putInt("state", state);
        editor.commit();
    }

    public static void setBlockAdNoticeOpen() {
        setBlockAdNoticeState(1);
    }

    public static void setBlockAdNoticeClose() {
        setBlockAdNoticeState(0);
    }

    private static void setBlockAdNoticeState(int state) {
        final Editor editor = adShare.edit();
        editor.remove("notice_state");
        editor.putInt("notice_state", state);
        editor.commit();
    }

    /**
     * Running total of blocked ads, 0 until addBlockAdCount is first called.
     */
    public static int getBlockAdCount() {
        return adShare.getInt("count", 0);
    }

    /**
     * Size of the most recent batch passed to addBlockAdCount, not a total.
     */
    public static int getLastBlockAdCount() {
        return adShare.getInt("lastcount", 0);
    }

    /**
     * Records the batch size as "lastcount" and adds it to the total in the same commit; e.g. a
     * stored total of 12 and count 5 give lastcount 5 and count 17.
     */
    public static void addBlockAdCount(int count) {
        // Read before the editor is opened so the new total builds on the committed value.
        int oldCount = adShare.getInt("count", 0);
        final Editor editor = adShare.edit();
        editor.remove("lastcount");
        editor.putInt("lastcount", count);

        editor.remove("count");
        editor.putInt("count", oldCount + count);
        editor.commit();
    }

}
