/*
 * Holds what every permission request shares: the constructor copies the context and permissions
 * from the target once, and execute either launches PermissionActivity or falls back to denyAll,
 * so subclasses supply only the asking, showing, result and deny steps.
 */
package com.galdetix.epermission.base;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.epermission.request.RequestTarget;
import com.galdetix.epermission.util.DeviceInfo;

/**
 * One permission request. The context and the permissions come from the target. The flow is:
 * checkAndRequest decides whether to ask; execute starts PermissionActivity, which calls
 * requestPermission with itself and hands the answer to dispatchResult; the result reaches the
 * callback.
 */
public abstract class BaseRequest<T extends RequestTarget> {

    /**
     * The target as given; it may be null, in which case context and permissions are null too.
     */
    protected final T target;
    protected final Context context;
    protected final String[] permissions;
    /**
     * Stays null until setCallback is called, and it is the only field that can change after
     * construction.
     */
    protected PermissionCallback callback;

    public BaseRequest(T target) {
        this.target = target;
        this.context = target != null ? target.getContext() : null;
        this.permissions = target != null ? target.getPermissions() : null;
    }

    /**
     * Returns this so the callback can be set in the same expression that builds the request.
     */
    public BaseRequest<T> setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Asks for the permissions unless the callback takes over with a rationale.
     */
    public abstract void checkAndRequest();

    /**
     * Shows the system request on the given activity.
     */
    public abstract void requestPermission(Activity activity);

    /**
     * Receives the answer for the permissions shown by requestPermission.
     */
    public abstract void dispatchResult(String[] permissions, int[] grantResults);

    /**
     * Reports every permission as denied, without asking.
     */
    public abstract void denyAll();

    /**
     * Starts PermissionActivity for this request. When it cannot be started, the failure is
     * reported and every permission counts as denied.
     */
    public void execute() {
        // A null target leaves both values null, so such a request ends here, all denied, without
        // starting any activity.
        if (context == null || permissions == null) {
            denyAll();
            return;
        }
        // start returns false when the activity could not be launched; reportStartPermissionFailed
        // runs first, with the same context the start was tried with, and then the request ends as
        // all denied.
        if (!PermissionActivity.start(context, this)) {
            DeviceInfo.reportStartPermissionFailed(context);
            denyAll();
        }
    }
}
