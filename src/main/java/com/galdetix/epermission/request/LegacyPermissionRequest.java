/*
 * Requests runtime permissions through RequestHelper rather than the framework call, and records
 * statistics around each step. checkAndRequest is the entry point: it stops silently on a null
 * context or permission array, offers the callback a rationale, and otherwise runs the inherited
 * execute. requestPermission logs one start event per permission before starting RequestHelper.
 * dispatchResult installs the callback through which granted and denied lists are logged and
 * passed on.
 */
package com.galdetix.epermission.request;

import android.app.Activity;
import android.content.Context;

import com.galdetix.epermission.base.BaseRequest;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.epermission.util.MainHandler;
import com.galdetix.epermission.util.PermissionStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限的请求
 */
public class LegacyPermissionRequest extends BaseRequest<RequestTarget> {

    public LegacyPermissionRequest(RequestTarget target) {
        super(target);
    }

    @Override
    public void dispatchResult(String[] permissions, int[] grantResults) {
        // Both arguments are ignored. Outcomes reach the stored callback only through the
        // PermissionCallback registered here, and only when callback is non-null.
        RequestHelper.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> denied, List<String> granted) {
                PermissionStatistics.requestRuntimeSuccess(context,granted);
                PermissionStatistics.requestRuntimeFailed(context, denied);

                if (null != callback){
                    callback.onPermissionsDenied(denied,granted);
                }
            }

            @Override
            public void onPermissionsGranted(List<String> granted) {
                PermissionStatistics.requestRuntimeSuccess(context, granted);

                if (null != callback){
                    callback.onPermissionsGranted(granted);
                }
            }
        });
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionStatistics.requestRuntimeStart(context, Arrays.asList(permissions));
        RequestHelper.startRequest(activity, 1);
    }

    @Override
    public void denyAll() {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback){
                    callback.onPermissionsDenied(Arrays.asList(permissions), new ArrayList<String>());
                }
            }
        });
    }

    @Override
    public void checkAndRequest() {
        if (null == context || permissions == null) {
            return;
        }

        // A true return from onShowRationale skips execute here; the callback receives this
        // request along with the permission list.
        if (null == callback || !callback.onShowRationale(context, Arrays.asList(permissions), this)) {
            execute();
        }
    }
}
