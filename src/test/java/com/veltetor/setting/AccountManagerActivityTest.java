/*
 * Checks that the account screen's logoff row starts LogoffActivity, and that a second tap
 * straight after the first starts nothing because the click guard treats the two taps as one.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veltetor.R;
import com.veltetor.account.ui.LogoffActivity;
import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    @Test
    public void logoffRowOpensTheLogoffPageOncePerQuickTap() {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

        activity.findViewById(R.id.linear_logoff).performClick();
        // shadowOf(activity) records launches from this activity, and taking the Intent empties
        // the queue. So the null below means the second tap launched nothing new.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LogoffActivity.class.getName(), started.getComponent().getClassName());

        // a second tap right after the first is taken as the same tap
        activity.findViewById(R.id.linear_logoff).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
