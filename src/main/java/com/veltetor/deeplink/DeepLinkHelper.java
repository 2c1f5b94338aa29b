/*
 * Turns an incoming deep-link Intent into a launch of BrowserActivity, with extras that say which
 * page to show. handleDeepLink checks the scheme, records the source in DeepLinkTracker and
 * reports statistics. It then dispatches on the URI path prefix, or on the openurl host, to one of
 * the private open methods. Anything unrecognised, malformed or throwing falls back to
 * openDefaultPage. The live, news-detail, small-video-detail and common handlers first disable
 * VisibleObserver listeners. When AppHelper reports the browser already on top, they act directly
 * and finish the calling activity instead of starting BrowserActivity.
 */
package com.veltetor.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.IntParser;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.starunion.userguide.DeeplinkBubble;
import com.veltetor.starunion.utils.StarTaskUpgrader;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.VisibleObserver;

public class DeepLinkHelper {

    /**
     * isDeepLinkIntent treats only intents whose scheme equals this string as deep links.
     */
    public static final String SCHEME = "daohang2345";

    /**
     * These are matched with startsWith in handleDeepLink, so a path such as /taskcenter/detail
     * still reaches the task center.
     */
    public static final String TASKCENTER_PATH = "/taskcenter";
    public static final String LIVEPAGE_PATH = "/livepage";
    public static final String HOMEPAGE_PATH = "/homepage";
    /**
     * Matched against the URI host, not the path, and only when the path is empty.
     */
    public static final String OPENURL_HOST = "openurl";
    public static final String NEWSDETAIL_PATH = "/newsdetail";
    public static final String SMALLVIDEODETAIL_PATH = "/smallvideodetail";
    public static final String COMMON_PATH = "/common";


    /**
     * Query parameter names read from the URI; task_id is parsed with IntParser using 0 as the
     * fallback, and autoplay with getBooleanQueryParameter defaulting to false.
     */
    public static final String DEEPLINK_FROM_PARAM = "deeplink_from";
    public static final String TASK_ID_PARAM = "task_id";
    public static final String PAGE_PARAM = "page";
    public static final String URL_PARAM = "url";
    public static final String VIDEO_VALUE = "video";
    public static final String AUTOPLAY_PARAM = "autoplay";
    public static final String VIDEO_TYPE_PARAM = "video_type";
    public static final String DATA_PARAM = "data";


    /**
     * openHomePage compares these with the page and video_type parameters: video_type 1 selects
     * SHORT_VIDEO and video_type 2 selects SMALL_VIDEO.
     */
    public static final String NEWSLIST_VALUE = "newslist";
    public static final String TYPE_NEWS_FEEDS = "2";
    public static final String TYPE_NEWS_HOME = "1";  //新闻首页

    public static final String EMPTY_VALUE = "";


    /**
     * Extra keys read by BrowserActivity; every intent built here carries EXTRA_DEEPLINK_TYPE, and
     * each handler adds only the other extras it needs.
     */
    public static final String EXTRA_DEEPLINK_URL = "intent_deepLink_url";
    public static final String EXTRA_DEEPLINK_FROM = "intent_deepLink_from_xingqiu";//是否从星球跳过来的
    public static final String EXTRA_DEEPLINK_TYPE = "intent_deepLink_type";
    public static final String EXTRA_TASK_ID = "intent_task_id";
    public static final String EXTRA_AUTO_PLAY = "intent_auto_play"; //是否自动播放小视频
    public static final String EXTRA_JUMP_DATA = "intent_jump_data";

    /**
     * Values placed in EXTRA_DEEPLINK_TYPE. DEFAULT comes from openDefaultPage and each other
     * value from a single handler; openHomePage alone chooses among NEWS_HOME, NEWS_FEEDS,
     * SHORT_VIDEO and SMALL_VIDEO.
     */
    public interface DeepLinkType {
        int DEFAULT = 0;
        int NEWS_HOME = 1;   //打开新闻首页
        int NEWS_FEEDS = 2;  //打开新闻feeds，如视频流、品读、本地
        int SHORT_VIDEO = 3; //打开新闻首页短视频流
        int SMALL_VIDEO = 4; //打开底部导航Tab小视频流
        int TASK_CENTER = 5; //打开导航页任务详情
        int WEB = 6;         //打开网页
        int H5 = 7;         //打开H5页面(直播间)
        int NEWS_DETAIL = 8;         //新闻详情页
        int SMALL_VIDEO_DETAIL = 9;         //短视频详情页
        int COMMON_JUMP = 10;         //通用跳转
    }

    /**
     * Returns false for a null intent, and TextUtils.equals also returns false when the intent has
     * no scheme.
     */
    public static boolean isDeepLinkIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String scheme = intent.getScheme();
        return TextUtils.equals(SCHEME, scheme);
    }

    /**
     * 跳转到直播页面
     *
     * @param activity
     */
    private static void openLivePage(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        VisibleObserver.getInstance().setListenersEnabled(false);
        String webUrl = data.getQueryParameter(URL_PARAM);
        boolean isBrowserActivityOnTop = AppHelper.isBrowserOnTop();
        // With the browser already in front, the URL is opened in it directly and this activity
        // finishes, so no second BrowserActivity starts; otherwise the URL travels as an intent
        // extra.
        if (isBrowserActivityOnTop) {
            StarTaskUpgrader.openUrl(activity, webUrl, "");
            activity.finish();
            return;
        }
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        // isFromXQ is true only when deeplink_from is present and equals EMPTY_VALUE; a missing
        // parameter yields null, which TextUtils.equals treats as different.
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_URL, webUrl);
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);    //从星球跳过来的
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.H5);
        activity.startActivity(browserIntent);
    }

    /**
     * 跳转到新闻详情页详情
     *
     * @param activity
     */
    private static void openNewsDetail(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        VisibleObserver.getInstance().setListenersEnabled(false);
        String webUrl = data.getQueryParameter(URL_PARAM);
        boolean isBrowserActivityOnTop = AppHelper.isBrowserOnTop();
        // This is the same in-place versus intent split as openLivePage; in place, SdkNewsHelper
        // opens the detail with a media id read from string resources.
        if (isBrowserActivityOnTop) {
            String mediaId = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.news2345_media_id);
            SdkNewsHelper.openNewsDetail(mediaId, webUrl, 2, 1033);
            activity.finish();
            return;
        }
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_URL, webUrl);
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);    //从星球跳过来的
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.NEWS_DETAIL);
        activity.startActivity(browserIntent);
    }

    /**
     * 跳转到主页一级页面，包括: 新闻首页，新闻品读，浏览器首页小视频流，底部导航小视频流
     *
     * @param activity
     */
    private static void openHomePage(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        String page = data.getQueryParameter(PAGE_PARAM);
        String videoType = data.getQueryParameter(VIDEO_TYPE_PARAM);
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        boolean autoPlay = data.getBooleanQueryParameter(AUTOPLAY_PARAM, false);

        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);    //从星球跳过来的
        // The parsed id is stored as the current bubble type and also passed to BrowserActivity as
        // EXTRA_TASK_ID.
        int taskId = IntParser.parseInt(data.getQueryParameter(TASK_ID_PARAM), 0);
        //记录Bubble
        DeeplinkBubble.setCurrentBubbleType(taskId);

        int type;
        // page=newslist gives NEWS_FEEDS, and page=video gives SHORT_VIDEO or SMALL_VIDEO
        // depending on video_type. Anything else falls back to NEWS_HOME, including a missing page
        // or page=video with another video_type. Example: ?page=video&video_type=2 yields type 4.
        if (TextUtils.equals(NEWSLIST_VALUE, page)) {
            type = DeepLinkType.NEWS_FEEDS;
            // The feeds branch reports only for isFromXQ links, while both video branches report
            // unconditionally.
            if (isFromXQ) {
                TJUtils.trackEvent(new String[]{});
            }
        } else if (TextUtils.equals(VIDEO_VALUE, page) && TextUtils.equals(TYPE_NEWS_HOME, videoType)) {
            type = DeepLinkType.SHORT_VIDEO;
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
        } else if (TextUtils.equals(VIDEO_VALUE, page) && TextUtils.equals(TYPE_NEWS_FEEDS, videoType)) {
            type = DeepLinkType.SMALL_VIDEO;
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
        } else {
            type = DeepLinkType.NEWS_HOME;
        }

        // This handler never checks whether the browser is on top; it always starts
        // BrowserActivity and leaves finishing to the caller.
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, type);
        browserIntent.putExtra(EXTRA_TASK_ID, taskId);
        browserIntent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);
        activity.startActivity(browserIntent);
    }

    /**
     * 跳转短视频详情页
     *
     * @param activity
     */
    private static void openSmallVideoDetail(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        VisibleObserver.getInstance().setListenersEnabled(false);
        String webUrl = data.getQueryParameter(URL_PARAM);
        boolean isBrowserActivityOnTop = AppHelper.isBrowserOnTop();
        // In place, the URL goes straight to SdkNewsHelper and this activity finishes; otherwise
        // BrowserActivity gets it with SMALL_VIDEO_DETAIL.
        if (isBrowserActivityOnTop) {
            SdkNewsHelper.openSmallVideoDetail(webUrl);
            activity.finish();
            return;
        }
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_URL, webUrl);
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);    //从星球跳过来的
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.SMALL_VIDEO_DETAIL);
        activity.startActivity(browserIntent);
    }


    /**
     * 跳转任务中心
     *
     * @param activity
     */
    private static void openTaskCenter(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        int taskId = IntParser.parseInt(data.getQueryParameter(TASK_ID_PARAM), 0);
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);

        // This always launches BrowserActivity with TASK_CENTER and the parsed task id, with no
        // direct in-place path.
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.TASK_CENTER);
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);
        browserIntent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivity(browserIntent);
    }

    /**
     * 跳转外部网页
     *
     * @param activity
     */
    private static void openWebUrl(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        // handleDeepLink routes here only when url is non-empty, so webUrl is set on that path.
        String webUrl = data.getQueryParameter(URL_PARAM);
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.WEB);
        browserIntent.putExtra(EXTRA_DEEPLINK_URL, webUrl);
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);
        activity.startActivity(browserIntent);
    }

    /**
     * 根据不同页面打开不同页面
     */
    public static void handleDeepLink(Activity activity, Intent intent) {
        // A null activity or intent does nothing at all, not even opening the default page.
        if (activity == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        // Any exception from URI parsing or from a handler is caught and ends at the default page,
        // so a bad link still opens the browser.
        try {
            if (!isDeepLinkIntent(intent)) {
                openDefaultPage(activity);
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                openDefaultPage(activity);
                return;
            }
            // The source is recorded and the tracker activated before dispatch, so later
            // trackSource calls attribute events to this link until the tracker's VisibleObserver
            // listener clears active.
            DeepLinkTracker.recordSource(data);
            DeepLinkTracker.setActive(true);
            reportDeepLinkSource(data);
            String path = data.getPath();
            String host = data.getHost();
            String webUrl = data.getQueryParameter("url");
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith(TASKCENTER_PATH)) {
                    openTaskCenter(activity, data);
                } else if (path.startsWith(HOMEPAGE_PATH)) {
                    openHomePage(activity, data);
                } else if (path.startsWith(LIVEPAGE_PATH)) {
                    openLivePage(activity, data);
                } else if (path.startsWith(NEWSDETAIL_PATH)) {
                    openNewsDetail(activity, data);
                } else if (path.startsWith(SMALLVIDEODETAIL_PATH)) {
                    openSmallVideoDetail(activity, data);
                } else if (path.startsWith(COMMON_PATH)) {
                    openCommonJump(activity, data);
                } else {
                    openDefaultPage(activity);
                }
            } else if (!TextUtils.isEmpty(host) && host.startsWith(OPENURL_HOST) && !TextUtils.isEmpty(webUrl)) {
                openWebUrl(activity, data);
            } else {
                openDefaultPage(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openDefaultPage(activity);
        }
    }

    /**
     * 统计deep-link来源及任务
     *
     * @param data
     */
    private static void reportDeepLinkSource(Uri data) {
        if (data == null) {
            return;
        }
        // ======================from
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        // XQ-sourced links report two extra events; then one task event is always reported,
        // followed by any event from reportTaskStat.
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);
        if (isFromXQ) {
            TJUtils.trackEvent(new String[]{});
            TJUtils.trackEvent(new String[]{});
        }
        // ======================taskId
        {
            TJUtils.trackEvent(new String[]{});
            int taskId = IntParser.parseInt(data.getQueryParameter(TASK_ID_PARAM), 0);
            reportTaskStat(taskId);
        }
    }

    private static void reportTaskStat(int taskId) {
        // Only task ids 1 and 11 report an event here; any other id, including the fallback 0,
        // reports nothing.
        switch (taskId) {
            case 1:

                TJUtils.trackEvent(new String[]{});
                break;
            case 11:

                TJUtils.trackEvent(new String[]{});
                break;
        }
    }

    private static void openDefaultPage(Activity activity) {
        // This is also the fallback for handleDeepLink and openCommonJump; it sends DEFAULT with
        // no URL, task or jump extras.
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.DEFAULT);
        activity.startActivity(browserIntent);
    }

    /**
     * 通用跳转页面
     *
     * @param activity
     */
    private static void openCommonJump(Activity activity, Uri data) {
        if (data == null) {
            return;
        }
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        VisibleObserver.getInstance().setListenersEnabled(false);
        // data holds a JumpBean as JSON; empty data, JSON that fails to parse, or a null parse
        // result all send the user to the default page.
        String content = data.getQueryParameter(DATA_PARAM);
        if (TextUtils.isEmpty(content)) {
            openDefaultPage(activity);
            return;
        }
        JumpBean jumpBean = null;
        // Parse errors are swallowed so the null check below handles them the same way as a null
        // result.
        try {
            jumpBean = JSON.parseObject(content, JumpBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jumpBean == null) {
            openDefaultPage(activity);
            return;
        }
        String from = data.getQueryParameter(DEEPLINK_FROM_PARAM);
        boolean isFromXQ = TextUtils.equals(EMPTY_VALUE, from);
        TJUtils.trackEvent(new String[]{});
        boolean isBrowserActivityOnTop = AppHelper.isBrowserOnTop();
        // In place, the jump goes directly through JumpRouter with a click event tagged for the
        // deeplink page, and this activity finishes.
        if (isBrowserActivityOnTop) {
            JumpRouter.jump(jumpBean, null, PropEvent.ofEventId("click").type("login").pageName("deeplink"));
            activity.finish();
            return;
        }
        Intent browserIntent = new Intent(activity, BrowserActivity.class);
        browserIntent.setAction("action_deeplink");
        browserIntent.putExtra(EXTRA_DEEPLINK_FROM, isFromXQ);    //从星球跳过来的
        browserIntent.putExtra(EXTRA_DEEPLINK_TYPE, DeepLinkType.COMMON_JUMP);
        // Passing the bean as an extra requires JumpBean to be Serializable or Parcelable, since
        // those are the only putExtra overloads that accept it.
        browserIntent.putExtra(EXTRA_JUMP_DATA, jumpBean);
        activity.startActivity(browserIntent);
    }
}
