/*
 * Process-wide singleton that scans the so directory on a worker thread and loads each .so file by
 * absolute path. It records the names that loaded, so a later scan skips them. Scans are
 * synchronized, so two overlapping calls do not load the same file twice.
 */
package com.veltetor.soload;

import android.content.Context;
import android.util.Log;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.compats.CompatBrowser;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the native libraries that were downloaded into the app's private "so" directory (plug-in
 * features ship their .so files there instead of in the APK). Each library is loaded once per
 * process; a library that fails to load is logged and skipped.
 */
public class SoLoader {

    private static final String TAG = "SoLoader";
    static final String SO_DIR = "so";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile SoLoader sInstance;

    /**
     * Names of loaded files, guarded by loadFrom's lock; a file that failed is not added, so a
     * later scan tries it again.
     */
    private final Set<String> loaded = new HashSet<>();

    private SoLoader() {
    }

    public static SoLoader getInstance() {
        if (sInstance == null) {
            synchronized (SoLoader.class) {
                if (sInstance == null) {
                    sInstance = new SoLoader();
                }
            }
        }
        return sInstance;
    }

    public static File getSoDir(Context context) {
        return context.getDir(SO_DIR, Context.MODE_PRIVATE);
    }

    /** Loads the libraries off the main thread. */
    public void loadLibraries() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                loadFrom(getSoDir(CompatBrowser.getApplication()));
            }
        });
    }

    synchronized void loadFrom(File dir) {
        // A null directory, or one whose listFiles returns null, ends the scan.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".so") || loaded.contains(file.getName())) {
                continue;
            }
            try {
                System.load(file.getAbsolutePath());
                loaded.add(file.getName());
            } catch (Throwable t) {
                Log.w(TAG, "cannot load " + file.getName(), t);
            }
        }
    }
}
