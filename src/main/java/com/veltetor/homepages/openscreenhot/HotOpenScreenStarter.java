/*
 * Opens the hot-start open screen when the browser comes back to the foreground. The shared
 * instance notes when the app went to the background and, on return, compares the time away with
 * the server's backgroundRuntime; register must run first.
 */
package com.veltetor.homepages.openscreenhot;

import android.app.Application;
import android.content.Intent;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.insertscreen.OperationADNetData;
import com.veltetor.homepages.insertscreen.OperationAdDataPersistenceManager;
import com.veltetor.utils.VisibleObserver;

import java.util.Arrays;
import java.util.List;

/**
 * The hot start: when the browser comes back from the background after the hot open screen's
 * background time (seconds), HotOpenScreenActivity opens; it shows an ad or closes at once.
 */
public class HotOpenScreenStarter implements VisibleObserver.Listener {
    private static final HotOpenScreenStarter INSTANCE = new HotOpenScreenStarter();

    private long backgroundSince;

    /** Listens to the browser's foreground changes (once, however often it is called). */
    public static void register() {
        VisibleObserver observer = VisibleObserver.getInstance();
        // Removing first keeps the single instance from being listed twice when register runs
        // again.
        observer.removeListener(INSTANCE);
        observer.addListener(INSTANCE);
    }

    @Override
    public void onBecameInvisible() {
        backgroundSince = System.currentTimeMillis();
    }

    @Override
    public void onBecameVisible() {
        OperationADNetData data = OperationAdDataPersistenceManager.getInstance().getAdData();
        Application app = CompatBrowser.getApplication();
        if (data == null || data.kaipingHot == null || app == null
                || System.currentTimeMillis() - backgroundSince < data.kaipingHot.backgroundRuntime * 1000L) {
            return;
        }
        // The flag is needed because the activity is started from the application context, not
        // from an activity.
        app.startActivity(new Intent(app, HotOpenScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public List<String> getIgnoreActivityNames() {
        return Arrays.asList(VisibleObserver.START_ACTIVITY_NAME, HotOpenScreenActivity.class.getName());
    }
}
