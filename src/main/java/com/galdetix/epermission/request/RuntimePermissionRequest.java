/*
 * Asks the framework for runtime permissions on API 23 and above, and reports the outcome through
 * the target and the stored callback. checkAndRequest reports an immediate grant for an empty
 * request or a missing target. Otherwise it offers a rationale and calls execute, which either
 * starts the framework dialog or, below API 23, goes straight to dispatchResult with null arrays.
 * dispatchResult realigns the returned results to the requested order on the main thread, then
 * hands them to the target's handleResult.
 */
package com.galdetix.epermission.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdetix.epermission.base.BaseRequest;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.epermission.util.MainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限的请求，api >= 23 系统使用
 */
public class RuntimePermissionRequest extends BaseRequest<RequestTarget> {

    public RuntimePermissionRequest(RequestTarget target) {
        super(target);
    }

    @Override
    public void dispatchResult(final String[] permissions, final int[] grantResults) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sized by the requested permissions, not the returned ones. Any entry with no
                // match is set to PackageManager.PERMISSION_DENIED. With null arguments,
                // as execute passes below API 23, every entry stays 0 (PERMISSION_GRANTED).
                int[] grantResultArray = new int[RuntimePermissionRequest.this
                        .permissions.length];

                if (permissions != null && grantResults != null) {
                    Arrays.fill(grantResultArray, PackageManager.PERMISSION_DENIED);
                    // Example: requested [CAMERA, RECORD_AUDIO], returned [RECORD_AUDIO] with [0]
                    // gives [-1, 0]. The first matching returned entry wins, and returned names
                    // that were never requested are not read.
                    outer:
                    for (int i = 0; i < RuntimePermissionRequest.this
                            .permissions.length; i++) {
                        String permission = RuntimePermissionRequest.this
                                .permissions[i];
                        for (int j = 0; j < permissions.length; j++) {
                            if (permission.equals(permissions[j])) {
                                grantResultArray[i] = grantResults[j];
                                continue outer;
                            }
                        }
                    }
                }

                ( (RequestTarget) target ).handleResult(grantResultArray, new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(List<String> denied, List<String> granted) {
                        if (null != callback){
                            callback.onPermissionsDenied(denied,granted);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(List<String> granted) {
                        if (null != callback){
                            callback.onPermissionsGranted(granted);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void execute() {

        if (Build.VERSION.SDK_INT >= 23) {
            super.execute();
        } else {
            dispatchResult(null, null);
        }
    }

    @TargetApi(23)
    @Override
    public void requestPermission(Activity activity) {
        // With a null activity, or if requestPermissions throws, no dialog is shown and nothing in
        // this class reports a result.
        if (activity != null) {
            try {
                activity.requestPermissions(permissions, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void denyAll() {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback){
                    callback.onPermissionsDenied(Arrays.asList(RuntimePermissionRequest.this.permissions),new ArrayList<String>());
                }
            }
        });

    }

    @Override
    public void checkAndRequest() {
        // An empty request, or one without a target, counts as granted. The callback gets null
        // instead of a list, and no rationale or dialog is shown.
        if (permissions == null || permissions.length <= 0 || target == null) {
            if (null != callback){
                callback.onPermissionsGranted(null);
            }
            return;
        }

        if (null == callback || !callback.onShowRationale(context, Arrays.asList(permissions), this)) {
            execute();
        }
    }
}
