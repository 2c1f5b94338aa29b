/*
 * Stand-in for the hot-patch loader's patch result service (the Magician patch loader is not on
 * Maven Central). Base of com.quabenia.service.BrowserResultService. The real loader starts it
 * with the outcome of a patch; the stand-in applies no patch and never starts it.
 */
package com.galdetix.magician.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DefaultResultService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
