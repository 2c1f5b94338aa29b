/*
 * Turns a tap on a push notification into a browser launch. The notification is cancelled when the
 * intent names it, and a copy of the tapped intent is sent to the browser's main activity.
 */
package com.veltetor.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veltetor.base.util.LogUtil;

/**
 * 处理推送通知的点击（IntentHandlerActivity 收到的 Intent）：收起并取消这条通知，
 * 再把 Intent 原样（action "news_push"、网址、附加字段）交给浏览器主界面打开网址。
 */
public class Push2345Helper {

    private static final String TAG = "Push2345Helper";

    /**
     * The browser's main screen, named by string like the other push components.
     */
    static final String BROWSER_ACTIVITY = "com.veltetor.BrowserActivity";

    private Push2345Helper() {
    }

    /**
     * Does nothing for an intent without a URL. The "notify_code" extra, set by PushNotifier, is
     * the id of the notification to remove.
     */
    public static void handleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return;
        }

        // 0 is the default when the extra is absent, so only positive codes cancel anything.
        int notifyCode = intent.getIntExtra("notify_code", 0);
        if (notifyCode > 0) {
            PushNotifier.getInstance().cancelNotification(context, notifyCode);
        }

        // Copying keeps the action, data and extras, so the browser gets the push fields
        // unchanged.
        Intent browserIntent = new Intent(intent);
        browserIntent.setClassName(context, BROWSER_ACTIVITY);
        // setFlags replaces any flags copied from the tapped intent; CLEAR_TOP removes activities
        // above an existing browser screen.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a non-Activity Context.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtil.d(TAG, "open push url " + uri);
        PushHelper.startActivity(context, browserIntent);
    }
}
