/*
 * Starts the user-center login tagged with LOGIN_SOURCE. When it completes, the view gets
 * onLoginSuccess and then onUserLoginComplete, in that order. A null view is allowed: the login
 * still runs and only the view callbacks are skipped.
 */
package com.veltetor.account.login;

import com.veltetor.account.ui.view.IBaseLoginView;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.zendevan.library1.model.User;

/**
 * 拉起登录，登录结果回调给页面。
 */
public class LoginLauncher {
    static final String LOGIN_SOURCE = "ld_login_fromTaskCenter";

    private LoginLauncher() {
    }

    public static void launchLogin(final IBaseLoginView view) {
        UserCenterManager.getInstance().login(true, new UserCenterLoginCallBack(LOGIN_SOURCE) {
            @Override
            protected void onLoginComplete(String cookie, User user, int loginModel) {
                if (view != null) {
                    view.onLoginSuccess();
                    view.onUserLoginComplete();
                }
            }
        });
    }
}
