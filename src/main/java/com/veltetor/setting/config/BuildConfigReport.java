/*
 * Builds a plain-text diagnostic report of the app's build configuration and of the third-party
 * SDK keys and IDs it ships with. The report gathers three kinds of value: the generated build
 * config map, version and channel data from the installed package, and string or integer resources
 * read through the application context. Everything is appended to one StringBuilder in a fixed
 * section order and returned as a single string. Nothing is cached, so each call reads every value
 * again, including the push registration ID, which can change at runtime.
 */
package com.veltetor.setting.config;

import com.veltetor.BuildConfig;
import com.veltetor.R;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.push.PushManager;

import java.util.Map;

public class BuildConfigReport {


    /**
     * Produces the whole report in one pass. Each section is a blank line, a header line framed by
     * "=======", then one "key = value ; " line per entry. Lookups run in the order written, so
     * the report order is the code order. Because values are joined with string concatenation, a
     * null from any lookup appears as the text "null" rather than throwing at this level.
     */
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        sb.append(" ======== build config ======= " + "\n");
        // Dumps every generated build config field first, in whatever order the map's entry set
        // yields. Adding a field to that map makes it appear here with no change to this method.
        for (Map.Entry<String, String> entry : BuildConfig.CONFIG_FIELDS.entrySet()) {
            sb.append(entry.getKey()).append(" = " + entry.getValue() + " ; " + "\n");
        }

        // Version name, version code and channel are read from the running application's package
        // data, not from resources. The channel is therefore whatever AppInfoUtil resolves on this
        // install.
        sb.append("\n").append(" ======= 版本号&渠道号 ======== " + "\n")
                .append("versionName").append(" = " + AppInfoUtil.getVersionName(CompatBrowser.getApplication()) + " ; " + "\n")
                .append("versionCode").append(" = " + AppInfoUtil.getVersionCode(CompatBrowser.getApplication()) + " ; " + "\n")
                .append("channel").append(" = " + AppInfoUtil.getChannel(CompatBrowser.getApplication()) + " ; " + "\n");

        // From here on, most sections are fixed labels paired with resource IDs resolved through
        // getString below. Renaming or removing one of those resources breaks compilation here, so
        // this method must be kept in step with the resource files.
        sb.append("\n").append(" ======= baidu_mob_ad ======= " + "\n")
                .append("ad_id").append(" = " + getString(R.string.baidu_mob_ad_id) + " ; " + "\n")
                .append("baidu_splash_ad_place_id").append(" = " + getString(R.string.baidu_splash_ad_place_id) + " ; " + "\n");

        // Some labels in this section read the same resource as an earlier line, so one resource
        // can appear several times under different labels. Changing that resource changes every
        // such line.
        sb.append("\n").append(" ======= 广点通 ======= " + "\n")
                .append("guang_dian_tong_ad_id").append(" = " + getString(R.string.guang_dian_tong_ad_id) + " ; " + "\n")
                .append("guang_dian_tong_splash_ad_place_id").append(" = " + getString(R.string.guang_dian_tong_splash_ad_place_id) + " ; " + "\n")
                .append("商业化信息流广点通媒体id = " + getString(R.string.guang_dian_tong_ad_id) + " ; " + "\n")
                .append("锁屏新闻广点通SDK广告位id = " + getString(R.string.guang_dian_tong_lock_ad_place_id) + " ; " + "\n")
                .append("信息流广告广点通广告位id").append(" = " + getString(R.string.guang_dian_tong_business_ad_place_id) + " ; " + "\n")
                .append("广点通插屏广告位id").append(" = " + getString(R.string.business_sdk_insert_screen_gdt_ad_id) + " ; " + "\n")
                .append("广点通激励视频广告位id").append(" = " + getString(R.string.guang_dian_video_ad_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 头条联盟广告 ======= " + "\n")
                .append("sns_app_id").append(" = " + getString(R.string.sns_app_id) + " ; " + "\n")
                .append("sns_ad_id").append(" = " + getString(R.string.sns_ad_id) + " ; " + "\n");

        sb.append("\n").append(" ======= feedback ======= " + "\n")
                .append("feedback_app_key").append(" = " + getString(R.string.feedback_app_key) + " ; " + "\n")
                .append("feedback_app_id").append(" = " + getString(R.string.feedback_app_id) + " ; " + "\n");

        sb.append("\n").append(" ======= push ======= " + "\n")
                .append("jpush_key").append(" = " + getString(R.string.jpush_key) + " ; " + "\n");
        // The push registration ID is the one value here that comes from a live manager call
        // rather than from build data or resources. It is read at the moment the report is built,
        // so two reports taken at different times may differ.
        final String pushRegId = PushManager.getPushRegId();
        sb.append("push regid").append(" = " + pushRegId + " ; " + "\n");

        sb.append("\n").append(" ======= 友盟 ======= " + "\n")
                .append("友盟AppKey").append(" = " + getString(R.string.umeng_app_key) + " ; " + "\n");

        sb.append("\n").append(" ======= 分享 ======= " + "\n")
                .append("微信分享id").append(" = " + getString(R.string.share_weixin_id) + " ; " + "\n")
                .append("微信分享key").append(" = " + getString(R.string.share_weixin_secrete) + " ; " + "\n")
                .append("QQ分享id").append(" = " + getString(R.string.share_qq_id) + " ; " + "\n")
                .append("QQ分享key").append(" = " + getString(R.string.share_qq_secrete) + " ; " + "\n")
                .append("新浪分享id").append(" = " + getString(R.string.share_sina_id) + " ; " + "\n")
                .append("新浪分享key").append(" = " + getString(R.string.share_sina_secrete) + " ; " + "\n")
                .append("新浪分享返回地址").append(" = " + getString(R.string.share_sina_back_page) + " ; " + "\n");

        sb.append("\n").append(" ======= app_update ======= " + "\n")
                .append("app_update_key").append(" = " + getString(R.string.app_update_key) + " ; " + "\n");

        sb.append("\n").append(" ======= fifty_bang ======= " + "\n")
                .append("fifty_bang_project_name").append(" = " + getString(R.string.fifty_bang_project_name) + " ; " + "\n")
                .append("fifty_bang_app_key").append(" = " + getString(R.string.fifty_bang_app_key) + " ; " + "\n");

        sb.append("\n").append(" ======= 商业化_sdk ======= " + "\n")
                .append("mobile_sdk_ad_app_id").append(" = " + getString(R.string.mobile_sdk_ad_app_id) + " ; " + "\n")
                .append("mobile_sdk_interact_ad_place_id").append(" = " + getString(R.string.mobile_sdk_interact_ad_place_id) + " ; " + "\n")
                .append("mobile_sdk_lockscreen_float_ad_app_id").append(" = " + getString(R.string.mobile_sdk_lockscreen_float_ad_app_id) + " ; " + "\n")
                .append("mobile_sdk_lockscreen_news_main_app_id").append(" = " + getString(R.string.mobile_sdk_lockscreen_news_main_app_id) + " ; " + "\n")
                .append("mobile_sdk_lockscreen_news_subsense_app_id").append(" = " + getString(R.string.mobile_sdk_lockscreen_news_subsense_app_id) + " ; " + "\n")
                .append("mobile_sdk_lockscreen_baidu_app_id").append(" = " + getString(R.string.mobile_sdk_lockscreen_baidu_app_id) + " ; " + "\n")
                .append("mobile_sdk_lockscreen_baidu_ad_id").append(" = " + getString(R.string.mobile_sdk_lockscreen_baidu_ad_id) + " ; " + "\n")
                .append("商业化插屏广告位id").append(" = " + getString(R.string.business_sdk_insert_screen_ad_id) + " ; " + "\n");

        // The last two lines in this section call the same AppInfoUtil.getChannel as the version
        // section. All three channel lines therefore always print the same value within one
        // report.
        sb.append("\n").append(" ======= 新版商业化_sdk ======= " + "\n")
                .append("mobile_sdk_kaiping_gdt_ad_id").append(" = " + getString(R.string.mobile_sdk_kaiping_gdt_ad_id) + " ; " + "\n")
                .append("mobile_sdk_kaiping_baidu_ad_id").append(" = " + getString(R.string.mobile_sdk_kaiping_baidu_ad_id) + " ; " + "\n")
                .append("mobile_sdk_ad_id").append(" = " + getString(R.string.mobile_sdk_ad_id) + " ; " + "\n")
                .append("business_baidu_ad_id").append(" = " + getString(R.string.business_baidu_ad_id) + " ; " + "\n")
                .append("商业化渠道配置").append(" = " + getString(R.string.bussiness_sdk_channel) + " ; " + "\n")
                .append("友盟渠道配置").append(" = " + AppInfoUtil.getChannel(CompatBrowser.getApplication()) + " ; " + "\n")
                .append("信息流广告宿主的渠道").append(" = " + AppInfoUtil.getChannel(CompatBrowser.getApplication()) + " ; " + "\n");

        // This section reads resources already printed in the earlier business SDK section, using
        // different labels. Only the labels differ, so both sections show identical values.
        sb.append("\n").append(" ======= 商业化sdk_锁屏信息流 ======= " + "\n")
                .append("锁屏新闻互动式广告id").append(" = " + getString(R.string.mobile_sdk_lockscreen_float_ad_app_id) + " ; " + "\n")
                .append("锁屏新闻主广告id").append(" = " + getString(R.string.mobile_sdk_lockscreen_news_main_app_id) + " ; " + "\n")
                .append("锁屏新闻子广告id").append(" = " + getString(R.string.mobile_sdk_lockscreen_news_subsense_app_id) + " ; " + "\n")
                .append("锁屏新闻百度SDK广告id").append(" = " + getString(R.string.mobile_sdk_lockscreen_baidu_ad_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 商业化sdk_穿山甲&激励视频 ======= " + "\n")
                .append("穿山甲媒体位id").append(" = " + getString(R.string.business_csj_media_id) + " ; " + "\n")
                .append("穿山甲锁屏广告位id").append(" = " + getString(R.string.business_csj_lock_ad_id) + " ; " + "\n")
                .append("穿山甲信息流广告位id").append(" = " + getString(R.string.business_csj_ad_id) + " ; " + "\n")
                .append("激励视频广告位id").append(" = " + getString(R.string.business_video_ad_id) + " ; " + "\n")
                .append("穿山甲激励视频广告位id").append(" = " + getString(R.string.business_csj_video_ad_id) + " ; " + "\n")
                .append("穿山甲插屏广告位id").append(" = " + getString(R.string.business_sdk_insert_screen_csj_ad_id) + " ; " + "\n")
                .append("穿山甲开屏广告位id").append(" = " + getString(R.string.business_csj_open_screen_ad_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 商业化sdk sigMob ======= " + "\n")
                .append("sigMob SDK媒体位id").append(" = " + getString(R.string.business_sig_mob_id) + " ; " + "\n")
                .append("sigMob SDK媒体位key").append(" = " + getString(R.string.business_sig_mob_key) + " ; " + "\n")
                .append("sigMob SDK激励视频广告位id").append(" = " + getString(R.string.business_sig_mob_ad_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 商业化sdk 快手激励视频广告 ======= " + "\n")
                .append("快手 应用id").append(" = " + getString(R.string.business_ks_app_id) + " ; " + "\n")
                .append("快手 媒体位id").append(" = " + getString(R.string.business_ks_media_id) + " ; " + "\n")
                .append("快手 信息流广告id").append(" = " + getString(R.string.business_ks_news_ad_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 商业化sdk 试用中心位置标识 ======= " + "\n")
                .append("商业化sdk 试用中心位置标识").append(" = " + getString(R.string.business_position_page_mark) + " ; " + "\n");

        sb.append("\n").append(" ======= 信息流sdk ======= " + "\n")
                .append("信息流宿主id").append(" = " + getString(R.string.news2345_host_id) + " ; " + "\n")
                .append("信息流sdk渠道号").append(" = " + getString(R.string.news2345_channel) + " ; " + "\n")
                .append("信息流AppName").append(" = " + getString(R.string.news2345_channel) + " ; " + "\n")
                .append("首页媒体位Id").append(" = " + getString(R.string.news2345_media_id) + " ; " + "\n")
                .append("SDK短视频媒体位Id").append(" = " + getString(R.string.news2345_short_video_media_id) + " ; " + "\n")
                .append("SDK小视频媒体位Id").append(" = " + getString(R.string.news2345_small_video_media_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 首页信息广告 ======= " + "\n")
                .append("首页信息流主广告位id").append(" = " + getString(R.string.business_baidu_main_id) + " ; " + "\n")
                .append("首页信息流子广告位id").append(" = " + getString(R.string.business_baidu_sub_id) + " ; " + "\n");

        sb.append("\n").append(" ======= 百度语音_sdk ======= " + "\n")
                .append("baidu_speech_search_app_id").append(" = " + ResourceUtils.getInteger(CompatBrowser.getApplication(), R.integer.baidu_speech_search_app_id) + " ; " + "\n")
                .append("baidu_speech_search_api_key").append(" = " + getString(R.string.baidu_speech_search_api_key) + " ; " + "\n")
                .append("baidu_speech_search_secret_key").append(" = " + getString(R.string.baidu_speech_search_secret_key) + " ; " + "\n");

        sb.append("\n").append(" ======= Account相关 ======= " + "\n")
                .append("account_mid").append(" = " + getString(R.string.account_mid) + " ; " + "\n")
                .append("union_uckey").append(" = " + getString(R.string.uckey_browser2345) + " ; " + "\n")
                .append("阿里一键登录appKey").append(" = " + getString(R.string.user_center_ali_secret) + " ; " + "\n");


        // This group is bracketed by a start header and a separate end header. The end header at
        // the close marks where the report stops.
        sb.append("\n").append(" ======= 字节SDK相关（开始） ======= " + "\n")
                .append("多频道新闻/短视频信息流广告").append(" = " + getString(R.string.byte_dance_ad_news_list_code_id) + " ; " + "\n")
                .append("新闻详情页首卡广告").append(" = " + getString(R.string.byte_dance_ad_news_first_code_id) + " ; " + "\n")
                .append("新闻详情页底部广告").append(" = " + getString(R.string.byte_dance_ad_news_second_code_id) + " ; " + "\n")
                .append("视频详情页后贴广告").append(" = " + getString(R.string.byte_dance_ad_video_first_code_id) + " ; " + "\n")
                .append("视频详情页底部广告").append(" = " + getString(R.string.byte_dance_ad_video_second_code_id) + " ; " + "\n")
                .append("相关推荐广告").append(" = " + getString(R.string.byte_dance_ad_related_code_id) + " ; " + "\n")
                .append("穿山甲代码位-沉浸式").append(" = " + getString(R.string.byte_dance_ad_draw_code_id) + " ; " + "\n")
                .append("穿山甲代码位-宫格式").append(" = " + getString(R.string.byte_dance_ad_grid_code_id) + " ; " + "\n")
                .append("小视频卡片外流广告").append(" = " + getString(R.string.byte_dance_ad_video_card_code_id) + " ; " + "\n");
        // The closing marker has no entries under it. It only ends the report, so any new section
        // must be added above this line to stay inside the report.
        sb.append("\n").append(" ======= 字节SDK相关（结束） ======= " + "\n");

        // Returns the finished text. The caller decides where it goes, because this method neither
        // logs nor stores it.
        return sb.toString();
    }

    /**
     * Resolves a string resource against the application context from CompatBrowser, so callers
     * need no Context of their own. The report can only be built once that application instance is
     * available.
     */
    private static String getString(int id) {
        return ResourceUtils.getString(CompatBrowser.getApplication(), id);
    }
}
