/*
 * Answers the game page's bridge calls: launching an app from a package and activity string,
 * reporting this app's version, checking whether another package is installed, and handing out the
 * session cookie or pass ID when a phone number is bound. Every method builds a result object,
 * serializes it to JSON and passes it to the callback if one is given. Status codes are 200 for
 * success, 400 for bad input or no bound account, and 407 for a package that is not installed.
 */
package com.veltetor.gamepark;

import android.text.TextUtils;

import com.veltetor.account.AccountCenter;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.gamepark.bean.AppInfoBean;
import com.veltetor.gamepark.bean.PublicUserInfoBean;
import com.veltetor.gamepark.bean.QueryAppBean;
import com.veltetor.gamepark.bean.UserInfoBean;
import com.veltetor.jsbridge.BaseJsBridge;
import com.veltetor.jsbridge.JsBridgeBase;
import com.google.gson.Gson;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 游戏js桥接逻辑代码
 */

public class XqBridgeHandlerImpl extends BaseJsBridge implements IXqBridgeHandler {
    public static final String TAG = "XqBridgeHandlerImpl";

    public XqBridgeHandlerImpl(JsBridgeBase jsBridgeBase) {
        super(jsBridgeBase);
    }

    @Override
    public void handleStartAPPHomeActivity(String message, CallBackFunction callBackFunction) {
        LogUtil.i(TAG, "handleStartAPPHomeActivity============" + message);
        int code = 200;
        if(!TextUtils.isEmpty(message)){
            // message is "package" or "package,activity". For example, "a.b,a.b.Main" gives two
            // items and launches that activity, while "a,b,c" gives three and returns 400. split
            // drops trailing empty strings, so "a.b," counts as one item and uses the launch
            // intent. A 200 only means the input was well formed, since launchApp reports no
            // failure.
            String[] items = message.split(",");
            if(items.length == 2){
                AppLauncher.launchApp(items[0], items[1]);
            }else if(items.length == 1){
                AppLauncher.launchApp(items[0], "");
            }else{
                code = 400;
            }
        }else{
            code = 400;
        }

        JSONObject rejson = new JSONObject();
        try {
            rejson.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "handleStartAPPHomeActivity" + rejson.toString());
        if(null != callBackFunction){
            callBackFunction.onCallBack(rejson.toString());
        }
    }

    @Override
    public void jsCallJavaAppVersionCode(String message, CallBackFunction callBackFunction) {
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.code = 200;
        appInfoBean.appVersionCode = AppInfoUtil.getVersionCode(CompatBrowser.getApplication());
        appInfoBean.appVersionName = AppInfoUtil.getVersionName(CompatBrowser.getApplication());
        // The patch version fields are fixed strings, not read from the installed package.
        appInfoBean.patchVersionCode = "130101";
        appInfoBean.patchVersionName = "13.1.1";

        // If serialization throws, the callback still fires, with an empty string.
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(appInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "jsCallJavaAppVersionCode" + result);
        if(null != callBackFunction){
            callBackFunction.onCallBack(result);
        }
    }

    @Override
    public void jsCallJavaQueryAPP(String message, CallBackFunction callBackFunction) {
        LogUtil.i(TAG, "jsCallJavaQueryAPP=====" + message);
        QueryAppBean queryAppBean = new QueryAppBean();
        if(TextUtils.isEmpty(message)){
            queryAppBean.code = 400;
            queryAppBean.versioncode = -1;
        }else if(AppInfoUtil.isAppInstalled(CompatBrowser.getApplication(),message)){
            queryAppBean.code = 200;
            queryAppBean.versioncode = AppInfoUtil.getAppVersionCode(CompatBrowser.getApplication(), message);
        }else{
            queryAppBean.code = 407;
            queryAppBean.versioncode =  -1;
        }

        String result = "";
        try {
            Gson gson = new Gson();
            result =  gson.toJson(queryAppBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "jsCallJavaQueryAPP" + result.toString());
        if(null != callBackFunction){
            callBackFunction.onCallBack(result);
        }
    }

    @Override
    public void jsCallJavaUserInfo(String message, CallBackFunction callBackFunction) {
        UserInfoBean userInfoBean = new UserInfoBean();
        // The cookie is returned only when the account has a bound phone. Otherwise the field is
        // an empty string with code 400 rather than absent.
        if (AccountCenter.getInstance().isPhoneBound()) {
            userInfoBean.code = 200;
            userInfoBean.cookie = AccountCenter.getInstance().getSessionCookie();
        }else {
            userInfoBean.code = 400;
            userInfoBean.cookie = "";
        }

        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(userInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 只记录返回码，不把cookie写入日志
        LogUtil.i(TAG, "jsCallJavaUserInfo" + userInfoBean.code);
        if(null != callBackFunction){
            callBackFunction.onCallBack(result);
        }
    }

    @Override
    public void jsxGetPublicUserInfo(String message, CallBackFunction callBackFunction) {
        PublicUserInfoBean publicUserInfoBean = new PublicUserInfoBean();
        if (AccountCenter.getInstance().isPhoneBound()) {
            publicUserInfoBean.code = 200;
            // data is set in both branches, so the JSON always carries a data object, holding an
            // empty passId when no phone is bound.
            PublicUserInfoBean.DataBean dataBean = new PublicUserInfoBean.DataBean();
            dataBean.passId = AccountCenter.getInstance().getPassId();
            publicUserInfoBean.data = dataBean;
        }else {
            publicUserInfoBean.code = 400;
            PublicUserInfoBean.DataBean dataBean = new PublicUserInfoBean.DataBean();
            dataBean.passId = "";
            publicUserInfoBean.data = dataBean;
        }

        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(publicUserInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "jsxGetPublicUserInfo" + result.toString());
        if(null != callBackFunction){
            callBackFunction.onCallBack(result);
        }
    }
}
