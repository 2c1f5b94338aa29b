/*
 * Checks the older settings screen. Each switch click writes its key in the default shared
 * preferences, and for some switches the matching DaoHangSettings value as well. The ad-block row
 * opens AdblockSettingActivity instead of toggling anything. The font-size summary shows the
 * medium entry for the default mode on both the older screen and the module setting screen. setUp
 * hands CompatBrowser the test application before any activity is built.
 */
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
        // This runs before every test because Robolectric gives each test a fresh application, and
        // the screens are only built after it.
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oldSettingScreenStoresSwitchesAndOpensAdblockScreen() {
        // Ad blocking is switched off before the activity is built, so the row's label at setup is
        // the one for the off state.
        AdBlockManager.setAdBlockEnabled(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The ad-block line shows the current version's switch.
        assertEquals("未开启", ((TextView) activity.findViewById(R.id.adblock_text)).getText().toString());

        // MostVisited is read with a default of true, so false can only come from a value the
        // click stored.
        activity.findViewById(R.id.MostVisited).performClick();
        assertFalse(prefs.getBoolean("MostVisited", true));

        // InPrivate is read with a default of false, so true proves a value was stored, and
        // DaoHangSettings must report the same change.
        activity.findViewById(R.id.InPrivate).performClick();
        assertTrue(prefs.getBoolean("InPrivate", false));
        assertTrue(DaoHangSettings.getInstance().useInprivate());

        // Only the DaoHangSettings side is checked here: after the click, loadImages reads true.
        activity.findViewById(R.id.NoChartPatterns).performClick();
        assertTrue(DaoHangSettings.getInstance().loadImages());

        // The next started intent is taken from the shadow's queue of activities started by this
        // screen.
        activity.findViewById(R.id.BlockAds).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdblockSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDefaultFontModeShowsTheMediumSizeOnBothSettingScreens() {
        // commit writes synchronously, so the value is in place before either screen is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FontSize", "0").commit();
        // Stored "2" (medium) shows entry 1; "0" (the default mode) shows the same entry.
        String medium = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.entries_fontsize_list_preference)[1];

        // The older screen is built first, from the same stored "0", and must show the medium
        // entry.
        SettingActivity oldScreen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(medium, ((TextView) oldScreen.findViewById(R.id.summary_font)).getText().toString());

        // Both classes share the simple name SettingActivity, so this one is written fully
        // qualified, and it must show the same entry.
        com.syrilin.module.setting.SettingActivity screen =
                Robolectric.buildActivity(com.syrilin.module.setting.SettingActivity.class).setup().get();
        assertEquals(medium, ((TextView) screen.findViewById(R.id.summary_font)).getText().toString());
    }
}
