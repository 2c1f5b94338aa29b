/*
 * Shows an ongoing notification whose search bar holds a hot word and redraws it every minute on
 * the main thread, and routes taps on hot words to a web page, a search result or another in-app
 * jump. refreshNotification posts MSG_SHOW to the main-looper handler. handleMessage checks the
 * server switch and the stored local switch, then either builds the notification or cancels it.
 * Building posts the next MSG_SHOW after REFRESH_INTERVAL_MS, and cancelNotification removes every
 * pending handler message, which ends that cycle. handleHotWordAction marks the word searched and
 * records a title into the input-suggestion database unless incognito mode is on, trimming that
 * database when it grows past 80 rows.
 */
package com.veltetor.homepages.hotwordnotify;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.ActivityUtil2;
import com.veltetor.base.util.NotificationBuilders;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.search.BrowserUrlEnterActivity;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;
import com.veltetor.switchlist.SwitchConfig;
import com.veltetor.utils.NotificationHelper;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.DataController;
import com.veltetor.webframe.IWebService;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.webframe.base.UI;
import com.galdetix.magician.api.RCompat;

/**
 * 热词通知栏
 */
public class HotWordNotifier {

    private static final String TAG = "RecommendHotWord";
    /**
     * Delay between one build and the next: 60 * 1000 = 60000 ms, one minute.
     */
    private static final long REFRESH_INTERVAL_MS = 60 * 1000L;
    private static final int MSG_SHOW = 1;
    /**
     * Fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 12;

    public static final int SOURCE_SEARCH = 1;//搜索栏通知栏
    public static final int SOURCE_NOTIFICATION = 2;//普通通知栏
    public static final int SOURCE_HOMEPAGE = 3;//首页搜索框

    public static final String EXTRA_HOT_WORDS_INFO = "notification_hot_words_info";

    /**
     * Not set anywhere in this class; while it is false, refreshNotification cancels instead of
     * showing.
     */
    public static boolean sShowing = false;

    /**
     * Bound to the main looper, so building runs on the UI thread whichever thread calls
     * refreshNotification. A build exception is caught and printed, but because the delayed resend
     * sits at the end of buildNotification, a throw ends the one-minute cycle until
     * refreshNotification is called again.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW) {
                // Re-checked on every tick, so turning off either switch cancels the notification
                // at the next message.
                if (shouldShowNotification()) {
                    try {
                        buildNotification(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissNotification();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };

    static void dismissNotification() {
        cancelNotification();
    }

    /**
     * Local user switch, false when it was never stored.
     */
    public static boolean isNotifyEnabled() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "key_hot_word_notify_state", false);
    }

    /**
     * Both the server switch from SwitchConfig and the local preference must be true.
     */
    private static boolean shouldShowNotification() {
        boolean serverSwitch = SwitchConfig.isNotificationBarEnabled();
        boolean localSwitch = isNotifyEnabled();
        return localSwitch && serverSwitch;
    }

    private static void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat
                .from(CompatBrowser.getApplication());
        if (null != notificationManager) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        if (mHandler != null) {
            // A null token removes every pending message and callback, including the delayed
            // MSG_SHOW, which stops the periodic refresh.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void refreshNotification() {
        // Cancels when either switch is off or sShowing is false.
        if (!shouldShowNotification() || !sShowing) {
            cancelNotification();
        } else {
            // Drops the pending delayed tick so only one refresh chain exists; without this each
            // call would start another one-minute loop.
            if (mHandler.hasMessages(MSG_SHOW)) {
                mHandler.removeMessages(MSG_SHOW);
            }

            // 立即构建通知
            Message message = mHandler.obtainMessage(MSG_SHOW,
                    HotWordsRepository.getFirstHotWord(HotWordsRepository.TYPE_NOTIFICATION));
            // msg.obj carries the first notification-type hot word from the repository, or null
            // when none is returned, in which case the default title is shown.
            mHandler.sendMessage(message);
        }
    }

    private static void buildNotification(Message msg) throws Exception {
        Intent intent = new Intent();
        final Context context = CompatBrowser.getApplication();

        // May be null; both branches below then fall back to the default title text.
        HotWordsEntity hotWord = (HotWordsEntity) msg.obj;

        RemoteViews mRemoteView = new RemoteViews(context.getPackageName(),
                RCompat.getHostIdentifier(context, R.layout.notification_search_bar));

        // Targets the browser activity by class name with action "notification"; when a hot word
        // exists it travels in EXTRA_HOT_WORDS_INFO for the receiving activity.
        intent.setComponent(new ComponentName(context, "com.veltetor.BrowserActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction("notification");


        if (hotWord != null) {
            intent.putExtra(EXTRA_HOT_WORDS_INFO, hotWord);

            // Only a word with a non-empty title is shown and passed to insertHotWord; a titled
            // entity without text falls back to the default title and is not marked.
            if (!TextUtils.isEmpty(hotWord.title)) {
                //设置通知内容
                mRemoteView.setTextViewText(RCompat.getHostIdentifier(context,
                        R.id.notification_urlbar_urltext), hotWord.title);

                // 标记此热词已展示
                HotWordsRepository.insertHotWord(hotWord);

                // Display statistics are sent only for entities whose isStatistics equals 1.
                if (hotWord.isStatistics == 1) {
                    // 统计-热词，消息条展示
                    TJUtils.trackEvent();
                    TJUtils.trackEvent();
                    CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                        .type("search").pageName("hotword").position("notice").picId(hotWord.title));
                }
            } else {
                //设置默认的文字内容
                mRemoteView.setTextViewText(RCompat.getHostIdentifier(context,R.id.notification_urlbar_urltext),
                        ResourceUtils.getString(
                                CompatBrowser.getApplication(),
                                RCompat.getHostIdentifier(context,R.string.default_web_title)));

            }
        } else {
            //设置默认的文字内容
            mRemoteView.setTextViewText(RCompat.getHostIdentifier(context,RCompat.getHostIdentifier(context,R.id.notification_urlbar_urltext)),
                    ResourceUtils.getString(
                            CompatBrowser.getApplication(),
                            RCompat.getHostIdentifier(context,R.string.default_web_title)));

        }

        // The dark theme uses a transparent background with dark stroke and button drawables, and
        // the light theme uses color B010 with the light drawables.
        if (NotificationHelper.isDarkTheme()) {
            mRemoteView.setInt(RCompat.getHostIdentifier(context, R.id.hot_word_notify_stroke), "setBackgroundResource", RCompat.getHostIdentifier(context, R.drawable.bg_notification_stroke_dark));
            mRemoteView.setInt(RCompat.getHostIdentifier(context, R.id.btn_notification_search), "setBackgroundResource", RCompat.getHostIdentifier(context, R.drawable.bg_notification_search_btn_dark));
            mRemoteView.setInt(RCompat.getHostIdentifier(context, R.id.hot_word_notify_bg), "setBackgroundResource", RCompat.getHostIdentifier(context, R.color.transparent));
        } else {
            mRemoteView.setInt(RCompat.getHostIdentifier(context, R.id.hot_word_notify_bg), "setBackgroundResource", RCompat.getHostIdentifier(context, R.color.B010));
            mRemoteView.setInt(RCompat.getHostIdentifier(context, R.id.hot_word_notify_stroke), "setBackgroundResource", RCompat.getHostIdentifier(context, R.drawable.bg_notification_stroke));
            mRemoteView.setInt(RCompat.getHostIdentifier(context, R.id.btn_notification_search), "setBackgroundResource", RCompat.getHostIdentifier(context, R.drawable.bg_notification_search_btn));
        }

        // The search icon depends on whether the current engine is Baidu.
        if (SearchEngineManager.isBaiduEngine(context)) {
            mRemoteView.setImageViewResource(
                    RCompat.getHostIdentifier(context, R.id.notification_search_icon),
                    RCompat.getHostIdentifier(context, R.drawable.notification_searchicon_baidu_light));
        } else {
            mRemoteView.setImageViewResource(
                    RCompat.getHostIdentifier(context, R.id.notification_search_icon),
                    RCompat.getHostIdentifier(context, R.drawable.btn_home_search));
        }


        // Uptime in milliseconds, cast to int, gives each build its own request code, and
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so a tap carries the
        // extra from the latest build.
        int requestCode = (int) SystemClock.uptimeMillis();

        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //创建notification实例
        NotificationCompat.Builder mBuilder = NotificationBuilders.create(context, "10000");
        // "10000" is the channel id handed to NotificationBuilders.create.
        mBuilder.setSmallIcon(RCompat.getHostIdentifier(context, R.drawable.statusbar_search_icon))
                .setTicker(context.getString(RCompat.getHostIdentifier(context, R.string.app_name)))
                .setAutoCancel(false) // 点击后不自动取消
                .setContent(mRemoteView) // 设置在通知栏显示widget
                .setContentIntent(contentIntent);

        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX); // 设置预览优先级为最高

        // Ongoing and no auto-cancel together keep the notification until cancelNotification
        // removes it.
        mBuilder.setOngoing(true);

        //获取通知管理器，notify通知
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        // Reposts the same entity rather than querying again, so each minute the same word is
        // rebuilt, re-marked and re-counted until refreshNotification replaces the message with a
        // fresh query.
        Message message = mHandler.obtainMessage(MSG_SHOW, hotWord);
        mHandler.sendMessageDelayed(message, REFRESH_INTERVAL_MS);

    }

    /**
     * A null context returns without change, though the preference itself is written through the
     * application context. Enabling only shows the notification if refreshNotification's other
     * checks also pass.
     */
    public static void setNotifyEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }

        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "key_hot_word_notify_state", enabled);
        if (enabled) {
            refreshNotification();
        } else {
            cancelNotification();
        }
    }

    /**
     * 热词点击，先收起弹窗、语音和标签切换页
     * @param activity
     * @param controller
     * @param entity
     */
    public static void handleHotWordClick(Activity activity, UI controller, HotWordsEntity entity) {

        // Returns before dismissing anything when the activity is not alive or the controller is
        // null.
        if (!ActivityUtil.isAlive(activity)) {
            return;
        }
        if (controller == null) {
            return;
        }

        // The service is looked up by string key and may be null, in which case only the
        // controller's own speech and tab-switcher checks run.
        IWebService webService = ServiceRegistry.getInstance().getService("BrowserActivity_web_controller", IWebService.class);

        if (webService != null) {
            webService.dismissPopups();
            webService.dismissSharePop();
            webService.dismissAddSelect();
            webService.hideSpeechModule();
        }


        if (controller.isSpeechViewShowing()) {
            controller.hideSpeechModule();
        }

        if (controller.isShowingTabSwitcher()) {
            controller.hideTabSwitcher();
        }

        // Always passes SOURCE_SEARCH, so these clicks get search type 16 and the "notice"
        // statistics.
        handleHotWordAction(activity, entity, SOURCE_SEARCH);

        // 刷新通知栏
        refreshNotification();

        TJUtils.trackEvent();
    }

    public static boolean hasTitle(HotWordsEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.title);
    }

    public static boolean isUrlSource(int jumpType) {
        // Jump type 21 marks a URL hot word; the same value is passed to visitUrlFromHotwordUrl
        // below.
        return jumpType == 21;
    }

    /**
     * 处理热词的点击事件
     * @param activity
     * @param entity
     * @param source
     */
    public static void handleHotWordAction(Activity activity, HotWordsEntity entity, int source) {
        ISearchPageService searchService = ServiceRegistry.getInstance().getService("BrowserActivity_Search", ISearchPageService.class);

        // A null entity only opens the URL-entry page, unless the activity already is
        // BrowserUrlEnterActivity. The cast requires the activity to be a FragmentActivity.
        if (entity == null) {
            // 显示搜索页
            if (searchService != null && !(activity instanceof BrowserUrlEnterActivity)) {
                searchService.showBrowserUrlPage((FragmentActivity) activity, false, "", "", -1L);
            }
            return;
        }
        int searchType;
        // SOURCE_SEARCH gives search type 16 with "notice" statistics; any other source, such as
        // SOURCE_NOTIFICATION or SOURCE_HOMEPAGE, gives 18 with "box".
        if (source == SOURCE_SEARCH) {
            searchType = 16;
            // 通知栏进入
            TJUtils.trackEvent();

            if (entity.isStatistics == 1) {
                TJUtils.trackEvent();
                TJUtils.trackEvent();
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                    .type("search").pageName("hotword").position("notice").picId(entity.title));
            }
        } else {
            searchType = 18;
            // 搜索框进入
            TJUtils.trackEvent();

            if (entity.isStatistics == 1) {
                TJUtils.trackEvent();
                TJUtils.trackEvent();
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                    .type("search").pageName("hotword").position("box").picId(entity.title));
            }
        }

        JumpBean jumpBean = entity.getJumpBean();
        // Without a jump bean nothing is marked searched and no suggestion is recorded, although
        // the click statistics above were already sent.
        if (jumpBean == null) {
            return;
        }
        // Marks the word searched; refreshHotWords reads the searched titles back before it clears
        // the table.
        HotWordsRepository.updateHotWord(entity);

        ActivityUtil2.hideSoftInput(activity);
        // There are three routes: open the web page, search the title with the current engine, or
        // hand the bean to JumpRouter. When the router returns false, the URL-entry page opens
        // instead.
        if (jumpBean.toBrowserWeb()) {
            // 访问网页
            IHomeControlService homeControlService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
            if (homeControlService != null) {
                homeControlService.visitUrlFromHotwordUrl(entity, 21);
            }

            if (searchService != null) {
                searchService.hideBrowserUrlPage((FragmentActivity) activity);
            }

        } else if (jumpBean.toSearchWord()) {
            // 搜索
            openSearchResult(activity, entity, searchType);

            if (searchService != null) {
                searchService.hideBrowserUrlPage((FragmentActivity) activity);
            }
        } else {
            if (!JumpRouter.jump(jumpBean, null, PropEvent.ofEventId("click")
                    .type("login").pageName("hotword").picId(entity.title))) {

                if (searchService != null && !(activity instanceof BrowserUrlEnterActivity)) {
                    searchService.showBrowserUrlPage((FragmentActivity) activity, false, "", "", -1L);
                }
            }
        }

        //将热词存入输入建议库
        HistoryItem suggestHistory = new HistoryItem();
        // Type 3 is the keyword type, and the title comes from the jump bean, not the entity. The
        // suggestion is recorded after each of the three routes.
        suggestHistory.type = 3;
        suggestHistory.title = jumpBean.title;

        recordSuggestion(suggestHistory);
    }

    private static void openSearchResult(Activity activity, HotWordsEntity entity, int type) {
        // Returns early for a dead activity, a null entity or no current engine, so in those cases
        // no page opens and no statistics are sent.
        if (!ActivityUtil.isAlive(activity) || entity == null) {
            return;
        }
        SearchEngineBO searchEngineItem = SearchEngineManager.getCurrentEngine(activity);
        if (searchEngineItem == null) {
            return;
        }
        String query = entity.title;
        // Turns the hot word title into a URL using the current engine's url.
        String url = UrlUtil.toUrl(CompatBrowser.getApplication(), query,true, searchEngineItem.url);
        IHomeControlService homeControlService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
        if (homeControlService != null) {
            homeControlService.showWeb(url, type);
        }
        TJUtils.trackEvent();
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                .type("search").pageName("input").position("search"));

    }

    public static void recordQuery(String query) {
        // Null or empty queries are not recorded.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        HistoryItem history = new HistoryItem();
        history.type = 3;
        history.title = query;

        recordSuggestion(history);
    }

    private static void recordSuggestion(HistoryItem history) {
        if (history == null) {
            return;
        }
        // Incognito mode skips saving entirely.
        if (!BrowserSettings.getInstance().isIncognitoMode()) {
            saveSuggestion(history);
        }
    }

    private static void saveSuggestion(HistoryItem item) {
        String url = SearchEngineManager.getCurrentEngine(CompatBrowser.getApplication()).url;

        saveSuggestionWithUrl(item, url);

        // 超过80条时只保留40条
        if (UrlEnterInputDatabase.getInstance().getCount() > 80) {
            // With this threshold, a trim from 81 rows down to 40 leaves room for 41 more saves
            // before the next trim.
            UrlEnterInputDatabase.getInstance().trimTo(40);
        }
    }

    private static void saveSuggestionWithUrl(HistoryItem item, String searchEngineUrl) {
        if (item == null) {
            return;
        }
        String title = item.getSuggestionTitle();
        String inputUrl = title; // 默认是输入框的地址等于显示地址
        String suggestionTitle = title; // 默认是搜索建议和搜索框地址一致
        HistoryItem newItem = new HistoryItem(); // 新的建议存入数据库
        boolean isSuggestionFromWebSuggestion;
        // Empty or non-keyword titles are treated as addresses: type 2, stripped URL, converted by
        // toUrl, visit updated and saved with the URL as title. Keywords get type 3, and their
        // input URL comes from item.url, stripped when it has a scheme.
        if (TextUtils.isEmpty(title) || !UrlUtil.isKeyword(title)) {
            isSuggestionFromWebSuggestion = false;
            newItem.type = 2;
            suggestionTitle = UrlUtil.stripUrl(title);
            inputUrl = suggestionTitle;
        } else {
            isSuggestionFromWebSuggestion = true;
            newItem.type = 3;
            if (!TextUtils.isEmpty(item.url)
                    && UrlUtil.hasScheme(item.url)) {
                inputUrl = UrlUtil.stripUrl(item.url);
            } else if (!TextUtils.isEmpty(item.url)) {
                inputUrl = item.url;
            }
        }
        newItem.extra = null;
        newItem.url = inputUrl;
        newItem.title = suggestionTitle;
        newItem.tag = item.getTag();
        if (isSuggestionFromWebSuggestion) {
            UrlEnterInputDatabase.getInstance().save(newItem);
        } else {
            // 转换成可访问的地址
            String convertedUrl = UrlUtil.toUrl(CompatBrowser.getApplication(), inputUrl,
                    true, searchEngineUrl);
            // When conversion yields null, nothing is saved and no visit is updated.
            if (convertedUrl == null) {
                return;
            }
            newItem.url = convertedUrl;
            //更新访问
            DataController.getInstance().updateVisit(newItem);
            //更新输入建议，地址暂作标题
            newItem.title = convertedUrl;
            UrlEnterInputDatabase.getInstance().save(newItem);
        }
    }

}
