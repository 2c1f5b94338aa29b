/*
 * Starts the browser, other apps, the task center screen and planet SDK deeplinks from anywhere in
 * the app. openUrl is the shared path for web addresses: it falls back to the application context
 * when none is given, adds NEW_TASK when the context is not an Activity, and swallows start
 * failures; launchUrl, launch(Activity, String) and openLink's web branch all end there. The
 * task-center methods all go through launch(boolean), which prefers the current foreground
 * activity from ActivityLifecycleHelper.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veltetor.BrowserActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.planetsdk.PlanetSDKHelper;
import com.veltetor.starunion.taskcenter.TaskCenterWebActivity;

/**
 * 页面跳转入口：在浏览器中打开网址、打开自定义跳转链接、打开任务中心（星赚/红包）页面及行星 SDK 的 deeplink。
 */
public class UrlLauncher {

    /**
     * 网页浮标是否可用
     */
    private static volatile boolean floatingEnabled = true;

    private UrlLauncher() {
    }

    // ------------------------------------------------------------------ 网址

    /**
     * 在浏览器中打开网址
     */
    public static void openUrl(Context context, String url) {
        // An empty or null address opens nothing, and no error reaches the caller.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context ctx = context != null ? context : CompatBrowser.getApplication();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, BrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Reuses the running BrowserActivity and finishes the pages above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在浏览器中打开网址（设置页等入口）
     */
    public static void launchUrl(Activity activity, String url) {
        // An Activity is always passed here, so openUrl does not add NEW_TASK unless the activity
        // is null.
        openUrl(activity, url);
    }

    /**
     * 在浏览器中打开网址（开屏广告点击）
     */
    public static void launch(Activity activity, String url) {
        openUrl(activity, url);
    }

    /**
     * 打开自定义跳转链接：http/https 地址在浏览器中打开，其它 scheme 交给能处理它的应用。
     *
     * @param context 可为 null，此时使用 Application
     */
    public static void openLink(String link, Context context) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        // A link without a scheme, such as a bare host name, is treated as a web address too.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            openUrl(context, link);
            return;
        }
        Context ctx = context != null ? context : CompatBrowser.getApplication();
        if (ctx == null) {
            return;
        }
        // No target class is set, so Android resolves the app that handles the link's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            // No app handles the link.
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ 任务中心

    /**
     * 打开任务中心页面
     *
     * @param isFromLogin 是否登录后进入；为 true 时任务中心展示登录后的新手引导
     */
    public static void launch(boolean isFromLogin) {
        Activity activity = ActivityLifecycleHelper.getCurrentActivity();
        Context ctx = activity != null ? activity : CompatBrowser.getApplication();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, TaskCenterWebActivity.class);
        intent.putExtra(TaskCenterWebFragment.argKeyFromLogin, isFromLogin);
        // This path always tells the task center that it was not opened from a deeplink.
        intent.putExtra(TaskCenterWebFragment.argKeyFromDeepLink, false);
        // With no foreground activity the application context is used, and that start needs
        // NEW_TASK.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开红包（任务中心）页面
     */
    public static void launchRedPackage(boolean isFromLogin) {
        // Same screen and extras as launch(boolean); onLoginSuccess below works the same way.
        launch(isFromLogin);
    }

    /**
     * 登录成功后进入任务中心
     */
    public static void onLoginSuccess(boolean isFromLogin) {
        launch(isFromLogin);
    }

    /**
     * 通过行星 SDK 打开任务 deeplink
     */
    public static boolean openDeeplink(String deeplink) {
        Activity activity = ActivityLifecycleHelper.getCurrentActivity();
        Context ctx = activity != null ? activity : CompatBrowser.getApplication();
        // The SDK's result is returned unchanged; no empty-link or null-context check happens
        // here.
        return PlanetSDKHelper.getInstance().openDeeplink(ctx, deeplink);
    }

    // ------------------------------------------------------------------ 网页浮标

    /**
     * 设置网页浮标是否可用。Nothing in the tree reads the state yet; it is kept for the floating
     * marker of web pages.
     */
    public static void setFloatingEnabled(boolean enabled) {
        floatingEnabled = enabled;
    }
}
