/*
 * Lists the callbacks a page that needs login implements: toasts, a progress bar, and the outcomes
 * of login, logout, sign-in state and login-info requests.
 */
package com.veltetor.account.ui.view;

/**
 * 需要登录的页面：登录过程与结果的回调。
 */
public interface IBaseLoginView {
    void showToast(String msg);

    void showProgressBar(String text);

    void dismissProgressBar();

    void onLoginSuccess();

    void onSuccess();

    void onError();

    void onLogout();

    void onUpdateSignInState();

    void onLoginInfoRequestSuccess();

    void onLoginInfoRequestError();

    void onUserLoginComplete();
}
