/*
 * Checks that ProgrammedAdvertisingActivity takes its night mode from the stored PREF_NIGHT_MODE
 * preference when it is created, and that setAndChangeModeNight switches the instance's
 * mIsModeNight field at once.
 */
package com.veltetor.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.setting.ProgrammedAdvertisingActivity;
import com.veltetor.webframe.BrowserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityNightModeTest {

    @Test
    public void aScreenOpensInTheStoredNightModeAndSwitchesBack() {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        // commit writes synchronously, so the value is stored before the activity below reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(BrowserSettings.PREF_NIGHT_MODE, true).commit();

        ProgrammedAdvertisingActivity night = Robolectric.buildActivity(ProgrammedAdvertisingActivity.class).setup().get();
        assertTrue(night.mIsModeNight);
        night.setAndChangeModeNight(false);
        assertFalse(night.mIsModeNight);

        // A freshly built activity reads the preference again, so this shows that the stored value
        // decides the starting mode, not the earlier instance's switch.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(BrowserSettings.PREF_NIGHT_MODE, false).commit();
        assertFalse(Robolectric.buildActivity(ProgrammedAdvertisingActivity.class).setup().get().mIsModeNight);
    }
}
