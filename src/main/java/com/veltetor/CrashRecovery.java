/*
 * Keeps a Bundle as a marshalled Parcel in a file in the app cache directory and hands it back
 * once on a later start. initialize creates the singleton around a HomeController. loadStateAsync
 * reads the file on a worker thread; restoreState waits for that read, reads on the calling thread
 * if none has finished, and passes the bundle with an intent to the controller. saveState writes a
 * journal file and renames it over the state file, and clearSavedState deletes the file in the
 * background.
 */
package com.veltetor;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a state bundle to a file in the cache directory and hands it back to
 * the {@link HomeController} on the next start.
 */
public class CrashRecovery {

    private static final boolean ENABLED = false;

    private static final long DELAY_MS = 500;
    private static final long SAVE_INTERVAL_MS = 180 * 1000;

    private static final String TAG = "BrowserCrashRecovery";

    private static final String STATE_FILE_NAME = "browser_state.parcel";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Volatile so the double-checked locking in initialize publishes a fully built object;
     * getInstance returns null before initialize and after reset.
     */
    private static volatile CrashRecovery instance;
    private HomeController controller;
    private Handler handler;

    /**
     * True while a background read runs; loadStateAsync uses it to refuse a second read and
     * restoreState waits on it.
     */
    private boolean loading = false;
    /**
     * Set once a background read finishes, so restoreState can skip reading the file again.
     */
    private boolean restored = false;
    private Bundle savedState = null;

    private static final int MODE_RESTORE = 1;
    private static final int MODE_SAVE = 2;
    private static final int MODE_CLEAR = 3;

    private CrashRecovery(HomeController controller) {
        this.controller = controller;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one.
        handler = new Handler();
    }

    public static CrashRecovery getInstance() {
        return instance;
    }

    /**
     * Returns null when shouldRestore says no, when the file is missing, when the bundle is empty,
     * or on any failure; otherwise the whole file is buffered in 4096-byte chunks and
     * unmarshalled.
     */
    private synchronized Bundle readSavedState() {
        if (!shouldRestore()) {
            return null;
        }
        BrowserSettings.getInstance().setStateRestoring(false);
        Bundle bundle = null;
        Parcel parcel = Parcel.obtain();
        FileInputStream stream = null;
        try {
            File file = new File(CompatBrowser.getApplication().getCacheDir(),
                    STATE_FILE_NAME);
            stream = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int n;
            while ((n = stream.read(data)) > 0) {
                output.write(data, 0, n);
            }
            data = output.toByteArray();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so the parcel is rewound
            // before readBundle.
            parcel.setDataPosition(0);
            bundle = parcel.readBundle(getClass().getClassLoader());
            if (bundle == null || bundle.isEmpty()) {
                return null;
            }
        } catch (FileNotFoundException e) {
            // No saved state
            bundle = null;
        } catch (Throwable t) {
            Log.w(TAG, "Failed to recover state!", t);
            bundle = null;
        } finally {
            // Runs on every exit, including the early empty-bundle return, so the obtained Parcel
            // is always recycled.
            parcel.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) { } // Do nothing
            }
        }

        return bundle;
    }

    /**
     * The "should_restore_state" flag reads false by default and is stored as true when false. On
     * a first start the method returns false; on the next start it can return true.
     */
    private boolean shouldRestore() {
        BrowserSettings settings = BrowserSettings.getInstance();
        Application application = CompatBrowser.getApplication();
        boolean restore = PreferenceUtils.getBoolean(application,
                "should_restore_state", false);
        if (!restore) {
            PreferenceUtils.putBoolean(CompatBrowser.getApplication(),
                    "should_restore_state", true);
        }

        // Recovery off, incognito mode or a false "recovery_app" preference veto the restore, but
        // the flag write above has already happened.
        if (!settings.isRecoveryEnabled()
                || BrowserSettings.getInstance().isIncognito()
                || !PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "recovery_app", true)) {
            return false;
        }

        return restore;
    }

    /**
     * The loading check and set share one lock, so a call made while a read is in flight returns
     * at once.
     */
    public void loadStateAsync(){
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                savedState = readSavedState();
                // Flags are changed under the instance lock, and notifyAll wakes a restoreState
                // blocked in wait().
                synchronized (CrashRecovery.this) {
                    loading = false;
                    restored = true;
                    CrashRecovery.this.notifyAll();
                }
            }
        });
    }


    /**
     * Delete the saved state file in the background.
     */
    public void clearSavedState() {
        // Deletion happens on a worker thread, so the file may still exist when this method
        // returns.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(CompatBrowser.getApplication().getCacheDir(),
                        STATE_FILE_NAME);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Once an instance exists, later calls ignore their controller argument and return the first
     * instance.
     */
    public static CrashRecovery initialize(HomeController controller) {
        if (instance == null) {
            synchronized (CrashRecovery.class) {
                if (instance == null) {
                    instance = new CrashRecovery(controller);
                }
            }
        }
        return instance;
    }

    /**
     * Clears the singleton instance and its controller.
     */
    public void reset() {
        // Dropping the static reference lets a later initialize build a fresh instance.
        instance = null;
        controller = null;
    }

    /**
     * Waits for a pending background load, reads the saved state if it has not
     * been loaded yet and passes it to the controller together with the intent.
     * @param icicle the intent passed on to the controller
     */
    public synchronized void restoreState(Intent icicle) {
        // wait() sits in a loop so spurious wakeups and swallowed interrupts simply resume waiting
        // until loading clears.
        while (loading) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }

        // If no background read has completed, the file is read on the calling thread while it
        // holds the lock.
        if (!restored) {
            savedState = readSavedState();
        }
        if (controller != null) {
            controller.restoreState(savedState, icicle);
        }
        // Cleared after delivery so the same bundle is never handed over twice.
        savedState = null;
    }

    /**
     * Save the Bundle as a Parcel to a file for later retrieval.
     * @param outState The bundle to save.
     */
    public synchronized void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }

        Parcel parcel = Parcel.obtain();
        FileOutputStream stream = null;
        try {
            outState.writeToParcel(parcel, 0);
            File journalFile = new File(CompatBrowser.getApplication().getCacheDir(),
                    STATE_FILE_NAME + ".journal");
            File realFile = new File(CompatBrowser.getApplication().getCacheDir(),
                    STATE_FILE_NAME);
            // Bytes go to "browser_state.parcel.journal" first and are then renamed onto the state
            // file; if that rename fails, the old file is deleted and the rename is tried once
            // more.
            stream = new FileOutputStream(journalFile);
            stream.write(parcel.marshall());
            // Rename to the real file
            if (!journalFile.renameTo(realFile)) {
                realFile.delete();
                journalFile.renameTo(realFile);
            }
        } catch (Throwable t) {
            // Save failures are only logged; the caller gets no signal.
            Log.i(TAG, "Failed to save persistent state", t);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            parcel.recycle();
        }
    }
}
