/*
 * Tests the privacy step of StartBrowserActivity. With the permission and traffic-hint flags
 * preset, the consent dialog is the only step before BrowserActivity. Accepting records consent,
 * starts BrowserActivity with the launch intent's data and finishes the launcher. Declining
 * records nothing, starts nothing and finishes. Consent given earlier skips the dialog entirely.
 */
package com.veltetor;

import com.veltetor.testhost.ServersOnThisMachine;
import android.app.AlertDialog;
import android.content.Intent;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.startpage.BrowserStartPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartBrowserActivityTest extends ServersOnThisMachine {

    /** Permissions already granted and the traffic hint already answered, so consent is the only step. */
    private void skipLaterSteps() {
        // Each flag is written as true before the activity is built, so its step is treated as
        // already done.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "browser_permission_sucess", true);
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "flow_hint_agreed", true);
    }

    @Test
    public void acceptingThePrivacyDialogOpensTheBrowserWithTheLaunchData() {
        skipLaterSteps();
        Intent launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://127.0.0.1/page"));
        StartBrowserActivity activity = Robolectric.buildActivity(StartBrowserActivity.class, launch).setup().get();

        // The dialog shows during setup, and no activity has started yet: the launch waits for an
        // answer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled after the click because the follow-up work runs on the main looper.
        ShadowLooper.idleMainLooper();

        assertTrue(BrowserStartPresenter.isPrivacyAgreed());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.veltetor.BrowserActivity", started.getComponent().getClassName());
        // The launch URI is passed on unchanged as the data of the started intent.
        assertEquals("http://127.0.0.1/page", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningKeepsThePersonOut() {
        skipLaterSteps();
        StartBrowserActivity activity = Robolectric.buildActivity(StartBrowserActivity.class).setup().get();

        // The negative button must leave consent unset, finish the activity and start nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(BrowserStartPresenter.isPrivacyAgreed());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEarlierConsentSkipsTheDialog() {
        skipLaterSteps();
        // Because consent is set before the build, the launcher starts BrowserActivity without
        // showing a dialog.
        BrowserStartPresenter.setPrivacyAgreed(true);
        StartBrowserActivity activity = Robolectric.buildActivity(StartBrowserActivity.class).setup().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("com.veltetor.BrowserActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
