/*
 * Checks the programmed-advertising switch. A tap on its bar stores
 * programmed_advertising_dis_pref as true and checks the box. A second tap straight after is
 * dropped, so the stored value stays true. setUp resets two static click guards because their
 * state outlives each test.
 */
package com.veltetor.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.veltetor.R;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgrammedAdvertisingActivityTest {

    @Before
    public void setUp() throws Exception {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // The last-click time is static and the test clock starts again with every test.
        java.lang.reflect.Field last = com.veltetor.base.util.ActivityUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With a zero last-click time, the three-second idle in the test moves the paused clock
        // far enough that the first tap counts.
        last.setLong(null, 0L);
        // So is ButterKnife's click debounce, which a click in an earlier test may have left off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void programmedAdvertisingSwitchStoresTheNewStateAndIgnoresAFastSecondTap() {
        ProgrammedAdvertisingActivity activity = Robolectric.buildActivity(ProgrammedAdvertisingActivity.class).setup().get();
        SwitchButton box = (SwitchButton) activity.findViewById(R.id.programmed_advertising_checkbox);
        assertFalse(box.isChecked());
        View bar = activity.findViewById(R.id.ll_programmed_advertising_bar);
        // In paused mode the clock moves only when told to. This idle runs pending work and places
        // the first tap beyond the click interval measured from a last-click time of 0.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        bar.performClick();
        assertTrue(PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "programmed_advertising_dis_pref", false));
        assertTrue(box.isChecked());
        // a second tap within the click interval is dropped
        bar.performClick();
        // Had the second tap gone through, the stored value would have toggled back to false.
        assertTrue(PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "programmed_advertising_dis_pref", false));
    }
}
