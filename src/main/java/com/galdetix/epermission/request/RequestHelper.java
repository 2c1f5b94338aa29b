/*
 * Stands in for the system permission dialog: startRequest reads the permissions from the
 * activity's intent, checks each one, stores the granted and denied lists in static fields, and
 * echoes an onRequestPermissionsResult to the activity. The stored result and the callback meet in
 * deliverIfReady, which both startRequest and setCallback call, so either order works. The state
 * is process-wide, so only one result is held at a time.
 */
package com.galdetix.epermission.request;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.epermission.util.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The request of systems without runtime permission dialogs (below API 23). Each permission is
 * checked with PermissionChecker, which also honours app-ops where the system has them. The
 * result is kept until a callback is set with setCallback; whichever of the two comes second
 * delivers it, once, on the main thread.
 */
public class RequestHelper {

    /**
     * All four fields are shared by setCallback, startRequest and deliverIfReady and are only
     * touched under the RequestHelper class lock; sHasResult separates a waiting result from none,
     * since a result for zero permissions has two empty lists.
     */
    private static PermissionCallback sCallback;
    private static List<String> sGranted;
    private static List<String> sDenied;
    private static boolean sHasResult;

    private RequestHelper() {
    }

    /**
     * Sets the callback for the next result and delivers a result that is already waiting.
     */
    public static void setCallback(PermissionCallback callback) {
        // Only the write is locked; deliverIfReady takes the lock again and rechecks, so a result
        // stored in between is not lost.
        synchronized (RequestHelper.class) {
            sCallback = callback;
        }
        deliverIfReady();
    }

    /**
     * Checks the permissions the activity was started with (PermissionActivity.EXTRA_PERMISSIONS),
     * keeps the result for the callback, and, like the system would, posts the same result to the
     * activity's onRequestPermissionsResult with requestCode when the activity accepts it.
     */
    public static void startRequest(final Activity activity, final int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        String[] extra = intent != null ? intent.getStringArrayExtra(PermissionActivity.EXTRA_PERMISSIONS) : null;
        // A missing intent or extra becomes an empty array, which leaves both lists empty and ends
        // in onPermissionsGranted with an empty list.
        final String[] permissions = extra != null ? extra : new String[0];
        final int[] grantResults = new int[permissions.length];
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean isGranted = false;
            // A check that throws leaves isGranted false, so that permission is reported as
            // denied.
            try {
                isGranted = PermissionChecker.checkSelfPermission(activity, permissions[i])
                        == PermissionChecker.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isGranted) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
                granted.add(permissions[i]);
            } else {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
                denied.add(permissions[i]);
            }
        }
        // Overwrites any result not yet delivered, so with two requests before a callback is set,
        // only the later result reaches it.
        synchronized (RequestHelper.class) {
            sGranted = granted;
            sDenied = denied;
            sHasResult = true;
        }
        // The result is posted rather than called directly, so the activity gets it after
        // startRequest returns; activities without the interface get only the callback path.
        if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ActivityCompat.OnRequestPermissionsResultCallback) activity)
                            .onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
        deliverIfReady();
    }

    private static void deliverIfReady() {
        final PermissionCallback callback;
        final List<String> granted;
        final List<String> denied;
        // Reading and clearing under one lock delivers the result once even if setCallback and
        // startRequest race; the callback is cleared too, so the next result needs a new
        // setCallback.
        synchronized (RequestHelper.class) {
            if (sCallback == null || !sHasResult) {
                return;
            }
            callback = sCallback;
            granted = sGranted;
            denied = sDenied;
            sCallback = null;
            sGranted = null;
            sDenied = null;
            sHasResult = false;
        }
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (denied == null || denied.isEmpty()) {
                    callback.onPermissionsGranted(granted);
                } else {
                    callback.onPermissionsDenied(denied, granted);
                }
            }
        });
    }
}
