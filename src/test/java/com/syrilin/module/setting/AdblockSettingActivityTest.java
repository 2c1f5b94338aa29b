/*
 * Checks the ad-block settings screen against the state kept by AdBlockManager. An enabled switch
 * and a count of 12 are stored before the activity is built, and the screen shows them at start. A
 * click on the switch row turns blocking off and hides the sub-settings. Confirming the clear
 * dialog resets both the stored count and the shown text to zero.
 */
package com.syrilin.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syrilin.R;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.js.adblock.AdBlockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdblockSettingActivityTest {

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchRowTurnsBlockingOffAndClearResetsTheCount() {
        AdBlockManager.setAdBlockEnabled(true);
        AdBlockManager.saveCalculateNumber(12, "all_calculate");
        AdblockSettingActivity activity = Robolectric.buildActivity(AdblockSettingActivity.class).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.calculate_text);
        // The stored count is shown with the 条 suffix, so 12 reads as 12条.
        assertEquals("12条", count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_switch_layout).getVisibility());

        activity.findViewById(R.id.adblock_switch).performClick();
        assertFalse(AdBlockManager.isAdBlockEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.sub_switch_layout).getVisibility());

        activity.findViewById(R.id.adblock_calculate).performClick();
        // The dialog is fetched from the shadow after the click, because the screen builds it on
        // demand.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(0, AdBlockManager.getBlockCount("all_calculate"));
        assertEquals("0条", count.getText().toString());
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
