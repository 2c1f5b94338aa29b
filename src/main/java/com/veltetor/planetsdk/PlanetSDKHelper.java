/*
 * Wraps a planet SDK manager behind a lazily created singleton. The real manager is loaded by
 * class name, with a fallback to a manager that only logs in test flavors or when loading fails.
 * The anonymous IAppPlanetHelper given to the manager receives SDK callbacks: on init success it
 * sets the shared static sdkInitialized flag, starts mobile ads on the main thread and attempts
 * login, and both init outcomes install an OkGo client. Public calls that need the SDK go through
 * runWhenInitialized, which either runs the work at once or queues it and triggers init. Queued
 * work runs from the login-success callback, or from loginIfNeeded when the manager already
 * reports a login.
 */
package com.veltetor.planetsdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.veltetor.Browser;
import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.structure.Callback;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.planetsdk.IAppPlanetHelper;
import com.veltetor.compats.planetsdk.IPlanetManager;
import com.veltetor.compats.planetsdk.PlanetCallBackCompat;
import com.veltetor.starunion.adswitch.StarSwitchManager;
import com.veltetor.starunion.taskcenter.TaskCenterManager;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.utils.eventmodel.SwitchEvent;
import com.veltetor.widget.CustomToast;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlanetSDKHelper {
    final static String TAG = "PlanetSDKHelper";
    /**
     * True when isDaohangFlavor, isOemFlavor or isXxOemFlavor holds; the constructor then uses the
     * logging-only manager, and every gated entry point returns early.
     */
    public static final boolean isTestEnv = BuildFlavor.isDaohangFlavor() || BuildFlavor.isOemFlavor() || BuildFlavor.isXxOemFlavor();

    public static interface CheckPlanetSdkLoginCallback {
        void isLogin(boolean isLogin);
    }

    /**
     * Guards init so it reaches the manager at most once per instance. It is set before any other
     * check, so a call with a null application or on an unsupported build still uses up the one
     * attempt.
     */
    private volatile boolean initCalled = false;
    /**
     * Set only by the init-success callback and never reset here, so after the first success, work
     * given to runWhenInitialized runs immediately.
     */
    private  static volatile boolean sdkInitialized = false;

    IAppPlanetHelper appHelper = new IAppPlanetHelper() {

        @Override
        public void onPlanetSDKInitCallbackSuccess() {
            // Set before ads and login start, so initMobileAds and loginIfNeeded get past their
            // isSdkInitialized checks.
            sdkInitialized = true;
            LogUtil.d(TAG, "planet has init sucess");
            // Ad setup is posted to the main thread and happens only when
            // AdConfig.isMobileAdsEnabled() is true.
            Browser.runOnMainThread(() -> {
                if(com.veltetor.ad.AdConfig.isMobileAdsEnabled()){
                    initMobileAds();
                }
            });
            // Either starts planet login with the stored uid and phone, or, if the manager already
            // reports a login, runs the queued work.
            loginIfNeeded(CompatBrowser.getApplication());
            OkGo.getInstance().setOkHttpClient(network.http.client.TaskHttpClient.createClient(30 * 1000L));
        }

        @Override
        public void onPlanetSDKInitCallbackfail() {
            // The same client, created with 30 * 1000L, is installed on failure too, so OkGo gets
            // a client whichever way init ends.
            OkGo.getInstance().setOkHttpClient(network.http.client.TaskHttpClient.createClient(30 * 1000L));
        }

        @Override
        public void onTJEvent(String strEvent) {
            TJUtils.trackEvent(new String[]{});
        }

        @Override
        public void onPlanetQrcodeCallBackError(SHARE_MEDIA share_media) {
            // The failure toast shows only when the target share app is installed.
            if (AppHelper.isShareAppInstalled(share_media))
                CustomToast.showShort(CompatBrowser.getApplication(), ResourceUtils.getString(CompatBrowser.getApplication(), R.string.share_share_fail));
        }

        @Override
        public String getShareTitleForWx() {
            return ResourceUtils.getString(CompatBrowser.getApplication(), R.string.share_weixin_circle_title);
        }

        @Override
        public Bitmap createQRCode(String qrcode, int width, int height) {
            // Returns null for empty input or when encoding fails.
            return QrCodeGenerator.generate(qrcode, width, height);
        }

        @Override
        public String getWlbUUid() {
            return CommonTJUtils.getUuid(CompatBrowser.getApplication());
        }


        @Override
        public void onPlanetLoginCallBackError() {
            // On login failure, the task list still refreshes and a SwitchEvent carrying true is
            // posted.
            TaskCenterManager2.getInstance().refreshTasks();
            BusProvider.getInstance().post(new SwitchEvent(true));
        }

        @Override
        public void onPlanetLoginCallBackSuccess(boolean isNewUser) {
            // The queue is run first, so work waiting for login runs before the new-user flag, the
            // event and the task refresh.
            getTaskQueue().runAll();
            if (isNewUser) { // 用户是否是第一次登录
                TaskCenterManager2.getInstance().setNewUser(true);
            }
            BusProvider.getInstance().post(new SwitchEvent(isNewUser));
            TaskCenterManager2.getInstance().refreshTasks();
        }

        @Override
        public void onBrowserPlanetCookieListenerError() {
            // 此处登出并吐司提示
            AccountPrefs.getInstance().logout();
            UserCenterManager.clearUserInfo();
            CustomToast.showShort(CompatBrowser.getApplication(), ResourceUtils.getString(CompatBrowser.getApplication(), R.string.planet_cookie_error));
        }

        @Override
        public String getAppChannel() {
            return AppInfoUtil.getChannel(CompatBrowser.getApplication());
        }

        @Override
        public boolean checkSDK() {
            // Reports the same gate that isPlanetEnabled applies to the public entry points.
            return isPlanetEnabled();
        }
    };

    private IPlanetManager planetManager;
    private PendingTaskQueue taskQueue;

    // 限制实例化
    private PlanetSDKHelper() {
        if (!isTestEnv) {
            try {
                // Loaded by name through reflection. Any of the three caught failures leaves
                // planetManager null, and it then falls back to the default manager below.
                Class<?> mgrClz = Class.forName("com.veltetor.planetsdk.PlanetSDKManager");
                planetManager = (IPlanetManager) (mgrClz.newInstance());
                // Registering the helper right away lets init and login results reach appHelper.
                planetManager.setAppPlanetHelper(appHelper);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (null == planetManager) {
                planetManager = createDefaultManager();
            }
        } else {
            planetManager = createDefaultManager();
        }


    }

    /**
     * Requires StarSwitchManager.isKitKatOrLater() and a flavor that is not a test flavor.
     */
    private boolean isPlanetEnabled() {
        return StarSwitchManager.isKitKatOrLater() && !isTestEnv;
    }

    private static IPlanetManager createDefaultManager() {
        // Every method only logs, and isLogin always returns false. Because its init never calls
        // back into appHelper, sdkInitialized stays false while this manager is in use.
        return new IPlanetManager() {
            @Override
            public void init(Application application) {
                LogUtil.i(TAG, "DefPlanetManager - init");
            }

            @Override
            public void getTaskList(Context context, PlanetCallBackCompat planetCallBackCompat) {
                LogUtil.i(TAG, "DefPlanetManager - getTaskList");
            }

            @Override
            public void login(Context context, String nickname, String avatar, Callback callback) {
                LogUtil.i(TAG, "DefPlanetManager - login with callback");
            }

            @Override
            public void initMobileAds(Context context, String UserId) {
                LogUtil.i(TAG, "DefPlanetManager - initMobileAds");
            }

            @Override
            public void setAppPlanetHelper(IAppPlanetHelper appPlanetHelper) {
                LogUtil.i(TAG, "DefPlanetManager - setAppPlanetHelper");
            }

            @Override
            public void loadSDKDeeplink(Context context, String deeplink) {
                LogUtil.i(TAG, "DefPlanetManager - loadSDKDeeplink");
            }

            @Override
            public void logout() {
                LogUtil.i(TAG, "DefPlanetManager - logout");
            }

            @Override
            public void login(Context context, String nickname, String avatar, boolean isNewUser) {
                LogUtil.i(TAG, "DefPlanetManager - login");
            }


            @Override
            public void initPlanerLogin(Application application, String str_userid, String str_phonenum) {
                LogUtil.i(TAG, "DefPlanetManager - initPlanerLogin");
            }

            @Override
            public boolean isLogin() {
                LogUtil.i(TAG, "DefPlanetManager - isLogin");
                return false;
            }

        };
    }

    private PendingTaskQueue getTaskQueue() {
        // Created on first use; the same queue gathers work from runWhenInitialized and is emptied
        // by runAll.
        if (this.taskQueue == null) {
            taskQueue = new PendingTaskQueue();
        }
        return this.taskQueue;
    }

    public static PlanetSDKHelper getInstance() {
        // Double-checked locking on the class object, which relies on instance being volatile.
        if (instance == null) {
            synchronized (PlanetSDKHelper.class) {
                if (instance == null) {
                    instance = new PlanetSDKHelper();
                }
            }
        }
        return instance;
    }


    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }


    public void logout() {
        // When initialized, it resets the task-center callback and tasks and then logs the manager
        // out; before that, the work is queued.
        if(!isPlanetEnabled()){
            return ;
        }
        runWhenInitialized(() -> {
            TaskCenterManager.setCallback(new TaskCenterManager.TaskCenterCallback());
            TaskCenterManager2.getInstance().reset();
            TaskCenterManager2.getInstance().clearTasks();
            if (null != planetManager) {
                planetManager.logout();
            }
        });
    }

    // 登录行星sdk
    private void loginIfNeeded(Application application) {
        if (isTestEnv) {
            return;
        }
        if(null == planetManager){
            return ;
        }
        // Not logged in means a login starts with the stored uid and phone. Already logged in
        // means queued work runs here without waiting for a login callback.
        if (!planetManager.isLogin()) {
            String phonenum = AccountPrefs.getInstance().getPhone();
            String userId = AccountPrefs.getInstance().getUid();
            if(null != planetManager){
                planetManager.initPlanerLogin(application, userId, phonenum);
            }

        } else {
            getTaskQueue().runAll();
        }
    }

    public void init(Application application) {
        if (initCalled) {
            return;
        }
        initCalled = true;
        LogUtil.d("initBrowser", "init PlanetSDK");
        // sdkInitialized is not set here; only onPlanetSDKInitCallbackSuccess sets it.
        if (StarSwitchManager.isKitKatOrLater() && !isTestEnv) {
            if (application == null) {
                return;
            }
            if(null != planetManager){
                planetManager.init(application);
            }
        }

    }

    /**
     * 广告相关。
     */
    public void initMobileAds() {
        if(!isPlanetEnabled()){
            return ;
        }
        // Ads start only after SDK init. The phone is passed only for a valid session, and a
        // missing phone becomes an empty string.
        if(!isSdkInitialized()){
            return ;
        }

        String phonenum = "";
        if (AccountPrefs.getInstance().isSessionValid()) {
            phonenum = AccountPrefs.getInstance().getPhone();
            if (TextUtils.isEmpty(phonenum)) {
                phonenum = "";
            }
        }
        if(null != planetManager){
            planetManager.initMobileAds(CompatBrowser.getApplication().getApplicationContext(), phonenum);
        }
    }

    public void login(Context context, String nickname, String avatar, boolean isNewUser) {
        if(!isPlanetEnabled()){
            return ;
        }
        // Unlike the deeplink, task list and login-check methods, logins before SDK init are
        // dropped, not queued.
        if(!isSdkInitialized()){
            return ;
        }
        if(null != planetManager && isSdkInitialized()){
            planetManager.login(context, nickname, avatar, isNewUser);
        }
    }

    /**
     * 任务中心相关。
     */

    public boolean openDeeplink(Context context, String str_deeplink) {
        // Returns true once the request is run or queued, not once the deeplink has loaded.
        if (null == context || TextUtils.isEmpty(str_deeplink)) {
            return false;
        }
        if(!isPlanetEnabled()){
            return false ;
        }


        runWhenInitialized(() -> {
            if (null != planetManager && planetManager.isLogin()) { // 判断进行登陆状态
                planetManager.loadSDKDeeplink(context, str_deeplink);
            } else {
                // When not logged in, login starts and the deeplink is requested right away,
                // without waiting for the login result.
                loginIfNeeded(CompatBrowser.getApplication());
                if(null !=planetManager) {
                    planetManager.loadSDKDeeplink(context, str_deeplink);
                }
            }
        });
        return true;
    }

    public void login(Context context, String nickname, String avatar, Callback callback) {
            if(!isPlanetEnabled()){
                return ;
            }
            if(!isSdkInitialized()){
                return ;
            }
            if(null != planetManager && isSdkInitialized()){
            planetManager.login(context, nickname, avatar, callback);
        }
    }

    public void checkLogin(CheckPlanetSdkLoginCallback checkPlanetSdkLoginCallback) {
        if(!isPlanetEnabled()){
            return ;
        }

        runWhenInitialized(() -> {
            if (null != planetManager && checkPlanetSdkLoginCallback != null) {
                // The callback gets the manager's current login state. It is never called when the
                // planet gate is closed.
                checkPlanetSdkLoginCallback.isLogin(planetManager.isLogin());
            }
        });

    }

    public void fetchTaskList(Context context, PlanetCallBackCompat planetCallBackCompat) {
        if(!isPlanetEnabled()){
            return ;
        }

        // A null context drops the request, while a null callback is passed on to the manager
        // unchanged.
        if (null == context) {
            return;
        }
        runWhenInitialized(() -> {
            if (null != planetManager) { // 取任务列表
                planetManager.getTaskList(context,planetCallBackCompat);
            }
        });

    }


    /**
     * Declared volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PlanetSDKHelper instance;


    // 未初始化时先缓存任务，并触发初始化
    private void runWhenInitialized(Runnable runnable) {
        // For example, before init succeeds, fetchTaskList queues its lambda and calls init.
        // Because of initCalled, repeated calls keep queuing work but start the manager only once.
        if (isSdkInitialized()) {
            runnable.run();
        } else {
            getTaskQueue().add(runnable);
            init(CompatBrowser.getApplication());
        }
    }
}
