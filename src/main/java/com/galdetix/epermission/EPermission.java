/*
 * Holds the permission names fixed at with() and the context that asked. request hands them to a
 * RuntimePermissionRequest on API 23 and above, or to a LegacyPermissionRequest below it. check
 * reads each permission's state at once through PermissionChecker and logs start, success and
 * failure to PermissionStatistics. openSettings sends the user through
 * PermissionActivity.startSettings and then repeats check. The don't-ask-again flags that
 * hasPermanentlyDenied reads are written by PermissionActivity, through markPermanentlyDenied,
 * into a private SharedPreferences file.
 */
package com.galdetix.epermission;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.galdetix.epermission.base.BaseRequest;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.epermission.request.LegacyPermissionRequest;
import com.galdetix.epermission.request.RequestTarget;
import com.galdetix.epermission.request.RuntimePermissionRequest;
import com.galdetix.epermission.util.DeviceInfo;
import com.galdetix.epermission.util.PermissionStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: EPermission.with(context, permissions) then request, check, openSettings or
 * hasPermanentlyDenied.
 */
public class EPermission {

    /**
     * Keys are permission names; a true value means the last denial was made with don't ask again.
     */
    private static final String PREFS_NAME = "epermission_denied";

    private final Context context;
    private final String[] permissions;

    private EPermission(Context context, String[] permissions) {
        this.context = context;
        // Null becomes an empty array, so check with no permissions reports onPermissionsGranted
        // with an empty list.
        this.permissions = permissions != null ? permissions : new String[0];
    }

    /**
     * This overload keeps null entries; isGranted treats them as not held, so check lists them as
     * denied.
     */
    public static EPermission with(Context context, String... permissions) {
        return new EPermission(context, permissions);
    }

    /**
     * The groups are joined in order into one list; null groups and null entries are skipped.
     */
    public static EPermission with(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group == null) {
                    continue;
                }
                for (String permission : group) {
                    if (permission != null) {
                        all.add(permission);
                    }
                }
            }
        }
        // Order is kept and duplicates are not removed.
        return new EPermission(context, all.toArray(new String[all.size()]));
    }

    /**
     * Asks the user for the permissions. From API 23 the system dialog is used; below it the
     * permissions are checked the legacy way. Results reach the callback on the main thread.
     */
    public void request(PermissionCallback callback) {
        RequestTarget target = new RequestTarget(context, permissions);
        BaseRequest<RequestTarget> request;
        if (Build.VERSION.SDK_INT >= 23) {
            request = new RuntimePermissionRequest(target);
        } else {
            request = new LegacyPermissionRequest(target);
        }
        // The callback is set before checkAndRequest so the request has it from its first step.
        request.setCallback(callback);
        request.checkAndRequest();
    }

    /**
     * Checks the permissions without asking and reports the result at once, on the calling
     * thread: onPermissionsGranted when all are held, otherwise onPermissionsDenied(denied,
     * granted).
     */
    public void check(PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            PermissionStatistics.checkRuntimeStart(context, permission);
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // Both lists are logged before the null-callback return, so statistics are kept even
        // without a callback.
        PermissionStatistics.checkRuntimeSuccess(context, granted);
        PermissionStatistics.checkRuntimeFailed(context, denied);
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(granted);
        } else {
            callback.onPermissionsDenied(denied, granted);
        }
    }

    /**
     * Opens the app's system settings page so the user can grant the permissions there. When the
     * user comes back (or the page cannot be opened) the permissions are checked again and the
     * result goes to the callback as in check.
     */
    public void openSettings(final PermissionCallback callback) {
        Runnable onReturn = new Runnable() {
            @Override
            public void run() {
                // Runs with the same permission list and callback, so the result reflects the
                // state after the visit to settings.
                check(callback);
            }
        };
        if (!PermissionActivity.startSettings(context, onReturn)) {
            // startSettings also returns false for a null context; check then finds every
            // permission not held and reports them all as denied on this thread.
            DeviceInfo.reportStartPermissionSettingFailed(context);
            onReturn.run();
        }
    }

    /**
     * True when at least one of the permissions is not held and was last denied with "don't ask
     * again". Always false below API 23, where there is no such choice.
     */
    public boolean hasPermanentlyDenied() {
        if (Build.VERSION.SDK_INT < 23 || context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            // Both conditions must hold: a permission granted later, say in settings, no longer
            // counts even if its flag is still true.
            if (permission != null && !isGranted(context, permission) && sp.getBoolean(permission, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records whether a permission was last denied with "don't ask again".
     */
    static void markPermanentlyDenied(Context context, String permission, boolean permanentlyDenied) {
        if (context == null || permission == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so
        // hasPermanentlyDenied sees the new flag right away.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(permission, permanentlyDenied).apply();
    }

    /**
     * Whether the app holds the permission, app-ops included. False without a context.
     */
    public static boolean isGranted(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            // A checker exception counts as not granted.
            return false;
        }
    }
}
