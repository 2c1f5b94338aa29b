/*
 * Routes a JumpBean to its target. jump checks login first: when login is required and the session
 * is invalid, it starts login and defers jumpDirectly until login completes. Otherwise it calls
 * jumpDirectly at once. jumpDirectly fires onBeforeJump, switches on type to open a web page,
 * deeplink, native link, search or task center, or to show a toast, then reports the boolean
 * through onJumpResult. handleJump filters out web types so callers can open those themselves.
 */
package com.veltetor.jump;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltetor.BrowserActivity;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.widget.CustomToast;
import com.zendevan.library1.model.User;

/**
 * 通用跳转：按 JumpBean.type 打开网页、deeplink、搜索、任务中心等目标。
 * 需要登录的跳转（loginStatus == LOGIN_REQUIRED）在未登录时先拉起登录，登录成功后再跳转；
 * extraEvent 是登录来源的统计事件。
 */
public class JumpRouter {
    private static final String TAG = "JumpRouter";
    /**
     * Login source tag passed to UserCenterLoginCallBack, marking logins started from a jump.
     */
    private static final String LOGIN_SOURCE = "ld_login_fromJump";

    public interface JumpCallBack {
        /** 即将跳转（需要登录时在登录成功后回调） */
        void onBeforeJump();

        /** 跳转结果 */
        void onJumpResult(boolean success);
    }

    private JumpRouter() {
    }

    /**
     * 跳转，不关心结果。
     */
    public static void route(JumpBean bean, JumpCallBack callBack, PropEvent extraEvent) {
        // jump's boolean result is dropped, but callBack is still notified.
        jump(bean, callBack, extraEvent);
    }

    /**
     * 处理网页之外的跳转：网页（TYPE_BROWSER_WEB）由调用方自己打开，此时返回 false。
     *
     * @return 是否已处理
     */
    public static boolean handleJump(JumpBean bean, JumpCallBack callBack, PropEvent extraEvent) {
        // A null bean returns false here without calling callBack, whereas jump would report false
        // to it. TYPE_H5_LIVE is not filtered and is still opened by jump.
        if (bean == null || bean.toBrowserWeb()) {
            return false;
        }
        return jump(bean, callBack, extraEvent);
    }

    /**
     * 按跳转项跳转。需要登录而未登录时拉起登录并返回 true，真正的跳转在登录成功后进行。
     *
     * @return 是否已跳转（或已转去登录）
     */
    public static boolean jump(final JumpBean bean, final JumpCallBack callBack, PropEvent extraEvent) {
        if (bean == null) {
            notifyResult(callBack, false);
            return false;
        }
        // Login is the only precondition. A valid session, or a bean that does not need login,
        // jumps immediately.
        if (bean.needLogin() && !AccountPrefs.getInstance().isSessionValid()) {
            UserCenterLoginCallBack loginCallBack = new UserCenterLoginCallBack(LOGIN_SOURCE) {
                @Override
                protected void onLoginComplete(String cookie, User user, int loginModel) {
                    // Only completion resumes the jump, using the captured bean and callBack.
                    // Until then callBack receives neither onBeforeJump nor onJumpResult.
                    jumpDirectly(bean, callBack);
                }
            };
            // The event is sent once now, when login is triggered, and is also attached to the
            // login callback.
            if (extraEvent != null) {
                CommonTJUtils.sendPropEvent(extraEvent);
                loginCallBack.setPropEvent(extraEvent);
            }
            UserCenterManager.getInstance().login(true, loginCallBack);
            // true here means "handled by starting login", even though the target has not opened
            // yet.
            return true;
        }
        return jumpDirectly(bean, callBack);
    }

    private static boolean jumpDirectly(JumpBean bean, JumpCallBack callBack) {
        // This fires before any outcome is known, so it runs even for TYPE_NONE or an open that
        // then fails.
        if (callBack != null) {
            callBack.onBeforeJump();
        }
        boolean success;
        // Example: type 5 with a non-empty url opens like type 1 and yields true. Type 3 shows its
        // toast, if any, and yields false.
        switch (bean.type) {
            case JumpBean.TYPE_BROWSER_WEB:
            case JumpBean.TYPE_H5_LIVE:
                success = openWeb(bean.url);
                break;
            case JumpBean.TYPE_DEEPLINK:
                success = openDeeplink(bean);
                break;
            case JumpBean.TYPE_NATIVE:
                success = openLink(bean.url);
                break;
            case JumpBean.TYPE_SEARCH_WORD:
                success = search(bean.title);
                break;
            case JumpBean.TYPE_TASK_CENTER:
                // The task-center launch result is not checked, so this branch always reports
                // success.
                UrlLauncher.launch(false);
                success = true;
                break;
            case JumpBean.TYPE_REQUEST_UPGRADE:
                // 提示升级：有提示语时提示，有地址时打开升级页
                showToast(bean.toast);
                // The toast is shown first, then openWeb runs. With toast "x" and an empty url,
                // the result is true; with both empty, it is false.
                success = openWeb(bean.url) || !TextUtils.isEmpty(bean.toast);
                break;
            case JumpBean.TYPE_NONE:
            default:
                showToast(bean.toast);
                // Unknown types, including the unset -1, end here as failures after any toast.
                success = false;
                break;
        }
        LogUtil.d(TAG, "jump type:" + bean.type + " success:" + success);
        notifyResult(callBack, success);
        return success;
    }

    private static boolean openWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Success means only that a non-empty url was handed to UrlLauncher, not that a page
        // loaded.
        UrlLauncher.openUrl(null, url);
        return true;
    }

    private static boolean openLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        UrlLauncher.openLink(link, null);
        return true;
    }

    /**
     * 打开 deeplink；没有应用能处理时打开备用网址，都不行时提示 toast。
     */
    private static boolean openDeeplink(JumpBean bean) {
        Context context = CompatBrowser.getApplication();
        if (context != null && !TextUtils.isEmpty(bean.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url));
            // NEW_TASK is required because the intent is started from the application context, not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a resolving app first avoids ActivityNotFoundException when nothing
            // handles the URI. The catch covers other start failures.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there is no context, the url is empty, no app resolves it, or the start
        // threw.
        if (openWeb(bean.backupUrl)) {
            return true;
        }
        showToast(bean.toast);
        return false;
    }

    /**
     * 在浏览器中以当前搜索引擎搜索关键词。
     */
    private static boolean search(String word) {
        Context context = CompatBrowser.getApplication();
        if (context == null || TextUtils.isEmpty(word)) {
            return false;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setAction(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, word);
        // NEW_TASK is needed from the application context. CLEAR_TOP reuses an existing
        // BrowserActivity and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty toast shows nothing, so callers pass bean.toast unconditionally.
     */
    private static void showToast(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            CustomToast.makeText(toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The callback is optional; every completed path reports through here.
     */
    private static void notifyResult(JumpCallBack callBack, boolean success) {
        if (callBack != null) {
            callBack.onJumpResult(success);
        }
    }
}
