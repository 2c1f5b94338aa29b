/*
 * Wraps the push SDK client behind IPushHelper: it registers the SDK, starts or stops delivery
 * based on the stored "news_push" switch, and keeps the registration id in memory and in
 * preferences. PushManager creates the single instance by reflection and calls initPush once.
 * initPush stores the event and desktop callbacks in statics that other push classes read through
 * the static getters. Notification taps go through onCallbackClick, and fromNewsPush recognises
 * the resulting intent. startDesktopPush opens PushFlowActivity on the main thread with a cached
 * PushContent.
 */
package com.veltetor.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.IDesktopPush;
import com.veltetor.compats.IPushEvent;
import com.veltetor.compats.IPushHelper;
import com.veltetor.push.model.PushContent;
import com.veltetor.push.settings.DesktopPushSettings;
import com.galdetix.pushlibrary.core.PushManager2;

import java.util.List;

/**
 * Browser 层调用push，对Push SDK的封装
 * 如果此类不存在，PushManager 提供了noop Impl,可安全使用
 */
public class PushHelper implements IPushHelper {
    public static final String PUSH_TYPE_LAUNCHER_DIALOG = "push_activity";
    public static final String PUSH_TYPE_NOTIFY = "push_activity_notification";
    public static final String PUSH_TYPE_TOU_CHUAN = "push_type_touchuan";
    /**
     * Intent extra key; onCallbackClick stores PUSH_TYPE_NOTIFY under it so the receiving activity
     * can tell a notification tap apart.
     */
    public static final String NEWS_PUSH_TYPE = "news_push_type";

    public static final int PUSH_TYPE_FLOAT             = 0;


    //SequenceNumber
    private static final int SEQUENCE_GET_ALIAS = 0x1000;
    private static final int SEQUENCE_GET_TAGS = 0x1001;
    private static final int SEQUENCE_SET_ALIAS = 0x1002;
    private static final int SEQUENCE_DELETE_ALIAS = 0x1003;
    private static final int SEQUENCE_CHECK_TAGS = 0x1004;
    private static final int SEQUENCE_SET_TAGS = 0x1005;
    private static final int SEQUENCE_ADD_TAGS = 0x1006;
    private static final int SEQUENCE_DELETE_TAGS = 0x1007;
    private static final int SEQUENCE_CLEAR_TAGS = 0x1008;

    /**
     * Preference key written by savePushRegId and read back by getPushRedId when the in-memory
     * copy is empty.
     */
    private static final String SP_KEY_PUSH_REG_ID = "pushRegId";

    private static IPushEvent sIPushEvent;// 从Browser层传入的处理事件方法类
    private static IDesktopPush sDesktopPush;

    /**
     * Static, so it is shared by every instance; it stays null until savePushRegId runs in this
     * process.
     */
    private static String mRegId;

    /**
     * Extra key under which startDesktopPush puts the PushContent for PushFlowActivity.
     */
    static final String PUSH_CONTENT = "pushContent";

    /**
     * The helper PushManager created; null before PushManager.init.
     */
    public static IPushHelper getInstance() {
        // Returns whatever PushManager holds, which is the no-op helper if loading this class by
        // reflection failed.
        return PushManager.getHelper();
    }

    public static IDesktopPush getIDesktopPush() {
        return sDesktopPush;
    }

    static IPushEvent getIPushEvent() {
        return sIPushEvent;
    }

    /**
     * Does nothing for a null context or an empty url; otherwise it starts IntentHandlerActivity
     * with the url as data.
     */
    static void onCallbackClick(Context context, String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //消息通知点击事件
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.veltetor.push.IntentHandlerActivity"));
        // This action is what fromNewsPush checks for, so the handler can recognise intents built
        // here.
        intent.setAction("news_push");
        intent.putExtra("time", System.currentTimeMillis());
        intent.setData(Uri.parse(url));
        // NEW_TASK is needed because the context may be a non-Activity context, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(NEWS_PUSH_TYPE, PUSH_TYPE_NOTIFY);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreate(Context context) {

    }

    @Override
    public boolean fromNewsPush(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && "news_push".equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    public String getPushRedId(Context context) {
        if (!TextUtils.isEmpty(mRegId)) {
            return mRegId;
        }
        return PreferenceUtils.getString(context, SP_KEY_PUSH_REG_ID, "");
    }

    /**
     * The SDK is configured and initialised in every process that calls this, but resuming push is
     * limited to the main process. Stopping applies wherever the switch is off.
     */
    private static void registerPush(Application application) {
        PushManager2.getInstance().setDebug(false);
        PushManager2.getInstance().setMessageListener(new PushMessageListener());
        PushManager2.getInstance().init(application);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        // The switch defaults to on, so push runs until pushSwitch(false) stores false.
        boolean push = sharedPreferences.getBoolean("news_push", true);
        if (push) {
            if (shouldInit(application)) {
                // startPush is only called when the client reports itself stopped, which avoids
                // restarting a running client.
                if (PushManager2.getInstance().getPushClient().isPushStopped(application)) {
                    //恢复推送
                    PushManager2.getInstance().getPushClient().startPush(application);
                }
            }

        }
        if (!push) {
            //停止推送
            PushManager2.getInstance().getPushClient().stopPush(application);
        }


    }

    /**
     * A null context returns before mRegId is touched, so neither the memory copy nor the
     * preference is updated.
     */
    public static void savePushRegId(Context context, String regId) {
        if (context == null) {
            return;
        }
        mRegId = regId;
        PreferenceUtils.putString(context, SP_KEY_PUSH_REG_ID, mRegId);
    }

    /**
     * 判断是否需要初始化推送服务
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        if (am != null) {
            processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == myPid && TextUtils.equals(mainProcessName, info.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Any exception from startActivity is printed and swallowed, so callers never see a launch
     * failure.
     */
    public static void startActivity(final Context context, final Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently for a null context, null content, or when DesktopPushSettings has no cache
     * path. The content travels as an intent extra under PUSH_CONTENT.
     */
    public static void startDesktopPush(final Context context, PushContent cachedContent) {
        if (context == null) {
            return;
        }
        if (cachedContent == null) {
            return;
        }
        String cachePath = DesktopPushSettings.getInstance(context).getCachePath();
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClassName(context, "com.veltetor.push.PushFlowActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PUSH_CONTENT, cachedContent);
        // On the main thread it starts the activity directly. From any other thread, such as a
        // timer or SDK callback, it posts the launch to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startActivity(context, intent);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startActivity(context, intent);
                }
            });
        }

    }

    @Override
    public void initPush(Application application, IPushEvent iPushEvent, IDesktopPush iDesktopPush) {
        registerPush(application);
        sIPushEvent = iPushEvent;
        sDesktopPush = iDesktopPush;
    }

    @Override
    public void cancelNotification(Context context, int notificationId) {
        PushNotifier.getInstance().cancelNotification(context, notificationId);
    }

    @Override
    public void pushSwitch(Context context, boolean open) {
        if (context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        if (!open) {
            PushManager2.getInstance().getPushClient().stopPush(context);
        } else {
            if (PushManager2.getInstance().getPushClient().isPushStopped(context)) {
                PushManager2.getInstance().getPushClient().startPush(context);
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        sp.edit().putBoolean("news_push", open).apply();
    }

}
