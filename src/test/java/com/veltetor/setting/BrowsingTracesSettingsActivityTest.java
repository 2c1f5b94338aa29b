/*
 * Checks the clear-traces screen end to end. The test inserts one history row through the content
 * resolver and sets the WipeHistory preference to false so the box starts unticked. A tap on the
 * history row ticks its box and stores true. The clear-all button then deletes the ticked data.
 * The deletion finishes off the test thread, so the test polls for it.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.veltetor.R;
import com.veltetor.browser.BrowserContract;
import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The clear-traces settings: a row's tap ticks its box and stores the choice, and the clear
 * button wipes what is ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTracesSettingsActivityTest {

    @Test
    public void aTickedRowIsStoredAndClearWipesIt() throws Exception {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("WipeHistory", false).commit();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues visit = new ContentValues();
        visit.put("url", "http://a.example/");
        visit.put("title", "A page");
        visit.put("visits", 1);
        // One visit row makes the count 1 before clearing, so the final 0 shows that a deletion
        // took place.
        resolver.insert(BrowserContract.History.CONTENT_URI, visit);
        assertEquals(1, historyCount(resolver));

        BrowsingTracesSettingsActivity activity = Robolectric.buildActivity(BrowsingTracesSettingsActivity.class).setup().get();
        CheckBox history = (CheckBox) activity.findViewById(R.id.wipecache_history_cb);
        activity.findViewById(R.id.clear_history_bar).performClick();
        assertTrue(history.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("WipeHistory", false));

        activity.findViewById(R.id.clear_all_bar).performClick();
        // Polls at most 50 times with 100 ms sleeps, about five seconds in all. Each pass idles
        // the main looper so any posted completion runs, and the loop stops as soon as the table
        // is empty.
        for (int i = 0; i < 50 && historyCount(resolver) > 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, historyCount(resolver));
    }

    /**
     * Counts every row of the history table. The cursor is closed in finally even when getCount
     * throws.
     */
    private static int historyCount(ContentResolver resolver) {
        Cursor c = resolver.query(BrowserContract.History.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
