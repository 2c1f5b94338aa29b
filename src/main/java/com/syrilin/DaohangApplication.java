/*
 * Wraps the running Application in a ContextWrapper singleton. getApplication rebuilds that
 * wrapper whenever CompatBrowser returns a different application object and refreshes mContext on
 * each call. getAppContext and getScreenScale build on getApplication, and the wrapper creates the
 * news SQLHelper when it is first needed.
 */
package com.syrilin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.syrilin.module.news.SQLHelper;
import com.veltetor.compats.CompatBrowser;

/**
 * The old version's application object. The program runs one Application, the current version's,
 * which registers itself with {@link CompatBrowser}; this class wraps that same application so
 * the old-version code keeps its entry points (application context, screen density and the news
 * channel database) without a second Application.
 */
public class DaohangApplication extends ContextWrapper {

    /**
     * Application context, filled from {@link CompatBrowser} when this class loads and refreshed on
     * every {@link #getApplication()} / {@link #getAppContext()} call.
     */
    public static Context mContext = CompatBrowser.getApplication();

    private static DaohangApplication sInstance;

    private SQLHelper mSQLHelper;

    private DaohangApplication(Context base) {
        super(base);
    }

    /**
     * @return the wrapper around the running application, or null before the application has
     * registered itself with {@link CompatBrowser}
     */
    public static synchronized DaohangApplication getApplication() {
        // Until the application has registered, the last wrapper is returned unchanged, which is
        // null at first.
        Application application = CompatBrowser.getApplication();
        if (application == null) {
            return sInstance;
        }
        // The identity comparison rebuilds the wrapper if the application object changes, so the
        // wrapper never keeps a stale base. A rebuilt wrapper starts without a SQLHelper.
        if (sInstance == null || sInstance.getBaseContext() != application) {
            sInstance = new DaohangApplication(application);
        }
        mContext = application;
        return sInstance;
    }

    /**
     * @return the application context, or null before the application has started
     */
    public static Context getAppContext() {
        DaohangApplication app = getApplication();
        return app == null ? null : app.getBaseContext();
    }

    /**
     * @return the display density (pixels per dp) of the application's resources; 1 before the
     * application has started
     */
    public static float getScreenScale() {
        Context context = getAppContext();
        if (context == null) {
            return 1f;
        }
        // Example: at density 3.0, 16 dp maps to 48 pixels.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The news channel database helper, created on first use and kept for the process.
     */
    public synchronized SQLHelper getSQLHelper() {
        if (mSQLHelper == null) {
            // Built on the base context, which is always the application, so the helper holds no
            // activity. The method is synchronized so that two threads share one helper.
            mSQLHelper = new SQLHelper(getBaseContext());
        }
        return mSQLHelper;
    }
}
