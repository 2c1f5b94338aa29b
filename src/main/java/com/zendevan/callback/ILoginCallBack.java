/*
 * Receives the login result. Subclasses must implement onLoginSuccess, while the failure and
 * link-click callbacks do nothing unless overridden. The LOGIN_MODEL constants name the login way
 * passed to onLoginSuccess.
 */
package com.zendevan.callback;

import com.zendevan.library1.model.User;

/**
 * 登录结果回调。登录成功时带回登录 cookie、用户信息和登录方式。
 */
public abstract class ILoginCallBack {

    /** 手机号验证码登录 */
    public static final int LOGIN_MODEL_PHONE = 1;
    /** 账号密码登录 */
    public static final int LOGIN_MODEL_ACCOUNT = 2;
    /** 第三方授权登录 */
    public static final int LOGIN_MODEL_THIRD = 3;

    public abstract void onLoginSuccess(String cookie, User user, int loginModel);

    /** 登录失败或取消 */
    public void onLoginFailed(int code, String msg) {
    }

    /** 点击运营商协议 */
    public void onOperatorProtocolClick(String name, String url) {
    }

    /** 点击隐私政策 */
    public void onPrivacyClick(String name) {
    }

    /** 点击用户协议 */
    public void onProtocolClick(String name) {
    }
}
