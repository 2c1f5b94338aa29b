/*
 * Runs a speech search session for a weakly held view. It makes sure the plugin is initialised,
 * creates the recognizer and starts listening. Recognizer events arrive as messages on uiHandler,
 * which switches the view between its layouts. A final result is saved to input history and opens
 * the search results page. start either loads the plugin, waits for an initialisation already
 * running, or triggers one; onUpdatePluginCompile then resumes into loadPlugin, which creates the
 * recognizer and calls startPlugin. The canStart flag blocks repeated startSpeech calls until the
 * handler re-enables it.
 */
package com.veltetor.speechsupport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltetor.IHomeControlService;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.search.searchengine.SearchEngineUtil;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;
import com.veltetor.soload.SpeechLoader;
import com.veltetor.switchlist.SwitchConfig;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webframe.DataController;
import com.veltetor.webframe.UrlUtil;
import com.speechsearch.library.common.ISpeechSearch;
import com.speechsearch.library.common.SpeechRecogListener;

import java.lang.ref.WeakReference;

public class SpeechPresenter implements ISpeechPresenter, PluginUpdateCallback {

    /**
     * Error types carried in msg.arg1; either one routes to the no-network layout.
     */
    private static final int ERROR_NO_NETWORK = 1;

    private static final int ERROR_NETWORK_BUSY = 2;


    /**
     * Error codes in msg.arg2 that route to the no-permission layout.
     */
    private static final int ERROR_PERMISSION_FIRST = 3001;

    private static final int ERROR_PERMISSION_SECOND = 3002;

    private static final int ERROR_PERMISSION_THIRD = 3003;

    private static final int ERROR_PERMISSION_FOURTH = 3006;

    private static final int ERROR_PERMISSION_FIFTH = 9001;



    /**
     * Error codes in msg.arg2 that route back to the plain speech layout.
     */
    private static final int ERROR_READY_FIRST = 3101;

    private static final int ERROR_READY_SECOND = 7001;

    private static final int ERROR_READY_THIRD = -3011;

    private static final int ERROR_READY_FOURTH = 3102;

    protected  void insertSuggestion(HistoryItem data,String inputText) {
        saveSuggestion(data, inputText);
        // Trimming is in steps: once the count passes 80, for example at 81, deleteOldest(40) is
        // called, rather than trimming on each insert.
        if (UrlEnterInputDatabase.getInstance().count() > 80) {
            UrlEnterInputDatabase.getInstance().deleteOldest(40);
        }
    }

    /**
     * Item types 7, 6, 1 and 0 keep their type and URL and are stored as they are. Any other type
     * becomes 2 when the title is empty or not a keyword, and 3 otherwise. Only type 2 leaves
     * success false and goes through the search-URL branch at the end.
     */
    private void saveSuggestion(HistoryItem item, String inputText) {
        if (item == null) {
            return;
        }
        String text = item.getSuggestionTitle();
        HistoryItem record = new HistoryItem();
        boolean success = false;
        String url;
        if(item.getType() == 7){
            record.type = 7;
            url = item.getSuggestionUrl();
            success = true;
        }else if (item.getType() == 6) {
            record.type = 6;
            url = item.url;
            success = true;
        } else if (item.getType() == 1) {
            record.type = 1;
            url = item.url;
            success = true;
        } else if(item.getType() == 0){
            record.type = 0;
            url = item.url;
            success = true;
        }  else if (TextUtils.isEmpty(text) || !UrlUtil.isKeyword(text)) {
            record.type = 2;
            text = UrlUtil.normalize(text);
            url = text;
        } else {
            record.type = 3;
            // URL preference for type 3: a valid url normalised, else the raw url, else the title
            // itself.
            if (!TextUtils.isEmpty(item.url) && UrlUtil.isValidUrl(item.url)) {
                url = UrlUtil.normalize(item.url);
            } else if (!TextUtils.isEmpty(item.url)) {
                url = item.url;
            } else {
                url = text;
            }
            success = true;
        }

        record.extra = null;
        record.url = url;
        record.title = text;
        record.tag = item.getTag();

        if (success) {
            UrlEnterInputDatabase.getInstance().addRecord(record);
        } else {
            // A null built URL drops the record entirely; otherwise it becomes both the url and
            // the title and is also handed to DataController.
            String baseUrl = UrlUtil.buildSearchUrl(CompatBrowser.getApplication(), url, true, inputText);
            if(baseUrl == null){
                return;
            }
            record.url = baseUrl;
            DataController.getInstance().setSuggestModel(record);
            record.title = baseUrl;
            UrlEnterInputDatabase.getInstance().addRecord(record);
        }
    }

    public void insertSearchKeyword(HistoryItem item, String inputText) {
        if (item == null) {
            return;
        }
        // History is written only outside private mode.
        if (!BrowserSettings.getInstance().isPrivateMode()) {
            insertSuggestion(item, inputText);
            LogUtil.d("UrlEnterListFragment", "In private mode,cancel insertSearchKeyword");
        }
    }


    /**
     * Weak so the presenter does not keep a closed view alive; methods that need the view read it
     * and return early once it is cleared.
     */
    private WeakReference<ISpeechView> viewRef;

    private SpeechLoader speechLoader;

    //语音插件对象
    public ISpeechSearch speechSearch;

    //是否能够开始语音识别
    private boolean canStart = true;

    public SpeechPresenter(ISpeechView iSpeechView) {
        viewRef = new WeakReference<ISpeechView>(iSpeechView);
        speechLoader = SpeechLoader.getSpeechLoader();
    }

    @Override
    public void refreshforError() {
        // Without a network nothing happens; with one, an existing recognizer just restarts
        // listening, otherwise the full start path runs again.
        if (NetworkUtils2.isNetworkConnected(CompatBrowser.getApplication())) {
            if (speechSearch != null) {
                startPlugin();
            } else {
                start();
            }
        }
    }

    /**
     * Bound to the main looper so view calls run on the UI thread whichever thread posts the
     * message.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ISpeechView iSpeechView = null;
            if (viewRef != null) {
                iSpeechView = viewRef.get();
            }
            // The message is dropped but starting is re-enabled, so a later session is not
            // blocked.
            if (iSpeechView == null || !iSpeechView.isActive()) {
                canStart = true;
                return;
            }
            switch (msg.what) {
                case 2://可以再次开始识别
                    canStart = true;
                    break;
                case 3://显示正在说话
                    iSpeechView.showSpeechingLayout();
                    TJUtils.trackEvent(new String[]{});
                    CommonTJUtils.sendPropEvent (PropEvent.ofEventId("click")
                            .type("voice")
                            .position ("record"));
                    break;
                case 4://显示正在识别
                    iSpeechView.showSpeechRecognitionLayout();
                    break;
                case 7://最终识别结果
                    // The final text is shown and then passed to goToSearch, which closes the
                    // speech layout.
                    String topResult = (String) msg.obj;
                    if(iSpeechView != null) {
                        iSpeechView.showSpeechContent(topResult);
                    }
                    goToSearch(topResult);//去结果页
                    break;
                case 6://中间识别结果
                    String ongoingResult = (String) msg.obj;
                    if(iSpeechView != null){
                        iSpeechView.showSpeechContent(ongoingResult);
                    }
                    break;
                case 10://识别出错
                    int errorType = msg.arg1;
                    int errorCode = msg.arg2;
                    CommonTJUtils.sendPropEvent (PropEvent.ofEventId("fail")
                            .type("voice")
                            .position ("recognition"));
                    TJUtils.trackEvent(new String[]{});
                    // Network checks come first: error type 1 or 2, or no connection right now,
                    // gives the no-network layout whatever the code. Example: type 3 with code
                    // 3001 while connected gives the no-permission layout; an unlisted code such
                    // as 5 is reported and the init-error layout is shown.
                    if (errorType == ERROR_NO_NETWORK || errorType == ERROR_NETWORK_BUSY ||
                            !NetworkUtils2.isNetworkConnected(CompatBrowser.getApplication())) {
                        iSpeechView.showNoNetLayout();
                    } else if (errorCode == ERROR_READY_FOURTH || errorCode == ERROR_READY_FIRST ||
                            errorCode == ERROR_READY_THIRD || errorCode == ERROR_READY_SECOND) {
                        iSpeechView.showSpeechLayout();
                    } else if (errorCode == ERROR_PERMISSION_FIRST || errorCode == ERROR_PERMISSION_SECOND ||
                            errorCode == ERROR_PERMISSION_THIRD || errorCode == ERROR_PERMISSION_FOURTH ||
                            errorCode == ERROR_PERMISSION_FIFTH) {
                        iSpeechView.showNoPermissionLayout();
                    } else {

                        TJUtils.trackEvent(new String[]{});
                        CommonTJUtils.sendPropEvent (
                                PropEvent.ofEventId("fail")
                                        .type("voice")
                                        .position ("initial")
                                        .column1(errorCode+""));


                        iSpeechView.showInitErrorLayout();
                    }
                    break;
            }

        }
    };

    @Override
    public void start() {

        ISpeechView iSpeechView = null;
        if (viewRef != null) {
            iSpeechView = viewRef.get();
        }
        if (iSpeechView == null) {
            return;
        }
        if (speechLoader == null) {
            return;
        }
        // While the loader is removing the plugin, the session fails at once with the init-error
        // layout.
        if(speechLoader.isRemoving){
            iSpeechView.showInitErrorLayout();
            TJUtils.trackEvent(new String[]{});
            CommonTJUtils.sendPropEvent (
                    PropEvent.ofEventId("fail")
                            .type("voice")
                            .position ("initial"));

            return;
        }
        if (speechLoader.isInitialized()) {
            loadPlugin();
        } else {
            iSpeechView.showInitingLayout();
            // When initialisation is already running, the presenter registers as callback and
            // waits for onUpdatePluginCompile instead of starting another one.
            if (speechLoader.isIniting()) {
                speechLoader.setPluginUpdateCallback(this);
                return;
            }
            if (!NetworkUtils2.isNetworkConnected(CompatBrowser.getApplication())) {
                iSpeechView.showNoNetLayout();
                return;
            }
            updatePlugin();
        }
    }

    @Override
    public void goToSearch(String topResult) {
        ISpeechView iSpeechView = null;
        if (viewRef != null) {
            iSpeechView = viewRef.get();
        }
        if (iSpeechView == null) {
            return;
        }
        //进入搜索结果页
        String baseUrl ;
        // The search URL template depends on the switch config; both branches pass the recognized
        // text as the query.
        if(SwitchConfig.isUseBaiduSearch()){
            baseUrl = UrlUtil.buildSearchUrl(CompatBrowser.getApplication(), topResult, true, SearchEngineUtil.getBaiduSearchUrl(CompatBrowser.getApplication()));
        }else {
            baseUrl = UrlUtil.buildSearchUrl(CompatBrowser.getApplication(), topResult, true, SearchEngineUtil.getSearchUrl(CompatBrowser.getApplication()));
        }

        // An empty URL skips history and navigation, but the speech layout is still closed below.
        if (!TextUtils.isEmpty(baseUrl)) {
            HistoryItem item = new HistoryItem();
            item.title = topResult;
            item.url = topResult;
            item.type = 3;
            // The built search URL is passed as inputText, and the type 3 item goes through
            // saveSuggestion's keyword rules.
            insertSearchKeyword(item, baseUrl);
            ISearchPageService search = ServiceRegistry.getInstance().getService("BrowserActivity_Search", ISearchPageService.class);
            if (search != null) {
                search.hideBrowserUrlPage((FragmentActivity) iSpeechView.getBaseActivity());
            }
            IHomeControlService homeService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
            if (homeService != null) {
                homeService.showWeb(baseUrl, 17);
            }
            TJUtils.trackEvent(new String[]{});
            TJUtils.logEvent(new String[]{"toptitlebar_search"});
            CommonTJUtils.sendPropEvent (PropEvent.ofEventId("click")
                    .type("voice")
                    .position ("search"));

            CommonTJUtils.sendPropEvent (PropEvent.ofEventId("click").type("search").pageName("input")
                    .position ("search"));
        }
        iSpeechView.closeSpeechLayout();
    }

    @Override
    public boolean getPluginSuccess() {
        if (speechSearch != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onUpdatePluginCompile() {
        if (speechLoader != null) {
            // Unregisters first, so a later initialisation does not call back into this presenter,
            // then continues into loadPlugin.
            speechLoader.setPluginUpdateCallback(null);
        }
        loadPlugin();
    }

    @Override
    public void loadPlugin() {
        ISpeechView iSpeechView = null;
        if (viewRef != null) {
            iSpeechView = viewRef.get();
        }
        if (iSpeechView == null || !iSpeechView.isActive()) {
            return;
        }
        // A failing library version check stops before the jar is loaded.
        if (!checkLibsVersion()) {
            TJUtils.trackEvent(new String[]{});
            iSpeechView.showInitErrorLayout();
            return;
        }
        // The listener wraps uiHandler, so the new recognizer's events reach handleMessage.
        speechSearch = SpeechLauncher.createRecognizer(CompatBrowser.getApplication(), new SpeechRecogListener(uiHandler));
        if (speechSearch == null) {
            TJUtils.trackEvent(new String[]{});
            iSpeechView.showInitErrorLayout();
            // The loader is asked to remove the old plugin; while it is removing, start fails fast
            // with the init-error layout.
            SpeechLoader.getSpeechLoader().removeOldPlugin();
            return;
        }
        startPlugin();


    }

    @Override
    public boolean checkLibsVersion() {
        if (speechLoader != null) {
            return speechLoader.checkLibsVersion();
        } else {
            return false;
        }
    }

    @Override
    public void updatePlugin() {
        if (speechLoader != null) {
            // Registration comes before initializeLoad, so completion reaches
            // onUpdatePluginCompile.
            speechLoader.setPluginUpdateCallback(this);
            speechLoader.initializeLoad();
        }
    }

    @Override
    public void release() {
        if (speechSearch != null) {
            speechSearch.release();
            // Clearing the field makes getPluginSuccess return false and sends refreshforError
            // down the full start path.
            speechSearch = null;
        }
    }

    @Override
    public void setPermission() {
        ISpeechView iSpeechView = null;
        if (viewRef != null) {
            iSpeechView = viewRef.get();
        }
        if (iSpeechView == null) {
            return;
        }
        Activity activity = iSpeechView.getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // On API 23 and above, the app's system settings page opens as a new task; on older
        // versions the speech layout just closes.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Intent appIntent = new Intent();
                appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(appIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iSpeechView.closeSpeechLayout();
        }
    }


    @Override
    public void startPlugin() {
        // Prevents a second startSpeech while a session is running; without a recognizer nothing
        // happens and canStart keeps its value.
        if (canStart
                && speechSearch != null) {
            speechSearch.startSpeech();
            canStart = false;
        }
    }

    @Override
    public void stopPlugin() {
        if (speechSearch != null) {
            // canStart is not reset here; that waits for message 2.
            speechSearch.stopSpeech();
        }
    }

}
