package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.veltetor.R;
import com.veltetor.account.LicensActivity;
import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The About screen's rows open the privacy policy and the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void privacyAndLicenceRowsOpenTheirTexts() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.layout_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.layout_licence).performClick();
        assertEquals(LicensActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
