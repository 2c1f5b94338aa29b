/*
 * Login callback that saves the user and, when a login source is set, reports an event, handing
 * off to onLoginComplete in between.
 */
package com.veltetor.usercenter;

import android.text.TextUtils;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.zendevan.library1.model.User;

/**
 * 用于记录登录来源的回调
 */
public class LoginSourceCallBack extends UserCenterLoginCallBack {

    public LoginSourceCallBack(String loginSource) {
        super(loginSource);
    }

    @Override
    public void onLoginSuccess(String cookie, User user, int loginModel) {
        LogUtil.debug("ILoginCallBack", "cookie:" + cookie + "   user:" + user + "  loginType:" + loginModel);
        // Unlike the base class, a null user or empty cookie stops here, and bookmark sync, the
        // user-change notification and the prop event are never run.
        if (null == user || TextUtils.isEmpty(cookie)) {
            return;
        }
        UserCenterManager.getInstance().saveUser(user, cookie);
        onLoginComplete(cookie, user, loginModel);
        if (!TextUtils.isEmpty(loginSource)) {
            TJUtils.trackEvent(new String[] {});
        }
    }
}
