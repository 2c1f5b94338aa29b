/*
 * Every public entry point builds a permission list and passes it to request. request fails at
 * once for a missing or finishing activity and succeeds at once when getMissing finds nothing to
 * ask. Otherwise it adds a RequestFragment that carries only the missing permissions and the
 * callback. The fragment asks in onCreate; in onRequestPermissionsResult it clears its callback,
 * removes itself and reports. Each request therefore calls its callback at most once, and the
 * callback may be null.
 */
package com.veltetor.compats.epermission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests used across the browser. Each request checks the permissions first;
 * when all are already held (or the system is older than Android 6.0) the callback succeeds at
 * once. Otherwise the missing ones are requested through a small headless fragment added to the
 * activity, and the callback gets the outcome: success only when every requested permission was
 * granted.
 */
public class CommonPermissionSdkHelper {

    /**
     * Outcome of a permission request. Called on the main thread.
     */
    public interface PermissionCallback {
        void onPermissionSuccess();

        void onPermissionFail();
    }

    /**
     * Write and read storage are always asked together, and a request succeeds only when both are
     * held.
     */
    static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Every request adds its own fragment under this same tag.
     */
    private static final String FRAGMENT_TAG = "CommonPermissionSdkHelper_request";

    private CommonPermissionSdkHelper() {
    }

    /**
     * Start-up permissions: storage, plus the phone state (device id) permission when
     * requestDeviceId is true.
     */
    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback,
                                          boolean requestDeviceId) {
        // Example: with requestDeviceId true the list is the two storage permissions plus
        // READ_PHONE_STATE; if storage is already granted, only READ_PHONE_STATE reaches the
        // dialog.
        List<String> permissions = new ArrayList<>();
        for (String permission : STORAGE_PERMISSIONS) {
            permissions.add(permission);
        }
        if (requestDeviceId) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        request(activity, permissions.toArray(new String[0]), callback);
    }

    /**
     * Permission to read pictures from the album (storage).
     */
    public static void requestPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, STORAGE_PERMISSIONS, callback);
    }

    /**
     * Storage permission, needed to read and write downloaded files.
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, STORAGE_PERMISSIONS, callback);
    }

    /**
     * Sharing saves the shared image first, so it needs storage permission.
     */
    public static void checkSharePermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, STORAGE_PERMISSIONS, callback);
    }

    /**
     * Microphone permission for voice search.
     */
    public static void requestSpeechPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, callback);
    }

    /**
     * Camera permission for the QR code scanner.
     */
    public static void requestCameraPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, new String[]{Manifest.permission.CAMERA}, callback);
    }

    static String[] getMissing(FragmentActivity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so nothing counts as missing and
        // the array stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * A dead or finishing activity fails the request without asking.
     */
    static void request(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        // A null callback is allowed on every path; the outcome is then dropped.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onPermissionFail();
            }
            return;
        }
        String[] missing = getMissing(activity, permissions);
        if (missing.length == 0) {
            if (callback != null) {
                callback.onPermissionSuccess();
            }
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            // No fragment can be added after the state was saved, so the request cannot be shown.
            if (callback != null) {
                callback.onPermissionFail();
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fields are set before the fragment is added because its onCreate reads them, and the
        // commit below can run onCreate straight away.
        fragment.permissions = missing;
        fragment.callback = callback;
        // commitNowAllowingStateLoss runs the transaction synchronously, so with the activity
        // already created, the fragment's onCreate and its permission request have started before
        // request returns.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * Headless fragment that asks for the permissions once it is attached and removes itself after
     * the answer. If it is recreated by the system, the callback is gone and it only removes itself.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Only this code is handled here; other codes go to the superclass unchanged.
         */
        private static final int REQUEST_CODE = 1;

        String[] permissions;
        PermissionCallback callback;
        /**
         * Keeps one instance from asking more than once.
         */
        private boolean requested;

        public RequestFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After the system recreates the fragment only the no-argument constructor has run, so
            // both fields are null and there is nothing to ask or report.
            if (permissions == null || callback == null) {
                remove();
                return;
            }
            if (!requested) {
                requested = true;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                super.onRequestPermissionsResult(requestCode, perms, grantResults);
                return;
            }
            // An empty result means the request was interrupted, which counts as a refusal.
            boolean granted = grantResults.length > 0;
            // Example: results [GRANTED, DENIED] stop at the second entry and report failure;
            // [GRANTED, GRANTED] report success.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // The callback is taken and cleared before reporting, so a further result for this
            // instance finds nothing to call.
            PermissionCallback cb = callback;
            callback = null;
            // Removal is committed before the callback runs, with state loss allowed, so it also
            // goes through after the activity has saved its state.
            remove();
            if (cb != null) {
                if (granted) {
                    cb.onPermissionSuccess();
                } else {
                    cb.onPermissionFail();
                }
            }
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and removal is then
            // skipped.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
