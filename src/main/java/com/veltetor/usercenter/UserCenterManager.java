/*
 * Links the stored login in AccountPrefs with the LoginSession cookie and an in-memory User.
 * start() copies the saved cookie into the session at startup, and saveUser() writes a new login
 * to both. login() answers only from what is stored: it succeeds when the session is valid and
 * otherwise fails with CODE_LOGIN_UNAVAILABLE. clearUserInfo() clears the in-memory and session
 * parts on logout. The cached User is rebuilt lazily from AccountPrefs, so login() still has a
 * user after a process restart.
 */
package com.veltetor.usercenter;

import android.text.TextUtils;

import com.veltetor.account.login.LoginSession;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.NovelAccountEvent;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.library1.model.User;

/**
 * 用户中心入口：保存登录结果（{@link AccountPrefs}）、拉起登录、通知用户信息变化。
 * <p>
 * 登录只认已保存的登录信息：已登录时直接把保存的 cookie 与用户信息回调给调用方；
 * 未登录时登录服务不可用，回调 {@link ILoginCallBack#onLoginFailed}。
 */
public class UserCenterManager {

    private static final String TAG = "UserCenterManager";

    /** 登录服务不可用时 onLoginFailed 的错误码 */
    public static final int CODE_LOGIN_UNAVAILABLE = -1;

    /** 当前账号已领取金币红包（随用户信息保存，退出登录时清除） */
    static final String KEY_GOLD_RED_PACKAGE = "user_gold_red_package";

    /**
     * Volatile for the double-checked creation in getInstance(); clearUserInfo() also reads it
     * without creating an instance.
     */
    private static volatile UserCenterManager instance;

    /** 最近一次登录得到的用户信息；进程重启后从 AccountPrefs 重建 */
    private User currentUser;

    private UserCenterManager() {
    }

    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 浏览器启动后调用：已登录时把保存的 cookie 交给登录会话，供之后的请求与自动登录使用。
     */
    public void start() {
        AccountPrefs prefs = AccountPrefs.getInstance();
        if (prefs.isSessionValid()) {
            LoginSession.setCookie(prefs.getUserCookie());
        } else {
            // Without a valid session the cookie is cleared, so the session never keeps a cookie
            // from an earlier login.
            LoginSession.setCookie(null);
        }
    }

    /**
     * 拉起登录。
     *
     * @param fromUser 是否由用户操作发起（未登录时记录日志）
     * @param callBack 登录结果回调
     */
    public void login(boolean fromUser, ILoginCallBack callBack) {
        // A null callback ends the call with no effect, not even the log line.
        if (callBack == null) {
            return;
        }
        AccountPrefs prefs = AccountPrefs.getInstance();
        if (prefs.isSessionValid()) {
            // getCurrentUser() rebuilds the user from AccountPrefs when nothing has been cached
            // since the process started.
            callBack.onLoginSuccess(prefs.getUserCookie(), getCurrentUser(), prefs.getLoginFrom());
            return;
        }
        if (fromUser) {
            LogUtil.d(TAG, "login requested but the sign-in service is not available");
        }
        // Every call without a valid session ends here; fromUser only decides whether a log line
        // is written first.
        callBack.onLoginFailed(CODE_LOGIN_UNAVAILABLE, "login service unavailable");
    }

    /**
     * 保存登录结果：用户信息与 cookie 写入 AccountPrefs，并交给登录会话。
     */
    public void saveUser(User user, String cookie) {
        // A missing user or an empty cookie is ignored, and any earlier saved login stays as it
        // was.
        if (user == null || TextUtils.isEmpty(cookie)) {
            return;
        }
        AccountPrefs prefs = AccountPrefs.getInstance();
        // The cookie first: saving uid/passid asks isSessionValid(), which signs out without one.
        AccountPrefs.saveUserCookie(cookie);
        prefs.saveLoginInfo(user.uid, user.passid, user.username, user.phone, user.gender);
        prefs.setNickname(user.nickname);
        LoginSession.setCookie(cookie);
        // Cached as given, so login() returns this object and not one rebuilt from AccountPrefs.
        currentUser = user;
    }

    /**
     * 用户信息有变化（登录成功）：通知关心账号状态的页面。
     */
    public void notifyUserChanged() {
        boolean loggedIn = AccountPrefs.getInstance().isSessionValid();
        // The event carries 0 when the session is valid at posting time and 1 otherwise.
        BusProvider.getInstance().post(new NovelAccountEvent(loggedIn ? 0 : 1));
    }

    /**
     * 退出登录时调用：清除内存中的用户信息、登录会话和随账号保存的红包状态。
     */
    public static void clearUserInfo() {
        // Reads the field without creating an instance; when none exists there is no cached user
        // to clear.
        UserCenterManager manager = instance;
        if (manager != null) {
            manager.currentUser = null;
        }
        LoginSession.setCookie(null);
        // The red-packet flag is kept per account, so it is removed together with the login.
        PreferenceUtils.remove(CompatBrowser.getApplication(), KEY_GOLD_RED_PACKAGE);
    }

    /**
     * @return 当前账号是否已有金币红包
     */
    public static boolean hasGoldRedPackage() {
        return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY_GOLD_RED_PACKAGE, false);
    }

    private User getCurrentUser() {
        // Built only once per process and then reused, with every field read from AccountPrefs;
        // saveUser() and clearUserInfo() replace or reset it.
        if (currentUser == null) {
            AccountPrefs prefs = AccountPrefs.getInstance();
            User user = new User();
            user.uid = prefs.getUid();
            user.passid = prefs.getPassId();
            user.username = prefs.getUser();
            user.nickname = prefs.getNickname();
            user.phone = prefs.getPhone();
            user.gender = prefs.getGender();
            user.avatar = prefs.getAvatar();
            currentUser = user;
        }
        return currentUser;
    }
}
