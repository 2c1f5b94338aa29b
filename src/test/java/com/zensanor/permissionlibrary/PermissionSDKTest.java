/*
 * Drives the permission SDK the way an app does. setUp inits it with the application, gives it a
 * two-item permission list, registers a callback that logs names into results, and runs
 * checkPermissions on a fresh FragmentActivity. It then idles the main looper so the guide page
 * and its privacy dialog appear. Each test then clicks through the dialogs, feeds
 * PermissionActivity a permission answer, and reads results and the fragment manager. Every click
 * that posts work is followed by another idle, without which dialogs and fragments would not yet
 * have changed.
 */
package com.zensanor.permissionlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galdetix.epermission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.zensanor.permissionlibrary.bean.PermissionItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permission SDK as an app uses it: init, a callback, checkPermissions from an activity; the
 * guide page with its privacy dialog, and the tips and settings dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSDKTest {

    /**
     * Callback names in the order they arrive; the privacy and agreement link callbacks add
     * nothing.
     */
    private final List<String> results = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionSDK.init(app);
        PermissionItemBean storage = new PermissionItemBean();
        // Storage is a group of two permissions marked necessary; Phone below is a single
        // permission given through pmsValue, not marked necessary.
        storage.pmsName = "Storage";
        storage.pmsGroup = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storage.isNecessary = true;
        PermissionItemBean phone = new PermissionItemBean();
        phone.pmsName = "Phone";
        phone.pmsValue = Manifest.permission.READ_PHONE_STATE;
        PermissionSDK.getSettingsBuilder().setPermissionList(new ArrayList<>(Arrays.asList(storage, phone)));
        PermissionSDK.registerPermissionCallback(new PermissionCallback() {
            @Override public void onSuccess() { results.add("success"); }
            @Override public void onGuideFailed() { results.add("failed"); }
            @Override public void onClickPrivacy(String url) { }
            @Override public void onClickAgreement(String url) { }
            @Override public void onDisagreePrivacyAgreement() { results.add("disagree"); }
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionSDK.checkPermissions(activity);
        // Runs the work checkPermissions posted, such as fragment transactions and dialog shows,
        // so the tests start with the guide page and privacy dialog on screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the decor view of the dialog fragment with that tag only while its dialog is
     * showing. It returns null when the fragment is missing, has no dialog or is hidden, so one
     * assertNull covers both dismissed and removed.
     */
    private View shown(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()
                ? null : dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void theGuideAsksForPrivacyConsentThenGrantsAndCloses() {
        View privacy = shown("PermissionPrivacyAgreementDialog");
        assertNotNull(privacy);
        // The disagree click must report "disagree" as the first result.
        privacy.findViewById(R.id.privacy_agreement_dialog_disagree).performClick();
        assertEquals("disagree", results.get(0));
        privacy.findViewById(R.id.privacy_agreement_dialog_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("PermissionPrivacyAgreementDialog"));

        // Every permission the manager still needs is granted beforehand, so the check that
        // follows the system dialog finds them all held.
        for (String permission : PermissionManager.needPermissionList) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // The guide page's request button is reached through the activity, whose view tree holds
        // the page.
        activity.findViewById(R.id.pms_tv_request).performClick();
        // The system's permission dialog, answered "allow".
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is answered as allowed.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", results.get(results.size() - 1));
        // After success the guide fragment must be gone from the activity.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionFragment"));
    }

    @Test
    public void anInterruptedSystemDialogDoesNotCountAsGranted() {
        // Nothing is granted in this test, so only the empty answer below decides the outcome.
        shown("PermissionPrivacyAgreementDialog").findViewById(R.id.privacy_agreement_dialog_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.pms_tv_request).performClick();
        // The system's permission dialog, interrupted: it answers with empty arrays.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Empty permission and result arrays must be treated as no answer, not as all granted.
        asking.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(results.contains("success"));
        // The guide fragment stays, so the user can ask again.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionFragment"));
    }

    @Test
    public void notNowShowsTheTipsAndTheSettingsDialogLeadsToTheSettings() {
        // The "not now" button of the guide page opens the tips dialog.
        activity.findViewById(R.id.pms_tv_consider).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tips = shown("PermissionTipsDialog");
        assertNotNull(tips);
        tips.findViewById(R.id.tips_dialog_tv_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("PermissionTipsDialog"));

        // The settings dialog is opened directly through PermissionManager, not through a denial.
        PermissionManager.showPermissionSettingDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        View settings = shown("PermissionSettingDialog");
        assertNotNull(settings);
        settings.findViewById(R.id.pms_dialog_tv_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only checks that the settings button started some activity; its target is not compared.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }
}
