/*
 * Checks two parts of DataEntityImpl. Registering a click listener on a container forwards each
 * click to the listener's onClickAd method, which is found by reflection, and marks the entity
 * clicked. Wrapping an ExpressDrawFeedEntity gives fixed fallback values for the feed fields. It
 * also accepts null arguments to the click methods without throwing.
 */
package com.teltetec.pluginsdk.tool.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.galdetix.ads.bean.ExpressDrawFeedEntity;
import com.we.bean.DataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataEntityImplTest {

    /**
     * The class and its onClickAd are public, so a reflective lookup by name can find and call the
     * method from outside this test.
     */
    public static class ClickTarget {
        int clicks;

        public void onClickAd() {
            clicks++;
        }
    }

    @Test
    public void adClicksReachListenerByReflection() {
        DataEntityImpl impl = new DataEntityImpl(new DataEntity());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ClickTarget target = new ClickTarget();
        // isListenerIng turns true when registration finishes, before any click has happened.
        impl.registerAdClickListener(container, null, target);
        assertTrue(impl.isListenerIng());

        container.performClick();
        // One click gives exactly one call, so the listener is attached only once.
        assertEquals(1, target.clicks);
        assertTrue(impl.isClicked());

        // A listener without onClickAd gets nothing, and the click does not throw.
        FrameLayout other = new FrameLayout(RuntimeEnvironment.getApplication());
        new DataEntityImpl(new DataEntity()).registerAdClickListener(other, null, new Object());
        other.performClick();
    }

    @Test
    public void expressDrawEntityGivesFallbacksForFeedFields() {
        ExpressDrawFeedEntity express = new ExpressDrawFeedEntity();
        DataEntityImpl impl = new DataEntityImpl(express);

        // The title is null while the string fields are empty, and the number fields are -1,
        // except 0 for the logo resource.
        assertNull(impl.getTitle());
        assertEquals("", impl.getAdatabox());
        assertEquals("", impl.getAppIcon());
        assertEquals(-1, impl.getAdChannel());
        assertEquals(-1L, impl.getReadNum());
        assertEquals(0, impl.getClientAdLogoResId());
        assertFalse(impl.isClicked());
        // Null views and a null container must not throw for an express entity.
        impl.handleClick(null, null);
        impl.registerAdClickListener(null, null, new ClickTarget());
        assertEquals(express, impl.getExpressDrawFeedEntity());
        // A plain DataEntity has no express entity, so the getter returns null.
        assertNull(new DataEntityImpl(new DataEntity()).getExpressDrawFeedEntity());
    }
}
