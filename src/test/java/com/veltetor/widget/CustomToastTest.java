/*
 * Checks CustomToast's night styling end to end. The test stores the night-mode flag in the
 * default shared preferences and shows a toast through CustomToast. It then reads the toast's
 * custom view back from Robolectric's ShadowToast and compares the text and text colour with the
 * app's own resources.
 */
package com.veltetor.widget;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * In night mode the browser's toast takes the night colours on its ground and words.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

    @Test
    public void aNightToastShowsItsWordsInTheNightColour() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the night flag is stored before makeText runs and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(BrowserSettings.PREF_NIGHT_MODE, true).commit();

        CustomToast.makeText(R.string.programmed_advertising_open, 0).show();
        // ShadowToast keeps the last shown toast; if its custom view lacked R.id.textView, words
        // would be null and the next assertions would throw.
        TextView words = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.programmed_advertising_open), words.getText().toString());
        // getColor(int) gives the packed ARGB int, the same form getCurrentTextColor returns, so
        // the two compare directly.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.dialog_text_n_color), words.getCurrentTextColor());
    }
}
