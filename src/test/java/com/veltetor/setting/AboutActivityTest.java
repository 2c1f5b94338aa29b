/*
 * Drives the About screen under Robolectric and reads each Intent it starts from the shadow
 * application's queue. The second test taps the logo eleven times, idling the main looper after
 * each tap so posted work runs between taps. It then builds BuildConfigActivity from the started
 * Intent and checks its gate. The button and the text field sit in one form, a wrong code leaves
 * the form up with the info hidden, and the expected code hides the form and shows the info.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltetor.R;
import com.veltetor.account.LicensActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.setting.config.BuildConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The About screen's rows open the privacy policy and the licence; its logo opens the build info.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void privacyAndLicenceRowsOpenTheirTexts() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the click listeners are bound before the
        // clicks.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.layout_privacy_policy).performClick();
        // getNextStartedActivity removes the Intent it returns, so the second check sees only the
        // licence launch.
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.layout_licence).performClick();
        assertEquals(LicensActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Quick taps on the logo open the build info's entry form; the info shows only after the right code. */
    @Test
    public void logoTapsOpenTheBuildInfoBehindItsCode() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Eleven taps, each followed by an idle, are enough for AboutActivity to start the build
        // info, as the assertion after the loop shows.
        for (int i = 0; i < 11; i++) {
            about.findViewById(R.id.about_logo).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuildConfigActivity.class.getName(), opened.getComponent().getClassName());

        BuildConfigActivity screen = Robolectric.buildActivity(BuildConfigActivity.class, opened).setup().get();
        View form = screen.findViewById(R.id.linear_build_config);
        View info = screen.findViewById(R.id.text);
        Button enter = screen.findViewById(R.id.bt_build_config);
        // The button and the field share this parent, so the later check that the form is hidden
        // covers both of them.
        assertSame(form, enter.getParent());
        assertSame(form, screen.findViewById(R.id.et_build_config).getParent());
        assertTrue(enter.isShown());
        assertEquals(screen.getString(R.string.screens_build_config_enter), enter.getText().toString());
        assertFalse(info.isShown());

        ((EditText) screen.findViewById(R.id.et_build_config)).setText("1234");
        enter.performClick();
        assertTrue(enter.isShown());
        assertFalse(info.isShown());

        ((EditText) screen.findViewById(R.id.et_build_config)).setText("23455432");
        enter.performClick();
        assertFalse(form.isShown());
        assertTrue(info.isShown());
    }
}
