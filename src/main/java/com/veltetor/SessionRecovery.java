/*
 * Saves and restores the browser's tabs as a marshalled Bundle in a cache file. One shared
 * instance serves whichever Controller called initialize last. The intended order is preloadState
 * early, which reads the file on a worker thread, then handleIntent. handleIntent waits on the
 * instance's monitor for that read, or reads the file itself if none ran, and passes the bundle
 * once to Controller.restoreSession. backupState groups repeated saves on the main looper behind a
 * 500 ms delay. writeState keeps the written bundle in memory, so the next handover needs no file
 * read. The flags and savedState are guarded by the instance lock.
 */
package com.veltetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.Controller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the open tabs of the {@link Controller} in a parcel file in the cache directory, so that
 * they come back when the activity is created again. The saved bundle is read ahead
 * ({@link #preloadState()}) and handed to the controller with the launch intent
 * ({@link #handleIntent(Intent)}).
 */
public class SessionRecovery {

    private static final String TAG = "SessionRecovery";
    static final String STATE_FILE_NAME = "browser_session.parcel";
    private static final long BACKUP_DELAY_MS = 500;
    private static final int BUFFER_SIZE = 4096;

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile SessionRecovery instance;

    private Controller controller;
    private final Handler handler;
    /**
     * loading means a worker read is running. loaded means savedState already holds the current
     * result, which may be null, so no file read is needed.
     */
    private boolean loading;
    private boolean loaded;
    private Bundle savedState;

    /**
     * Runs on the main looper. The controller is copied into a local because release may clear the
     * field.
     */
    private final Runnable backupRunnable = new Runnable() {
        @Override
        public void run() {
            Controller c = controller;
            if (c != null) {
                writeState(c.saveState());
            }
        }
    };

    private SessionRecovery(Controller controller) {
        this.controller = controller;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** The instance, now working for the given controller. */
    public static SessionRecovery initialize(Controller controller) {
        if (instance == null) {
            synchronized (SessionRecovery.class) {
                if (instance == null) {
                    instance = new SessionRecovery(controller);
                }
            }
        }
        // Set on every call, so a newer controller takes over from an earlier one.
        instance.controller = controller;
        return instance;
    }

    private static File stateFile() {
        return new File(CompatBrowser.getApplication().getCacheDir(), STATE_FILE_NAME);
    }

    /** Starts reading the saved tabs on a worker thread. */
    public void preloadState() {
        // A second call while a read is running, or once a result is ready, starts nothing.
        synchronized (this) {
            if (loading || loaded) {
                return;
            }
            loading = true;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Bundle state = readState();
                // notifyAll wakes a handleIntent that is waiting in its loop.
                synchronized (SessionRecovery.this) {
                    savedState = state;
                    loading = false;
                    loaded = true;
                    SessionRecovery.this.notifyAll();
                }
            }
        });
    }

    /**
     * Waits for the saved tabs and hands them with the intent to the controller. The state is
     * handed over once.
     */
    public void handleIntent(Intent intent) {
        Bundle state;
        synchronized (this) {
            // A loop rather than a single wait, so a wake-up before the read has finished waits
            // again.
            while (loading) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            // No preload result is waiting, because none ran or it was already handed over, so the
            // file is read here on the calling thread.
            if (!loaded) {
                savedState = readState();
                loaded = true;
            }
            state = savedState;
            // Clearing both makes this a one-time handover; a second handleIntent reads the file
            // afresh.
            savedState = null;
            loaded = false;
        }
        // Called outside the lock, so restoreSession does not run while holding this instance's
        // monitor.
        if (controller != null) {
            controller.restoreSession(state, intent);
        }
    }

    /** Saves the tabs a moment later; several calls in a row save once. */
    public void backupState() {
        // Removing the pending run restarts the delay: calls at 0, 200 and 400 ms give one save at
        // about 900 ms.
        handler.removeCallbacks(backupRunnable);
        handler.postDelayed(backupRunnable, BACKUP_DELAY_MS);
    }

    public synchronized void writeState(Bundle state) {
        // The next handleIntent hands over what was written last, without reading the file again.
        savedState = state;
        loaded = true;
        // Null or empty state deletes the file so nothing comes back next launch, while savedState
        // still records that result.
        if (state == null || state.isEmpty()) {
            clearFile();
            return;
        }
        Parcel parcel = Parcel.obtain();
        FileOutputStream out = null;
        try {
            parcel.writeBundle(state);
            byte[] data = parcel.marshall();
            // Overwrites the whole file; a failure at any step is only logged.
            out = new FileOutputStream(stateFile());
            out.write(data);
        } catch (Throwable t) {
            Log.w(TAG, "Failed to save state", t);
        } finally {
            parcel.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    synchronized Bundle readState() {
        File file = stateFile();
        if (!file.exists()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            // Reads in 4096-byte chunks until the end of the stream; a 10000-byte file takes three
            // reads before read returns -1.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it is rewound before the bundle is
            // read back.
            parcel.setDataPosition(0);
            // This class's loader is used to rebuild any parcelable values inside the bundle.
            Bundle bundle = parcel.readBundle(getClass().getClassLoader());
            // An empty bundle counts as nothing saved, matching what writeState does with empty
            // state.
            return bundle == null || bundle.isEmpty() ? null : bundle;
        } catch (Throwable t) {
            Log.w(TAG, "Failed to read state", t);
            return null;
        } finally {
            parcel.recycle();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The last tab was closed: nothing to restore next time. */
    public void clearState() {
        // The pending backup is dropped first, so it cannot write the file again right after the
        // delete.
        handler.removeCallbacks(backupRunnable);
        synchronized (this) {
            savedState = null;
            clearFile();
        }
    }

    private void clearFile() {
        File file = stateFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /** The controller is gone; pending backups are dropped. */
    public void release() {
        // No queued save runs after this; backupRunnable would also skip a null controller.
        handler.removeCallbacks(backupRunnable);
        controller = null;
    }
}
