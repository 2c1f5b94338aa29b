/*
 * Checks that each box in the wipe-data dialog view writes its state to the default shared
 * preferences under its own key as soon as it changes, and that a newly built view reads those
 * values back. Only boxes that were changed get a key, which the absent WipeSearch entry confirms.
 */
package com.syrilin.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.syrilin.R;
import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogWipeDataViewTest {

    @Test
    public void eachBoxStoresItsChoiceUnderItsOwnKey() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        DialogWipeDataView view = new DialogWipeDataView(activity);

        // Nothing stored: every box starts ticked.
        CheckBox history = (CheckBox) view.findViewById(R.id.checkBox_WipeHistory);
        CheckBox cookies = (CheckBox) view.findViewById(R.id.checkBox_WIPECookies);
        assertTrue(history.isChecked());
        assertTrue(cookies.isChecked());

        history.setChecked(false);
        cookies.setChecked(false);
        // Unticking and then ticking again must leave true, so the stored value follows the last
        // change.
        cookies.setChecked(true);
        // The defaults passed are the opposite of the expected values, so each check fails if its
        // key is missing.
        assertEquals(false, prefs.getBoolean("WipeHistory", true));
        assertEquals(true, prefs.getBoolean("WIPECookies", false));
        assertEquals(false, prefs.contains("WipeSearch"));

        // A new dialog shows the stored choices.
        DialogWipeDataView again = new DialogWipeDataView(activity);
        assertEquals(false, ((CheckBox) again.findViewById(R.id.checkBox_WipeHistory)).isChecked());
    }
}
