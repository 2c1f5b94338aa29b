/*
 * Ties the NewsChildManager singleton to this Android service's lifecycle: each start command
 * starts it with the application context, and onDestroy stops it before the service is torn down.
 * Binding is not supported because onBind returns null.
 */
package com.syrilin.module.news.child;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syrilin.DaohangApplication;

/**
 * 说明：news的服务
 */
public class SaveNewsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        NewsChildManager.getInstance().stop();
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NewsChildManager.getInstance().start(DaohangApplication.getAppContext());
        return super.onStartCommand(intent, flags, startId);
    }

}
