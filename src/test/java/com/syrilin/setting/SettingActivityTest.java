package com.syrilin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.module.setting.AdblockSettingActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.js.adblock.AdBlockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oldSettingScreenStoresSwitchesAndOpensAdblockScreen() {
        AdBlockManager.setAdBlockEnabled(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The ad-block line shows the current version's switch.
        assertEquals("未开启", ((TextView) activity.findViewById(R.id.adblock_text)).getText().toString());

        activity.findViewById(R.id.MostVisited).performClick();
        assertFalse(prefs.getBoolean("MostVisited", true));

        activity.findViewById(R.id.InPrivate).performClick();
        assertTrue(prefs.getBoolean("InPrivate", false));
        assertTrue(DaoHangSettings.getInstance().useInprivate());

        activity.findViewById(R.id.NoChartPatterns).performClick();
        assertTrue(DaoHangSettings.getInstance().loadImages());

        activity.findViewById(R.id.BlockAds).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdblockSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
