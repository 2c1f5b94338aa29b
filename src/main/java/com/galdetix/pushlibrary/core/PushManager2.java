/*
 * Acts as the push SDK's process-wide entry point: init stores the Application, initialises the
 * lazily created PushClientManager, registers a connectivity broadcast receiver and, in the main
 * process only, starts a timer that uploads registration IDs once a uid exists and StatisticState
 * reports ready. PushLog, PrefsUtils and StatisticSubmitter all reach the stored Application
 * through getInstance().getApplication(), so init must run before they can read preferences or
 * submit. The debug flag kept here gates every PushLog call and is forwarded to the client
 * manager.
 */
package com.galdetix.pushlibrary.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.galdetix.pushlibrary.statistics.PushStatistics;
import com.galdetix.pushlibrary.interfaces.IPushClient;
import com.galdetix.pushlibrary.interfaces.IPushMessageListener;
import com.galdetix.pushlibrary.receiver.MNetChangeReceiver;
import com.galdetix.pushlibrary.util.PushLog;
import com.pelvivia.WlbInfoUtils;

import java.util.List;

/**
 * 推送sdk的入口类，初始化sdk
 */
public class PushManager2 {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile PushManager2 sInstance;
    private boolean debug = false;
    /**
     * Stays null until init receives a non-null Application; every getApplication caller must
     * handle that null.
     */
    private Application application;
    private PushClientManager clientManager = null;
    private IPushMessageListener messageListener;

    //重新提交时间间隔
    private final long totalTimeoutMs = 60000;
    //执行间隔
    private final long tickIntervalMs = 15000;

    /**
     * Starts the timer only when the current process name equals the package name, which is the
     * app's default process. If the name cannot be found, getCurrentProcessName returns null,
     * TextUtils.equals is false and nothing starts, so other processes never upload.
     */
    private void startSubmitIfMainProcess(Application application) {
        if (application == null) {
            return;
        }
        try {
            String packageName = application.getPackageName();
            String processName = getCurrentProcessName(application);
            PushLog.debug("packageName：" + packageName + ",processName：" + processName);
            if(TextUtils.equals(packageName,processName)){
                startResubmitTimer(application);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启动重新提交定时器
     */
    private void startResubmitTimer(Application application){
        if (application == null) {
            return;
        }
        // With 60000 ms in total and a 15000 ms interval, onTick fires about four times (near 60,
        // 45, 30 and 15 s remaining) before onFinish. Each tick is one chance to start the upload.
        CountDownTimer countDownTimer = new CountDownTimer(totalTimeoutMs, tickIntervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                PushLog.debug("startReSumitTimer onTick statisticSubmit millisUntilFinished:"+millisUntilFinished);
                String wlbUid = WlbInfoUtils.getWlbUid(application, "");
                // Needs both a non-empty uid and StatisticState.isReady(). The timer cancels
                // itself after the first submit, so one timer starts at most one submit; any
                // retries happen inside StatisticSubmitter.
                if (!TextUtils.isEmpty(wlbUid)&&StatisticState.isReady()){
                    PushLog.debug("PushSDK init PushStatisticSubmit submit");
                    StatisticSubmitter.getInstance().submit(false);
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * Lazy singleton: the unlocked check skips the monitor once the instance exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static PushManager2 getInstance() {
        if (sInstance == null) {
            synchronized (PushManager2.class) {
                if (sInstance == null) {
                    sInstance = new PushManager2();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers a new MNetChangeReceiver for CONNECTIVITY_ACTION on the stored application, so
     * each call adds another registration. Any failure is printed, not thrown.
     */
    private void registerNetworkReceiver() {
        try {
            if (application != null) {
                // 1.创建网络变化广播接收者
                MNetChangeReceiver receiver = new MNetChangeReceiver();
                // 2.创建IntentFilter对象
                IntentFilter filter = new IntentFilter();
                // 3. 给 filter添加一个动作,表示监听网络
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // 4.注册广播接收者
                application.registerReceiver(receiver, filter);
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * The application field is assigned before the client manager init, receiver registration and
     * timer, because registerNetworkReceiver and code reaching getApplication read the field. A
     * null argument leaves the SDK uninitialised, and any Throwable is swallowed so the host app
     * keeps running.
     */
    public void init(Application application) {
        if (application == null) {
            return;
        }
        try {
            PushStatistics.record(application, "push_sdk_main_init");
            this.application = application;
            //初始化推送客户端
            getClientManager().init(application);
            //注册网络监听
            registerNetworkReceiver();
            //主进程启动注册id上传轮询
            startSubmitIfMainProcess(application);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Created on first use without locking. Package-private so that StatisticSubmitter can reach
     * getPushApis through it.
     */
    PushClientManager getClientManager() {
        if (clientManager == null) {
            clientManager = new PushClientManager();
        }
        return clientManager;
    }

    public boolean isDebug() {
        return debug;
    }

    public void clearMessageListener() {
        messageListener = null;
    }

    /**
     * Returns the same lazily created manager, exposed through the IPushClient interface.
     */
    public IPushClient getPushClient() {
        return getClientManager();
    }

    /**
     * Picks the running process entry whose pid matches Process.myPid(). Returns null when the
     * context, service or list is missing, when no entry matches, or when an exception occurs.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo pi : appProcesses) {
                if (pi != null && pi.pid == android.os.Process.myPid()
                        && pi.processName != null) {
                    return pi.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IPushMessageListener getMessageListener() {
        return messageListener;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Also forwards the flag so that the client manager and PushLog always agree on debug mode.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        getClientManager().setDebug(this.debug);
    }

    public void setMessageListener(IPushMessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
