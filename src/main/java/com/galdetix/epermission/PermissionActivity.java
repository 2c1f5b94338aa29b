/*
 * Two static slots pass work to the activity: start fills sPendingRequest and startSettings fills
 * sPendingSettingsReturn, each clearing the other slot under the class lock. onCreate moves the
 * matching slot into an instance field and empties it, so an activity recreated by the system
 * finds nothing. mDone allows one outcome per instance, whichever of onRequestPermissionsResult,
 * finishSettings or onDestroy comes first. recordDenials stores the flags that
 * EPermission.hasPermanentlyDenied reads.
 */
package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.galdetix.epermission.base.BaseRequest;
import com.galdetix.epermission.util.DeviceInfo;
import com.galdetix.epermission.util.PermissionLog;

/**
 * Invisible activity that the SDK runs its system dialogs from, since requests are made with the
 * application context. In request mode it hands itself to the pending request's
 * requestPermission and passes the answer to dispatchResult; in settings mode it opens the app's
 * system settings page and reports when the user comes back. It finishes itself afterwards. If it
 * is closed before an answer arrives, the request counts as denied.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The requested permissions, as a String[] extra.
     */
    public static final String EXTRA_PERMISSIONS = "epermission_permissions";
    private static final String EXTRA_MODE = "epermission_mode";
    private static final int MODE_REQUEST = 1;
    private static final int MODE_SETTINGS = 2;
    /**
     * Request code for the settings page; onActivityResult reacts only to it.
     */
    private static final int REQUEST_CODE_SETTINGS = 2;

    /**
     * Handed over from start/startSettings to the activity that starts next. Only one request can
     * be pending; a newer one replaces it.
     */
    private static BaseRequest<?> sPendingRequest;
    /**
     * Pending settings callback; at most one of the two slots is filled at a time.
     */
    private static Runnable sPendingSettingsReturn;

    private BaseRequest<?> mRequest;
    private Runnable mSettingsReturn;
    /**
     * Set once an outcome has been delivered or there is none to deliver; every exit checks it.
     */
    private boolean mDone;

    /**
     * Starts the activity for a request.
     *
     * @return false when the activity could not be started
     */
    public static boolean start(Context context, BaseRequest<?> request) {
        if (context == null || request == null) {
            // Nothing is stored for a null context or request.
            return false;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_REQUEST);
        // Informational only: onCreate takes the request from sPendingRequest, not from this
        // extra.
        intent.putExtra(EXTRA_PERMISSIONS, request.getPermissions());
        synchronized (PermissionActivity.class) {
            sPendingRequest = request;
            // A settings callback not yet taken by its activity is dropped and never runs.
            sPendingSettingsReturn = null;
        }
        return startSafely(context, intent);
    }

    /**
     * Starts the activity to open the app's settings page. onReturn runs once the user is back,
     * or at once when the page cannot be opened.
     *
     * @return false when the activity could not be started; onReturn is not run then
     */
    public static boolean startSettings(Context context, Runnable onReturn) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_SETTINGS);
        synchronized (PermissionActivity.class) {
            sPendingSettingsReturn = onReturn;
            sPendingRequest = null;
        }
        return startSafely(context, intent);
    }

    private static boolean startSafely(Context context, Intent intent) {
        // A context other than an activity has no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Both slots are cleared so a later onCreate cannot pick up the work that failed to
            // start; the caller decides what to do with false.
            e.printStackTrace();
            synchronized (PermissionActivity.class) {
                sPendingRequest = null;
                sPendingSettingsReturn = null;
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or mode extra falls back to request mode.
        int mode = getIntent() != null ? getIntent().getIntExtra(EXTRA_MODE, MODE_REQUEST) : MODE_REQUEST;
        synchronized (PermissionActivity.class) {
            if (mode == MODE_SETTINGS) {
                mSettingsReturn = sPendingSettingsReturn;
                sPendingSettingsReturn = null;
            } else {
                mRequest = sPendingRequest;
                sPendingRequest = null;
            }
        }
        if (mode == MODE_SETTINGS) {
            // With no callback to report to, the settings page is not opened.
            if (mSettingsReturn == null) {
                mDone = true;
                finish();
                return;
            }
            openAppSettings();
        } else {
            if (mRequest == null) {
                // Recreated by the system after the request was handed out: nothing to do.
                mDone = true;
                finish();
                return;
            }
            PermissionLog.debug("PermissionActivity request");
            // The request gets this activity to ask from; the answer is expected back in
            // onRequestPermissionsResult, which this class implements.
            mRequest.requestPermission(this);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            // The page is opened for a result, so onActivityResult learns when the user comes
            // back.
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceInfo.reportStartPermissionSettingFailed(this);
            finishSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignored in settings mode and after an outcome; the requestCode is not compared.
        if (mRequest == null || mDone) {
            return;
        }
        // Set before dispatching, so the onDestroy that follows finish does not also call denyAll.
        mDone = true;
        // Flags are written before dispatchResult, so a callback that calls hasPermanentlyDenied
        // already sees them.
        recordDenials(permissions, grantResults);
        mRequest.dispatchResult(permissions, grantResults);
        finish();
    }

    /**
     * A denied permission for which the system no longer shows a rationale was denied with "don't
     * ask again" and is recorded as permanently denied; a granted one clears the record.
     */
    private void recordDenials(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < 23 || permissions == null || grantResults == null) {
            return;
        }
        // Walks only as far as the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            if (permission == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                EPermission.markPermanentlyDenied(this, permission, false);
            } else {
                // After a denial, shouldShowRequestPermissionRationale is false when don't ask
                // again was chosen, so that case stores true and a plain denial stores false.
                EPermission.markPermanentlyDenied(this, permission,
                        !shouldShowRequestPermissionRationale(permission));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; coming back by any route counts as the return.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            finishSettings();
        }
    }

    private void finishSettings() {
        if (mDone) {
            // Keeps the callback to one run, since onDestroy may also run it.
            return;
        }
        mDone = true;
        if (mSettingsReturn != null) {
            mSettingsReturn.run();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mDone) {
            mDone = true;
            // The settings callback also runs here, so a caller waiting in openSettings still gets
            // its check even if the activity is closed early.
            if (mRequest != null) {
                DeviceInfo.reportActivityBackDestroy(this);
                mRequest.denyAll();
            } else if (mSettingsReturn != null) {
                mSettingsReturn.run();
            }
        }
    }
}
