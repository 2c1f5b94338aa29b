/*
 * Hosts the task-center H5 page in a bridge WebView and relays native events to it. createInstance
 * packs the remote URL and the login and deep-link flags into arguments that readArguments reads
 * back, and createWebView may adopt the page preloaded by HomeWebviewManager. createWebViewClient
 * builds the TaskCenterJsHandler that createJsBridge then hands to the bridge events. sendJsEvent
 * pushes setting, night-mode and task-list changes to the page. registerListeners and
 * unregisterListeners attach and detach the event bus, task-manager observer and settings listener
 * as a pair. On becoming visible the fragment may start a login and settles the red-package guide,
 * which is otherwise shown after login completes.
 */
package com.veltetor.homepages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.account.login.LoginLauncher;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.ui.view.IBaseLoginView;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.planetsdk.IPlanetTaskWrapCompat;
import com.veltetor.jsbridge.BaseBridgeWebViewFragment;
import com.veltetor.jsbridge.CommonBridgeHandler;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.jsbridge.JsBridgeBase;
import com.veltetor.planetsdk.PlanetSDKHelper;
import com.veltetor.starunion.taskcenter.StarPicCacheHelper;
import com.veltetor.starunion.taskcenter.StarTaskCenterListObserver;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.starunion.taskcenterh5.TaskCenterJsBridge;
import com.veltetor.starunion.taskcenterh5.TaskCenterJsEvents;
import com.veltetor.starunion.taskcenterh5.TaskCenterJsHandler;
import com.veltetor.starunion.taskcenterh5.TaskCenterJsPresenter;
import com.veltetor.starunion.userguide.StarGuidePage;
import com.veltetor.starunion.userguide.StarRedPackageDataManager;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.eventmodel.StateEvent;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskCenterWebFragment extends BaseBridgeWebViewFragment
        implements StarTaskCenterListObserver, IBaseLoginView, TaskCenterJsPresenter {
    public static final String argKeyFromDeepLink = "args_key_is_from_deepLink";
    public static final String argKeyFromLogin = "args_key_is_from_login";

    private TaskCenterJsHandler jsHandler;
    private FrameLayout contentFrame;
    private boolean isFromDeepLink, isFromLogin;
    private StarGuidePage userGuide;
    /**
     * Fires on changes to the "tag_nopic" setting and forwards the new value to the page under the
     * same event name that night-mode changes use.
     */
    BrowserSettings.OnSettingChangeListener settingChangeListener = new BrowserSettings.OnSettingChangeListener() {
        @Override
        public void onSetChange(Boolean key) {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("", key);
            sendJsEvent("jsx_notifyToolStutasChanged", jsonobj);
        }
    };

    public static TaskCenterWebFragment newInstance(boolean isFromLogin, boolean isFromDeepLink) {
        return createInstance(isFromLogin, isFromDeepLink, 0);
    }

    /**
     * Holds the fragment weakly so a pending picture download does not keep it alive. The guide is
     * shown only when the picture is already cached; when it is not, when showUserGuideForTask
     * returns false, or when the download fails, markGuidePageShown is called instead.
     */
    public static class PicDownloadCallback implements StarPicCacheHelper.DownloadPicCallback {
        private WeakReference<TaskCenterWebFragment> fragmentRef;

        public PicDownloadCallback(TaskCenterWebFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDownloadComplete(String url, int taskId) {
            TaskCenterWebFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (!ActivityUtil.isValid(fragment))
                return;
            boolean show = false;
            if (!TextUtils.isEmpty(url) && StarPicCacheHelper.isPicCached(url))
                show = fragment.showUserGuideForTask(url, taskId);
            if (!show)
                StarRedPackageDataManager.getInstance().markGuidePageShown();
        }

        @Override
        public void onError() {
            TaskCenterWebFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (!ActivityUtil.isValid(fragment))
                return;
            StarRedPackageDataManager.getInstance().markGuidePageShown();
        }
    }

    /**
     * Runs only for pages opened from a deep link. The login screen opens when the session is
     * valid, no phone is bound and the preference flag is unset; otherwise, with a live activity,
     * a login runs through UserCenterManager. The flag is read here but not written.
     */
    private void requestLoginInfoIfNeeded() {
        if (isFromDeepLink) {
            boolean hasRequested = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "flag_request_user_info", false);
            if (AccountPrefs.getInstance().isSessionValid() && !AccountPrefs.getInstance().isPhoneBound() && !hasRequested) {
                LoginLauncher.launchLogin(this);
            } else if (ActivityUtil.isValid(getActivity())) {
                UserCenterManager.getInstance().login(isFromDeepLink, new UserCenterLoginCallBack("ld_login_fromDeeplink"));
            }
        }
    }

    /**
     * Only pages opened from login show the guide. The check is asynchronous, and
     * markGuidePageShown is called when the user is not logged in or loadLoginGoldImage returns
     * false.
     */
    private void showPlanetUserGuide() {
        if (!isFromLogin) return;
        PlanetSDKHelper.getInstance().checkLogin(logined -> {
            if (logined) {
                boolean shouldKeepShow = StarRedPackageDataManager.getInstance().
                        loadLoginGoldImage(new PicDownloadCallback(TaskCenterWebFragment.this));
                if (!shouldKeepShow)
                    StarRedPackageDataManager.getInstance().markGuidePageShown();
            } else {
                StarRedPackageDataManager.getInstance().markGuidePageShown();
            }
        });
    }

    private boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    protected BrowserBridgeWebView getWebView() {
        return super.getWebView();
    }

    /** The task page preloaded behind the home page is taken over when it holds this page. */
    @Override
    protected BrowserBridgeWebView createWebView(Context context) {
        BrowserBridgeWebView preloaded = HomeWebviewManager.getInstance().getWebView();
        // The preloaded view is adopted only when it has no parent and its URL equals the current
        // remote URL; clearing the manager's reference keeps it from being handed out twice.
        if (preloaded != null && preloaded.getParent() == null
                && TextUtils.equals(preloaded.getUrl(), H5Preloader.getRemoteUrl())) {
            HomeWebviewManager.getInstance().setWebView(null);
            return preloaded;
        }
        return super.createWebView(context);
    }

    @Override
    public boolean isWebViewVisible() {
        // Counts as visible when part of the WebView is on screen and the placeholder is not
        // showing.
        return webView != null && webView.getGlobalVisibleRect(new Rect()) && !placeholderView.isShown();
    }

    @Override
    protected void reportPageShow() {
        super.reportPageShow();
        TJUtils.trackEvent(new String[]{});
    }

    @Override
    protected CommonBridgeHandler createJsBridge() {
        // Uses the jsHandler field set in createWebViewClient, which is null if that method has
        // not run or fell back to the base client.
        return new TaskCenterJsBridge(new TaskCenterJsEvents(jsHandler));
    }

    @Override
    protected JsBridgeBase createWebViewClient() {
        FragmentActivity activity = getActivity();
        if (ActivityUtil.isValid(activity)) {
            // The handler serves as the WebView client and is kept for later logout notices;
            // without a valid activity the base client is used and jsHandler stays unset.
            jsHandler = new TaskCenterJsHandler(this, activity, this);
            return jsHandler;
        } else {
            return super.createWebViewClient();
        }
    }

    @Override
    protected void unregisterListeners() {
        BusProvider.getInstance().unregister(this);
        TaskCenterManager2.getInstance().removeObserver(this);
        BrowserSettings.getInstance().removeOnSettingChangeListener("tag_nopic", settingChangeListener);
    }

    @Override
    protected void registerListeners() {
        BusProvider.getInstance().register(this);
        TaskCenterManager2.getInstance().addObserver(this);
        BrowserSettings.getInstance().addOnSettingChangeListener("tag_nopic", settingChangeListener);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Activity activity = getActivity();
        if (activity != null)
            contentFrame = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        Bundle data = getArguments();
        // Missing arguments leave both flags as they were, for example as set by setLoginArgs.
        if (data != null) {
            isFromDeepLink = data.getBoolean(argKeyFromDeepLink);
            isFromLogin = data.getBoolean(argKeyFromLogin);
        }
    }

    @Override
    protected void onPageStartedHook() {
        super.onPageStartedHook();
    }

    @Override
    protected void onPageResumedHook() {
        super.onPageResumedHook();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication());
    }

    @Override
    protected void onFragmentDestroyHook() {
        super.onFragmentDestroyHook();
    }

    @Subscribe
    public void handleLoginEvent(StateEvent event) {
        // Login state events refresh and reload the page only while the fragment is visible.
        if (ActivityUtil.isValid(this) && event != null && isVisible()) {
            refreshPage();
            reloadContent();
        }
    }

    @Override
    public boolean isWebviewValid() {
        return isFragmentAdded();
    }

    @Override
    public void notifyH5HighAmountTaskChanged(List<IPlanetTaskWrapCompat> taskList) {
        if (!isFragmentAdded())
            return;

        JSONObject result = new JSONObject();
        if (taskList == null)
            taskList = new ArrayList<>();
        JSONArray jsarratemp = new JSONArray();
        for (IPlanetTaskWrapCompat taskInfo : taskList) {
            JSONObject object = taskInfo == null ? null : taskInfo.getJSONObject();
            if (object != null)
                jsarratemp.add(object);
        }
        result.put("taskList", jsarratemp);
        sendJsEvent("jsx_notifyHighAmountTaskInfoChanged", result);
    }

    @Override
    public void onLoginSuccess() {
        if (!isFragmentAdded())
            return;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showProgressBar(String text) {

    }

    @Override
    public void dismissProgressBar() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onUpdateSignInState() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onLogout() {
        if (!isFragmentAdded())
            return;
        // Without a handler the page receives no logout notice.
        if (jsHandler != null)
            jsHandler.notifyLogout();
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();

    }

    @Override
    public void onLoginInfoRequestSuccess() {
    }

    @Override
    public void onLoginInfoRequestError() {
    }

    @Override
    public void onUserLoginComplete() {
        // The guide appears only when the fragment is added, the WebView shows on screen and the
        // fragment is visible.
        if (isFragmentAdded() && isWebViewVisible() && isVisible())
            showPlanetUserGuide();
    }

    /**
     * The remote URL is stored only when non-empty, and tabIndex is stored as the page type.
     */
    public static TaskCenterWebFragment createInstance(boolean isFromLogin, boolean isFromDeepLink, int tabIndex) {
        Bundle args = new Bundle();
        String url = H5Preloader.getRemoteUrl();
        if (!TextUtils.isEmpty(url))
            args.putString("remote_url", url);
        args.putBoolean(argKeyFromDeepLink, isFromDeepLink);
        args.putBoolean(argKeyFromLogin, isFromLogin);
        args.putInt("pageType", tabIndex);
        TaskCenterWebFragment fragment = new TaskCenterWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void notifyNightModeChanged(boolean isNightMode) {
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("isNight", isNightMode);
        sendJsEvent("jsx_notifyToolStutasChanged", jsonobj);
    }

    /**
     * Returns false without a live activity or network; the guide page is created on first use and
     * reused, and its show result is returned.
     */
    public boolean showUserGuideForTask(String imgUrl, int taskId) {
        if (!ActivityUtil.isValid(getActivity()))
            return false;

        if (isNetworkAvailable()) {
            if (userGuide == null)
                userGuide = new StarGuidePage();
            return userGuide.show(getActivity(), contentFrame, imgUrl, taskId);
        }
        return false;
    }

    private void dismissUserGuideIfLoggedIn() {
        // Once a phone is bound the guide is marked shown, and pages opened from login also mark
        // it pending.
        if (AccountPrefs.getInstance().isPhoneBound()) {
            StarRedPackageDataManager.getInstance().markGuidePageShown();
            if (isFromLogin)
                StarRedPackageDataManager.getInstance().setGuidePending();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // The login request runs before the guide check each time the fragment becomes visible.
        if (isVisible) {
            requestLoginInfoIfNeeded();
            dismissUserGuideIfLoggedIn();
        }
    }

    /**
     * These flags are overwritten if readArguments runs later with arguments present.
     */
    public void setLoginArgs(boolean isFromLogin, boolean isFromDeepLink) {
        this.isFromLogin = isFromLogin;
        this.isFromDeepLink = isFromDeepLink;
    }
}
