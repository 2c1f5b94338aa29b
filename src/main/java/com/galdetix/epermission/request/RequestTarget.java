/*
 * Pairs a context with the permissions to ask for and turns an array of grant results into one
 * callback call; BaseRequest copies both values from it in its constructor.
 */
package com.galdetix.epermission.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galdetix.epermission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * What a request is made for: the context it runs in and the permissions it asks for.
 */
public class RequestTarget {

    private final Context context;
    private final String[] permissions;

    public RequestTarget(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public Context getContext() {
        return context;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Splits the permissions by their results, taken in the same order as the permissions: a
     * result of PackageManager.PERMISSION_GRANTED grants, anything else denies, and a permission
     * with no result counts as denied. With nothing denied the callback gets onPermissionsGranted,
     * otherwise onPermissionsDenied(denied, granted). A null callback drops the result.
     */
    public void handleResult(int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // With null permissions both lists stay empty, so a non-null callback gets
        // onPermissionsGranted with an empty list.
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                // A short or null grantResults array denies the permissions it does not reach: for
                // {CAMERA, RECORD_AUDIO} with results {PERMISSION_GRANTED}, CAMERA is granted and
                // RECORD_AUDIO denied, giving onPermissionsDenied([RECORD_AUDIO], [CAMERA]).
                boolean isGranted = grantResults != null && i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(granted);
        } else {
            callback.onPermissionsDenied(denied, granted);
        }
    }
}
