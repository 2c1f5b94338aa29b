/*
 * Checks HistoryItemView's star toggle on a bare view with no screen: setShowStar flips the star
 * and accessoryView between VISIBLE and GONE, so only one of them is ever shown, while
 * HistoryItemForBH's star starts INVISIBLE.
 */
package com.veltetor.browser.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.veltetor.compats.CompatBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryItemViewTest {

    @Test
    public void starAndAccessoryAreNeverShownTogether() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        HistoryItemView item = new HistoryItemView(RuntimeEnvironment.getApplication());
        // a new row hides its star without keeping room for it
        assertEquals(View.GONE, item.getmStar().getVisibility());
        assertFalse(item.isShowStar());

        // Showing the star hides the accessory with GONE rather than INVISIBLE, so the accessory
        // gives up its space in the row.
        item.setShowStar(true);
        assertEquals(View.VISIBLE, item.getmStar().getVisibility());
        assertEquals(View.GONE, item.accessoryView.getVisibility());

        item.setShowStar(false);
        assertEquals(View.GONE, item.getmStar().getVisibility());
        assertEquals(View.VISIBLE, item.accessoryView.getVisibility());

        // the row on the bookmark/history screen keeps the star's room while it is hidden
        assertEquals(View.INVISIBLE, new HistoryItemForBH(RuntimeEnvironment.getApplication()).getStar().getVisibility());
    }
}
