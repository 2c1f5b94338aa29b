/*
 * Lets a permission request report back: the final outcome goes to exactly one of the two abstract
 * methods, picked by whether the denied list is empty (see RequestTarget.handleResult and
 * RequestHelper), while onShowRationale is an optional hook that can pause the request.
 */
package com.galdetix.epermission.callback;

import android.content.Context;

import com.galdetix.epermission.base.BaseRequest;

import java.util.List;

/**
 * Outcome of a permission request or check.
 */
public abstract class PermissionCallback {

    /**
     * Every requested permission is granted.
     *
     * @param granted the granted permissions; null when the request had none to ask for
     */
    public abstract void onPermissionsGranted(List<String> granted);

    /**
     * At least one permission is denied.
     *
     * @param denied  the denied permissions
     * @param granted the granted permissions, possibly empty
     */
    public abstract void onPermissionsDenied(List<String> denied, List<String> granted);

    /**
     * Called before a request is shown. Return true to take over the flow, for example to explain
     * the permissions first; the callback must then call request.execute() to go on, or
     * request.denyAll() to give up. The default returns false and the request runs at once.
     */
    public boolean onShowRationale(Context context, List<String> permissions, BaseRequest<?> request) {
        // PermissionResultCallback keeps this default, since it overrides nothing.
        return false;
    }
}
