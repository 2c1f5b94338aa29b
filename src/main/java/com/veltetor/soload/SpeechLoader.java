/*
 * Tracks whether the speech plug-in can be used, and runs its load and its removal on worker
 * threads. checkLibsVersion is the single test of whether the plug-in is available: a non-empty
 * jar at SpeechLauncher.pluginJarPath, or a recognizer class already on the app class loader, and
 * never while a removal runs. initializeLoad stores the result of that test in initialized, then
 * posts the PluginUpdateCallback to the main thread. removeOldPlugin clears initialized and the
 * launcher's class loader before it deletes files. The initing and isRemoving flags are claimed
 * under the instance lock, so only one load and one removal run at a time, and a load is refused
 * while a removal runs.
 */
package com.veltetor.soload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.speechsupport.PluginUpdateCallback;
import com.veltetor.speechsupport.SpeechLauncher;

import java.io.File;

/**
 * Keeps the state of the speech search plug-in (an outside SDK shipped as a jar in the plug-in
 * directory, see {@link SpeechLauncher#pluginJarPath}, plus native libraries in the "so"
 * directory, or built with the app). This build has no source to fetch the plug-in from: {@link #initializeLoad()} only
 * takes up a plug-in already put in place, and reports to the callback when it is done; without
 * one the plug-in stays unavailable and not initialized.
 */
public class SpeechLoader {

    /** Directory DexClassLoader writes the optimized plug-in code to (see SpeechLauncher). */
    static final String DEX_DIR = "jar";

    /**
     * Created lazily; volatile so that the double-checked locking in getSpeechLoader never hands
     * out a partly built instance.
     */
    private static volatile SpeechLoader sInstance;

    /** True while an old plug-in is being deleted; the plug-in must not be used meanwhile. */
    public volatile boolean isRemoving = false;

    /**
     * Written only by the load worker and by removeOldPlugin; isInitialized also rechecks the
     * files, so a jar deleted later reads as not initialized.
     */
    private volatile boolean initialized = false;
    /**
     * Claimed under the instance lock in initializeLoad and cleared by the worker before the
     * callback is posted.
     */
    private volatile boolean initing = false;
    /**
     * Guarded by the instance lock: it is written in the synchronized setter and read under the
     * same lock in notifyUpdated.
     */
    private PluginUpdateCallback pluginUpdateCallback;
    /**
     * Bound to the main looper, so the callback runs on the main thread whichever worker finished
     * the load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechLoader() {
    }

    public static SpeechLoader getSpeechLoader() {
        if (sInstance == null) {
            synchronized (SpeechLoader.class) {
                if (sInstance == null) {
                    sInstance = new SpeechLoader();
                }
            }
        }
        return sInstance;
    }

    File getPluginJar() {
        return new File(SpeechLauncher.pluginJarPath);
    }

    /**
     * Whether a usable plug-in is in place, so that nothing has to be downloaded.
     */
    public boolean checkLibsVersion() {
        if (isRemoving) {
            return false;
        }
        File jar = getPluginJar();
        // A zero-length jar counts as absent; the built-in class is the other way to pass without
        // any jar.
        return (jar.isFile() && jar.length() > 0) || isBuiltIn();
    }

    /**
     * Whether the recognizer is built with the app (the stand-in in stubs/), so no jar is needed.
     */
    private static boolean isBuiltIn() {
        try {
            // Passing false loads the class without running its static initializer, so this check
            // starts nothing in the recognizer.
            Class.forName(SpeechLauncher.RECOGNIZER_CLASS, false, SpeechLoader.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Download size, in MB, of the plug-in package for this device's CPU type. This build knows
     * no plug-in package, so the size is unknown and 0 is returned.
     */
    public int getSizeByCupType() {
        return 0;
    }

    public boolean isInitialized() {
        // Both must hold: a load succeeded and the plug-in is still in place now.
        return initialized && checkLibsVersion();
    }

    public boolean isIniting() {
        return initing;
    }

    public synchronized void setPluginUpdateCallback(PluginUpdateCallback callback) {
        this.pluginUpdateCallback = callback;
    }

    /**
     * Takes up the plug-in in place, off the main thread, then tells the callback on the main
     * thread. Does nothing while a load or a removal is running.
     */
    public void initializeLoad() {
        // The check and the claim happen under one lock, so two callers can't both start a load; a
        // call made while loading or removing is dropped, not queued.
        synchronized (this) {
            if (initing || isRemoving) {
                return;
            }
            initing = true;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // File checks run on the worker, off the main thread.
                initialized = checkLibsVersion();
                // Cleared before the callback is posted, so the callback sees isIniting() as
                // false.
                initing = false;
                notifyUpdated();
            }
        });
    }

    private void notifyUpdated() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PluginUpdateCallback callback;
                // Read under the lock, so a callback swapped in after the load is the one called;
                // the call itself runs outside the lock.
                synchronized (SpeechLoader.this) {
                    callback = pluginUpdateCallback;
                }
                // With no callback set the update is dropped; a callback set later does not hear
                // it.
                if (callback != null) {
                    callback.onUpdatePluginCompile();
                }
            }
        });
    }

    /**
     * Deletes the plug-in jar and its optimized code (after the plug-in failed to load), off the
     * main thread; {@link #isRemoving} is set meanwhile. The native libraries are left, the "so"
     * directory being shared with other plug-in features.
     */
    public void removeOldPlugin() {
        synchronized (this) {
            if (isRemoving) {
                return;
            }
            isRemoving = true;
        }
        // Cleared at once, before the deletion, and the launcher's class loader is dropped, so the
        // next use must load the plug-in again.
        initialized = false;
        SpeechLauncher.pluginClassLoader = null;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CompatBrowser.getApplication();
                    deleteFile(getPluginJar());
                    if (context != null) {
                        // With no application context only the jar is deleted, and the optimized
                        // code directory stays.
                        deleteFile(context.getDir(DEX_DIR, Context.MODE_PRIVATE));
                    }
                } finally {
                    // In finally so that an exception during deletion still clears the flag;
                    // otherwise checkLibsVersion would stay false and initializeLoad would be
                    // refused for good.
                    isRemoving = false;
                }
            }
        });
    }

    /**
     * Depth-first, because File.delete does not remove a directory that still has files; listFiles
     * gives null for a plain file, so a file is deleted directly; failed deletes are ignored.
     */
    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
