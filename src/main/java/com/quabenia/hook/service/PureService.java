/*
 * Service that cannot be bound and stops itself as soon as it is started.
 */
package com.quabenia.hook.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * ActivityThreadHandlerCallback 把部分第三方服务替换为此类：不提供绑定，启动后立即停止自己
 */
public class PureService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf(startId) stops the service only if no newer start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
