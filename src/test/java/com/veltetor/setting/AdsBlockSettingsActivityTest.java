/*
 * Checks that the ad-block settings screen shows and writes the AdBlockManager switches. Paused
 * looper mode keeps posted work from running on its own, so only the direct effects of the clicks
 * are seen. The switches are set before the activity is built so that the screen reads them when
 * it is created.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.veltetor.R;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.js.adblock.AdBlockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdsBlockSettingsActivityTest {

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void togglingTheBarsStoresTheAdBlockSwitchesTheBrowserReads() {
        AdBlockManager.setAdBlockEnabled(true);
        AdBlockManager.setNotifyEnabled(false);
        AdsBlockSettingsActivity activity = Robolectric.buildActivity(AdsBlockSettingsActivity.class).setup().get();
        SwitchButton toggle = (SwitchButton) activity.findViewById(R.id.ads_block_toggle_checkbox);
        View subSwitches = activity.findViewById(R.id.sub_switch_layout);
        // The main switch shows on, and the sub-switch group is visible only while blocking is on.
        // Turning blocking off hides the group with GONE, not INVISIBLE.
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, subSwitches.getVisibility());

        activity.findViewById(R.id.ads_block_toggle_bar).performClick();
        assertFalse(AdBlockManager.isAdBlockEnabled());
        assertFalse(toggle.isChecked());
        assertEquals(View.GONE, subSwitches.getVisibility());

        // Notifications were off before the screen opened, so one tap on the hint bar turns them
        // on.
        activity.findViewById(R.id.ads_block_hint_bar).performClick();
        assertTrue(AdBlockManager.isNotifyEnabled());

        activity.findViewById(R.id.ads_block_toggle_bar).performClick();
        assertTrue(AdBlockManager.isAdBlockEnabled());
        assertEquals(View.VISIBLE, subSwitches.getVisibility());
    }
}
