/*
 * Checks the main settings screen. Its switch rows write the BrowserSettings values the browser
 * reads, and opening the screen clears the red-dot flag. The last row opens AboutActivity, and the
 * title bar's back button finishes the activity. Taps go to each switch's parent, the clickable
 * row, rather than to the switch itself.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchRowsStoreWhatTheBrowserReadsAndRowsOpenTheirScreens() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(BrowserSettings.PREF_SETTING_RED_DOT, true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(BrowserSettings.getInstance().shouldShowSettingRedDot());
        assertFalse(activity.mNoTraceSwitch.isChecked());

        ((View) activity.mNoTraceSwitch.getParent()).performClick();
        assertTrue(BrowserSettings.getInstance().isNoTraceMode());
        assertTrue(activity.mNoTraceSwitch.isChecked());

        ((View) activity.mPageSlideSwitch.getParent()).performClick();
        assertTrue(BrowserSettings.getInstance().isPageSlideEnabled());
        ((View) activity.mRecoverySwitch.getParent()).performClick();
        assertFalse(BrowserSettings.getInstance().isRecoveryEnabled());
        ((View) activity.mFullScreenSwitch.getParent()).performClick();
        assertTrue(BrowserSettings.getInstance().isFullScreen());

        // the last row opens the about screen
        View last = activity.mContent.getChildAt(activity.mContent.getChildCount() - 1);
        last.performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the title bar's back closes the screen
        activity.findViewById(com.veltetor.R.id.title_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
