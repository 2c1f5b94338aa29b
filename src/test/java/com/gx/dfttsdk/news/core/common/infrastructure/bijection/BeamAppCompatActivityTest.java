/*
 * Builds BeamAppCompatActivity through its full start-up lifecycle and checks that its window is
 * shown and that getSupportActionBar() returns null, so no action bar is supplied.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeamAppCompatActivityTest {

    @Test
    public void theNewsScreenOpensWithItsAppCompatThemeAndNoActionBar() {
        BeamAppCompatActivity activity = Robolectric.buildActivity(BeamAppCompatActivity.class).setup().get();

        assertTrue(activity.getWindow().getDecorView().isShown());
        assertNull(activity.getSupportActionBar());
    }
}
