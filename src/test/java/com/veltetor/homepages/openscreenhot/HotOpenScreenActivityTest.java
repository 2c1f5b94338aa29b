/*
 * Builds the hot-start open-screen activity with no stored operation data and checks that it has
 * already begun finishing by the time Robolectric's setup returns.
 */
package com.veltetor.homepages.openscreenhot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotOpenScreenActivityTest {

    @Test
    public void aHotStartWithoutAnAdClosesAtOnce() {
        // No operation data stored: no rule applies, so there is no controller to show.
        HotOpenScreenActivity activity = Robolectric.buildActivity(HotOpenScreenActivity.class).setup().get();
        // isFinishing is true once finish() has been called, so this passes only if the activity
        // ended itself during create, start or resume.
        assertTrue(activity.isFinishing());
    }
}
