/*
 * Shared login-success handling: saves the user and cookie, starts bookmark initialization, calls
 * notifyUserChanged, then hands off to the subclass hook onLoginComplete before reporting
 * statistics. Protocol and privacy clicks open in-app web pages. loginSource and propEvent are set
 * before login and are read only in onLoginSuccess.
 */
package com.veltetor.usercenter;

import android.os.Handler;
import android.text.TextUtils;

import com.veltetor.WebViewActivity;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkInitCreator;
import com.veltetor.compats.CompatBrowser;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.library1.model.User;

/**
 * 用户中心登录成功回调：统一处理一些操作
 */
public class UserCenterLoginCallBack extends ILoginCallBack {
    public String loginSource;
    public PropEvent propEvent;

    public UserCenterLoginCallBack(String loginSource) {
        this.loginSource = loginSource;

        LogUtil.debug("UserCenterLoginCallBack", "漏斗事件 - 登录来源:" + this.loginSource);
    }

    public void setPropEvent(PropEvent propEvent) {
        this.propEvent = propEvent;
    }

    @Override
    public void onLoginSuccess(String cookie, User user, int loginModel) {
        LogUtil.debug("ILoginCallBack", "cookie:" + cookie + "   user:" + user + "  loginType:" + loginModel);

        UserCenterManager.getInstance().saveUser(user, cookie);
        // 刷新书签
        syncBookmarks();
        // 刷新用户属性
        UserCenterManager.getInstance().notifyUserChanged();

        // 回调
        onLoginComplete(cookie, user, loginModel);

        if (!TextUtils.isEmpty(loginSource)) {
            TJUtils.trackEvent(new String[] {});
        }

        // An event is sent only if one was set with a non-empty id; that id is then overwritten
        // with "loginsuc" on the shared object, so later reads of it see the new id.
        if (propEvent != null && !TextUtils.isEmpty(propEvent.eventId)) {
            propEvent.eventId = "loginsuc";
            CommonTJUtils.sendPropEvent(propEvent);
        }
    }

    @Override
    public void onOperatorProtocolClick(String name, String url) {
        // Only the URL is used; the name is ignored.
        WebViewActivity.start(url, null, 0);
    }

    @Override
    public void onPrivacyClick(String name) {
        WebViewActivity.startPrivacyPage(0);
    }

    @Override
    public void onProtocolClick(String name) {
        WebViewActivity.startLicencePage(0);
    }

    /**
     * 子类实现的业务，回调
     */
    protected void onLoginComplete(String cookie, User user, int loginModel) {
    }

    /**
     * 初始化书签
     */
    private void syncBookmarks() {
        // A Handler built without a Looper binds to the calling thread's Looper, so this must run
        // on a thread that has one.
        Handler handler = new Handler();
        BookmarkInitCreator creator = new BookmarkInitCreator(CompatBrowser.getApplication(), handler);
        creator.init();
    }
}
