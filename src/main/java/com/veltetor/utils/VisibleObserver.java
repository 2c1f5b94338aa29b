/*
 * Tracks whether any of the app's activities is started and tells registered listeners when the
 * app goes from no started activity to one (visible) and back again (invisible). init registers a
 * single instance for activity lifecycle callbacks. onActivityStarted and onActivityStopped keep
 * the list of started activities and flip the visible flag, which starts as true. When
 * listenersEnabled is turned off, it suppresses only the visible callback, and the start of any
 * activity other than START_ACTIVITY_NAME turns it back on. Listeners can exclude activities by
 * class name through getIgnoreActivityNames.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltetor.base.statistics.TJUtils;
import com.veltetor.compats.CompatBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VisibleObserver implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = VisibleObserver.class.getName();
    public static final String START_ACTIVITY_NAME = "com.veltetor.StartBrowserActivity";

    private static VisibleObserver instance;

    /**
     * The first call creates and registers the instance. Any later call leaves registration alone
     * and only forces the visible flag back to true.
     */
    public static VisibleObserver init(Application app) {
        if (instance == null) {
            synchronized (VisibleObserver.class) {
                instance = new VisibleObserver();
                app.registerActivityLifecycleCallbacks(instance);
            }
        } else {
            instance.markVisible();
        }
        return instance;
    }

    /**
     * Initialises lazily through the application object, so callers need not call init first.
     */
    public static VisibleObserver getInstance() {
        if (instance == null) {
            instance = init(CompatBrowser.getApplication());
        }
        return instance;
    }

    /**
     * 是否可见
     */
    private boolean visible = true;

    /**
     * Copy-on-write, so a listener can add or remove listeners while a notification loop is
     * iterating over them.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Activities that have started and not yet stopped. getActivities returns this live list, not
     * a copy.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * 是否允许调用listener
     */
    private boolean listenersEnabled = true;

    private void markVisible() {
        visible = true;
    }

    public boolean isInBackground() {
        return !visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isListenersEnabled() {
        return listenersEnabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    /**
     * The visible notification fires only when the flag was false and this activity is the sole
     * started one, as when the app returns from background with one activity. Each listener that
     * does not ignore this activity's class is called if listenersEnabled holds. A listener that
     * throws does not stop the others.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (activities != null && !activities.contains(activity)) {
            activities.add(activity);
        }
        if (!visible) {
            if (activities != null && activities.size() == 1) {
                for (Listener listener : listeners) {
                    try {
                        if (!isIgnored(listener, activity.getClass().getName())) {
                            if (listenersEnabled) {
                                listener.onBecameVisible();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            visible = true;
        }

        // Runs after the notification step, so the start that re-enables listeners has already had
        // its own visible callback suppressed.
        if (!listenersEnabled && activity != null) {
            if (!TextUtils.equals(activity.getClass().getName(),
                    START_ACTIVITY_NAME)) {
                listenersEnabled = true;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * When the last started activity stops, listeners that do not ignore it get onBecameInvisible
     * whatever listenersEnabled says. Exceptions are reported as a statistics event. visible then
     * becomes false, so the next start can fire onBecameVisible.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
        if (visible) {
            if (activities != null && activities.size() == 0) {
                for (Listener listener : listeners) {
                    try {
                        if (!isIgnored(listener, activity.getClass().getName())) {
                            listener.onBecameInvisible();
                        }
                    } catch (Exception e) {
                        TJUtils.onEvent("dev_exception", e.getMessage());
                    }
                }
                visible = false;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setListenersEnabled(boolean enabled) {
        listenersEnabled = enabled;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Returns true only when the listener supplies a non-empty ignore list that contains the exact
     * class name. A null listener or an empty name counts as not ignored.
     */
    private boolean isIgnored(Listener listener, String activityName) {
        if (listener != null) {
            if (!TextUtils.isEmpty(activityName)) {
                List<String> ignore = listener.getIgnoreActivityNames();
                if (ignore != null && ignore.size() > 0) {
                    return ignore.contains(activityName);
                }
            }
        }
        return false;
    }

    public interface Listener {
        void onBecameVisible();

        void onBecameInvisible();

        List<String> getIgnoreActivityNames();
    }
}
