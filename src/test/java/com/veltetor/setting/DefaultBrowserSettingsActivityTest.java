/*
 * Opens the default-browser screen and taps its button. The test expects a VIEW Intent for an http
 * address, which is what the system matches against installed browsers to offer its choice.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltetor.R;
import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With no default browser chosen, the default-browser screen's button asks the system which
 * browser opens web addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserSettingsActivityTest {

    @Test
    public void theButtonAsksTheSystemToChooseTheBrowser() throws Exception {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // ButterKnife's click debounce is static; a click in an earlier test may have left it off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so null is passed as the target. Setting it to true lets the first
        // click through.
        enabled.setBoolean(null, true);
        DefaultBrowserSettingsActivity activity = Robolectric.buildActivity(DefaultBrowserSettingsActivity.class).setup().get();

        activity.findViewById(R.id.start_setting_default_browser_bar).performClick();
        // Only the action and the scheme are checked, since those are what browser apps are
        // matched on.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(Intent.ACTION_VIEW, asked.getAction());
        assertEquals("http", asked.getData().getScheme());
    }
}
