/*
 * Starts the browser activity with privacy agreed and checks its BaseUi object in two ways. A tap
 * on the home address bar's text must start the URL entry activity. The service registry must
 * return that same object under four tag and interface pairs while the activity lives, and nothing
 * once it is destroyed. setUp zeroes ActivityUtil's private static lastClickTime through
 * reflection before each activity is built.
 */
package com.veltetor.webframe;

import com.veltetor.testhost.ServersOnThisMachine;
import android.content.Intent;

import com.veltetor.BrowserActivity;
import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.search.BrowserUrlEnterActivity;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.startpage.BrowserStartPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen (BaseUi) serves the home page, menu and address bar through the services the
 * page registers under their names.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUiServicesTest extends ServersOnThisMachine {

    /**
     * Kept as a field so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<BrowserActivity> started;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // The last-click time is static and the test clock starts again with every test.
        Field last = ActivityUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The receiver is null because the field is static.
        last.setLong(null, 0L);
        BrowserStartPresenter.setPrivacyAgreed(true);
        started = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = started.get();
    }

    @Test
    public void tappingTheHomeAddressBarOpensTheUrlEntryScreen() {
        // Reaches the UI through the controller; the cast to BaseUi is what exposes isHomeShowing.
        BaseUi ui = (BaseUi) ((Controller) activity.mController).getUi();
        assertTrue(ui.isHomeShowing());
        // Empties the queue of started intents, so the read after the click returns the intent the
        // click caused.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        activity.findViewById(R.id.home_urlbar).findViewById(R.id.urlbar_urltext).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserUrlEnterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theScreenIsFoundUnderItsServiceNamesUntilThePageIsDestroyed() {
        Object ui = ((Controller) activity.mController).getUi();
        ServiceRegistry registry = ServiceRegistry.getInstance();
        // assertSame checks identity: the registry must hand back this very UI object under every
        // tag.
        assertSame(ui, registry.getService(ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class));
        assertSame(ui, registry.getService(ServiceRegistry.TAG_HOME_UI_MANAGER, IHomePageManagerServcie.class));
        assertSame(ui, registry.getService(ServiceRegistry.TAG_WEB_CONTROLLER, IWebService.class));
        assertSame(ui, registry.getService(ServiceRegistry.TAG_ADDRESS_BAR_SERVICE,
                AddressController.IAddressBarService.class));

        // Runs the teardown in lifecycle order; once onDestroy has run, all four lookups below
        // must come back null.
        started.pause().stop().destroy();

        assertNull(registry.getService(ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class));
        assertNull(registry.getService(ServiceRegistry.TAG_HOME_UI_MANAGER, IHomePageManagerServcie.class));
        assertNull(registry.getService(ServiceRegistry.TAG_WEB_CONTROLLER, IWebService.class));
        assertNull(registry.getService(ServiceRegistry.TAG_ADDRESS_BAR_SERVICE,
                AddressController.IAddressBarService.class));
    }
}
