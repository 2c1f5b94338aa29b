/*
 * Static entry point that holds the app name, the debug flag and a list of registered
 * PermissionCallback listeners, and fans each outcome of the permission flow out to all of them.
 * init must run first with the Application: it initializes CommonUtil with the current DEBUG
 * value, loads default settings and replaces the listener list with a new empty one. So setDebug
 * belongs before init, and registration belongs after it. checkPermissions starts the flow through
 * PermissionManager, which reports back through callbackSuccess or callBackFail.
 */
package com.zensanor.permissionlibrary;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.zensanor.commonlib.CommonUtil;
import com.zensanor.commonlib.utils.ContextUtils;
import com.zensanor.commonlib.utils.PackageUtil;

import java.util.ArrayList;

public class PermissionSDK {

    public static boolean DEBUG;
    /**
     * Set by init from the package's app name; empty until then.
     */
    public static String APP_NAME = "";

    /**
     * Listeners in registration order; duplicates are allowed, and each copy is notified.
     */
    public static ArrayList<PermissionCallback> mPermissionCallbackList;

    public static void  init(Application context) {
        if (context == null) {
            return;
        }
        // DEBUG is read here, so a setDebug call made after init does not reach CommonUtil.
        CommonUtil.init(context,DEBUG);
        APP_NAME = PackageUtil.getAppName(context,context.getPackageName());
        SettingsBuilder.getInstance().initDefaultSettings(context);
        // The fresh list drops any listener registered before init.
        mPermissionCallbackList = new ArrayList<>();
    }

    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }

    public static SettingsBuilder getSettingsBuilder() {
        return SettingsBuilder.getInstance();
    }

    /**
     * 回调授权成功
     */
    public static void callbackSuccess() {
        // With no list or no listeners the notification is dropped, and null entries are skipped;
        // every callback method below uses the same guard.
        if (mPermissionCallbackList != null && mPermissionCallbackList.size() > 0) {
            for (PermissionCallback iPermissionCallback : mPermissionCallbackList) {
                if(iPermissionCallback != null){
                    iPermissionCallback.onSuccess();
                }
            }
        }
    }

    /**
     * 回调授权失败
     */
    public static void callBackFail() {
        if (mPermissionCallbackList != null && mPermissionCallbackList.size() > 0) {
            for (PermissionCallback iPermissionCallback : mPermissionCallbackList) {
                if(iPermissionCallback != null){
                    iPermissionCallback.onGuideFailed();
                }
            }
        }
    }

    /**
     * 点击《隐私政策》时的回调
     * @param url
     */
    public static void callbackPrivacy(String url) {
        if (mPermissionCallbackList != null && mPermissionCallbackList.size() > 0) {
            for (PermissionCallback iPermissionCallback : mPermissionCallbackList) {
                if(iPermissionCallback != null){
                    iPermissionCallback.onClickPrivacy(url);
                }
            }
        }
    }

    /**
     * 点击《用户协议》时的回调
     * @param url
     */
    public static void callbackAgreement(String url) {
        if (mPermissionCallbackList != null && mPermissionCallbackList.size() > 0) {
            for (PermissionCallback iPermissionCallback : mPermissionCallbackList) {
                if(iPermissionCallback != null){
                    iPermissionCallback.onClickAgreement(url);
                }
            }
        }
    }

    /**
     * 放弃同意隐私政策协议
     */
    public static void callbackDisagreePrivacyAgreement() {
        if (mPermissionCallbackList != null && mPermissionCallbackList.size() > 0) {
            for (PermissionCallback iPermissionCallback : mPermissionCallbackList) {
                if(iPermissionCallback != null){
                    iPermissionCallback.onDisagreePrivacyAgreement();
                }
            }
        }
    }

    /**
     * 注册回调
     * @param callback
     */
    public static void registerPermissionCallback(PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // Creates the list when init has not run yet, though a later init replaces it.
        if (mPermissionCallbackList == null) {
            mPermissionCallbackList = new ArrayList<>();
        }
        mPermissionCallbackList.add(callback);
    }

    /**
     * 反注册接口
     * @param callback
     */
    public static void unRegisterPermissionCallBack(PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (mPermissionCallbackList != null && mPermissionCallbackList.size() > 0) {
                // remove matches by equals and drops only the first match, so a callback
                // registered twice stays registered once.
                mPermissionCallbackList.remove(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测授权/权限
     * @param activity
     */
    public static void checkPermissions(FragmentActivity activity) {
        // Fails fast with onGuideFailed when the activity is unusable, before any permission lists
        // are built.
        if (!ContextUtils.checkContext(activity)) {
            MLog.d("entry checkPermissions activity not available callBackFail");
            callBackFail();
            return;
        }
        PermissionManager.requestSystemPermission(activity);
    }
}
