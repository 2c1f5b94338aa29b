/*
 * Gives a host app one entry point into the SDK: init stores the host Application and channel,
 * sets up common utilities, statistics and HTTP, and then asks PluginHost to load the main plugin.
 * Most feature calls (tasks, ads, login, logout, invite page, init and login state) look up the
 * bridge of the plugin "planet_main_plugin" and delegate to it. When that bridge is missing they
 * do nothing, or they return false, 0 or an empty string. The class also holds settings supplied
 * by the host (channels, callbacks, listeners, an encryption flag and a uuid) through setters, so
 * other code can read them through getters. These feature calls only act once PluginHost can
 * return the bridge of the plugin that init loads.
 */
package com.taltelix.sdk;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zensanor.commonlib.CommonUtil;
import com.zensanor.commonlib.utils.SPUtil;
import com.taltelix.common.PlanetCallBack;
import com.taltelix.common.PlanetCookieListener;
import com.taltelix.common.PlanetQrcodeCallBack;
import com.taltelix.common.PlanetShareCallBack;
import com.taltelix.common.PlanetStatisticsListener;
import com.taltelix.common.bean.TaskInfo;
import com.taltelix.common.bridge.IPlanetBridge;
import com.taltelix.common.bridge.IPluginBridge;
import com.taltelix.common.bridge.ITaskHelper;
import com.taltelix.common.user.User;
import com.taltelix.common.utils.Logger;
import com.taltelix.sdk.core.SdkConstants;
import com.taltelix.sdk.core.StatisticsInit;
import com.taltelix.sdk.annotation.INoProguard;
import com.taltelix.sdk.http.HttpInitializer;
import com.taltelix.sdk.pluginhost.PluginHost;
import com.taltelix.sdk.pluginhost.PluginInfo;
import com.taltelix.sdk.task.bean.TaskWrap;
import com.taltelix.sdk.update.PluginPackageInfo;
import com.sdk.statistic2345.Statistic;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PlanetManager implements INoProguard {

    /**
     * Shared instance, created lazily on the first getInstance call and returned unchanged after
     * that.
     */
    private static PlanetManager instance;
    /**
     * Encryption flag read through getEncrypt; it starts as true until setEncrypt changes it.
     */
    private boolean mEncrypt = true;
    /**
     * This class only stores the host callbacks and listeners from here down to mShareCallBack
     * through their setters and hands them out through getters; each is null until it is set.
     */
    private PlanetCookieListener mCookieListener;
    private PlanetStatisticsListener mStatisticsListener;
    private String mWLBuuid;
    /**
     * Set only by setChannel and null until then; this is a separate value from projectChannel,
     * which init fills from its channel argument.
     */
    private String mChannel;
    private String projectChannel;
    /**
     * The Application passed to init; null before init runs.
     */
    private Application hostApplication;
    private PlanetQrcodeCallBack mQrcodeCallback;
    private PlanetShareCallBack mShareCallBack;


    /**
     * Private, so an instance can only come from getInstance.
     */
    private PlanetManager() {

    }

    public static PlanetManager getInstance() {
        if (null == instance) {
            instance = new PlanetManager();
        }
        return instance;
    }

    /**
     * Chooses the version info for statistics. If PluginPackageInfo JSON was saved under
     * PLUGIN_PACKAGE_INFO, its version and user version are used; otherwise the fixed version
     * 10301 and an empty user version are used. appId is passed through unchanged in both cases.
     */
    private void initStatistics(Context context, int appId) {
        String infoStr = SPUtil.getValue(SdkConstants.PrefKeys.PLUGIN_PACKAGE_INFO);
        if (!TextUtils.isEmpty(infoStr)) {
            PluginPackageInfo info = JSONObject.parseObject(infoStr, PluginPackageInfo.class);
            StatisticsInit.init(context, info.getVersion(), info.getUser_version(), appId);
        } else {
            StatisticsInit.init(context, 10301, "", appId);
        }
    }

    public String getChannel() {
        return mChannel;
    }


    public PlanetCookieListener getCookieListener() {
        return mCookieListener;
    }


    /**
     * @return 是否加密
     */
    public boolean getEncrypt() {
        return mEncrypt;
    }

    public Application getHostApplication() {
        return hostApplication;
    }

    /**
     * 需要申请权限列表
     * @param context
     * @return
     */
    public String[] getPermissionsDenied(Context context) {
        // Runtime permissions exist only from Android 6.0 (API 23), so older versions get null
        // rather than an empty array, and callers must handle both results.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        // Checks five permissions in a fixed order and collects the ones not granted. Example: if
        // only the two storage permissions are missing, the result is {WRITE_EXTERNAL_STORAGE,
        // READ_EXTERNAL_STORAGE}; if all five are granted, the result is an empty array.
        List<String> permissions = new ArrayList<>();
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    public String getProjectChannel() {
        return projectChannel;
    }

    public PlanetQrcodeCallBack getQrcodeCallBack() {
        return mQrcodeCallback;
    }

    public int getSdkPluginVersion() {
        // Version of the loaded main plugin, or 0 when PluginHost has no such plugin.
        PluginInfo pluginInfo = PluginHost.getPlugin("planet_main_plugin");
        if (null != pluginInfo) {
            return pluginInfo.version;
        }

        return 0;
    }

    public String getSdkPluginVersionName() {
        // Same lookup as getSdkPluginVersion, but returns an empty string when the plugin is
        // absent.
        PluginInfo pluginInfo = PluginHost.getPlugin("planet_main_plugin");
        if (null != pluginInfo) {
            return pluginInfo.versionName;
        }
        return "";
    }

    public int getSdkVersion() {
        // Version of this SDK layer, fixed in code; it is separate from the plugin version that
        // getSdkPluginVersion reports.
        return 10501;
    }


    public String getSdkVersionName() {
        return "1.5.1";
    }

    public PlanetShareCallBack getShareCallBack() {
        return mShareCallBack;
    }

    public PlanetStatisticsListener getStatisticsListener() {
        return mStatisticsListener;
    }


    /**
     * 获取所有任务
     *
     * @param callback
     */
    public void getTaskList(Context context, final PlanetCallBack<List<TaskWrap>> callback) {
        // Adapter callback: the plugin returns raw TaskInfo objects, and this wrapper turns them
        // into TaskWrap objects before calling the caller's callback. Errors pass through
        // unchanged.
        PlanetCallBack<List<TaskInfo>> newCallBack = new PlanetCallBack<List<TaskInfo>>() {

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess(List<TaskInfo> infoList) {
                wrapTaskInfos(infoList);
            }

            private void wrapTaskInfos(List<TaskInfo> infos) {
                // The task helper is looked up again when the result arrives, going from plugin to
                // bridge to task helper; if any step yields null, the caller gets onError(-1, "")
                // instead of a list.
                PluginInfo pluginInfo = PluginHost.getPlugin("planet_main_plugin");
                IPluginBridge bridge = null;
                if (null != pluginInfo) {
                    bridge = pluginInfo.getBridge();
                }

                ITaskHelper helper = null;
                if (null != bridge) {
                    helper = bridge.getTaskHelperBridge();
                }

                if (null == helper) {
                    callback.onError(-1, "");
                } else {
                    // Each TaskWrap gets the same helper and one TaskInfo, so the output list has
                    // the same size and order as the input list.
                    List<TaskWrap> tasks = new ArrayList<>();
                    for (TaskInfo info : infos) {
                        TaskWrap task = new TaskWrap(helper);
                        task.setInfo(info);
                        tasks.add(task);
                    }
                    callback.onSuccess(tasks);
                }
            }
        };
        // If the main plugin's bridge or its planet bridge is unavailable, the request is not sent
        // and neither callback method runs.
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            planetBridge.getTaskList(context, newCallBack);
        }
    }

    public String getWuLingBangUuid() {
        return mWLBuuid;
    }

    /**
     * 初始化。
     *
     * @param application 宿主App的Application。
     * @param productId   App在后台的productId。
     * @param channel     渠道号。
     * @param callback    插件初始化回调
     * @return
     */
    public PlanetManager init(Application application, int productId, String channel, InitCallback callback) {
        // Order matters here: CommonUtil and its shared-preferences name are set up before
        // initStatistics, which reads a stored value through SPUtil, and PluginHost.init runs
        // before loadPlugin.
        this.hostApplication = application;
        this.projectChannel = channel;
        CommonUtil.init(application, false);
        CommonUtil.setSharedPreferencesName(SdkConstants.PrefKeys.SHARED_PREFS_NAME);
        initStatistics(application, productId);

        HttpInitializer.init(application);

        PluginHost.init(application);
        // productId also serves as the statistics appId above. The callback is handed to
        // PluginHost and is not called here directly. The method returns this so that setters can
        // be chained after it.
        PluginHost.loadPlugin(productId, application, callback);
        return this;
    }

    /**
     * 初始化广告
     *
     * @param context
     * @param pangleAppId 广告平台分配的Id
     */
    public void initMobileAds(Context context, String pangleAppId) {
        // Like the other plugin-backed methods below, this looks up the main plugin's bridge and
        // does nothing when that bridge or its planet bridge is missing.
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            planetBridge.initMobileAds(context, pangleAppId);
        }
    }

    public boolean isInit() {
        // Returns false when the plugin bridge is unavailable, so a false result does not tell a
        // missing plugin apart from an uninitialized one.
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            return planetBridge.isInit();
        }

        return false;
    }

    public boolean isLogin() {
        // Same fallback as isInit: it returns false when the plugin bridge is unavailable.
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            return planetBridge.isLogin();
        }

        return false;
    }

    public void launchInvitePage(Context context) {
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            planetBridge.launchInvitePage(context);
        }
    }

    public void login(Context context, @NonNull String phone, String errorMessage, final PlanetCallBack<User> callback) {
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            // phone, errorMessage and callback go to the plugin as given; without the plugin
            // bridge the callback is never called.
            planetBridge.login(context, phone, errorMessage, callback);
        }
    }

    public void logout() {
        IPlanetBridge planetBridge = null;
        IPluginBridge bridge = PluginHost.getPluginBridge("planet_main_plugin");
        if (null != bridge) {
            planetBridge = bridge.getPlanetBridge();
        }
        if (null != planetBridge) {
            planetBridge.logout();
        }
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }


    public PlanetManager setCookieListener(PlanetCookieListener cookieListener) {
        mCookieListener = cookieListener;
        return this;
    }

    public void setDebug(boolean debug) {
        // One flag switches both this SDK's Logger and the statistics library's debug logging.
        Logger.setDebug(debug);
        Statistic.setDebugLog(debug);
    }

    public void setEncrypt(boolean encrypt) {
        this.mEncrypt = encrypt;
    }

    public PlanetManager setQrcodeCallBack(PlanetQrcodeCallBack callback) {
        this.mQrcodeCallback = callback;
        return this;
    }

    public PlanetManager setShareCallBack(PlanetShareCallBack callback) {
        mShareCallBack = callback;
        return this;
    }


    public PlanetManager setStatisticsListener(PlanetStatisticsListener listener) {
        mStatisticsListener = listener;
        return this;
    }


    public void setWuLingBangUuid(String wuLingBangUuid) {
        this.mWLBuuid = wuLingBangUuid;
    }

}
