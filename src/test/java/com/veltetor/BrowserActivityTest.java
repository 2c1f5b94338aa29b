/*
 * Exercises BrowserActivity as the manifest sets it up. The test application is a
 * MagicianApplication and Browser returns the same object. With privacy consent set before each
 * build, the activity creates a Controller, fills its home layout and registers itself in
 * ServiceRegistry. A VIEW intent reaches the current tab only after the hand-over delay plus the
 * home tab's own delay. Destroying the activity unregisters its services and drops that pending
 * load.
 */
package com.veltetor;

import com.veltetor.testhost.ServersOnThisMachine;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.galdetix.magician.loader.app.MagicianApplication;
import com.veltetor.clipboard.MonitorService;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.webframe.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest extends ServersOnThisMachine {

    /**
     * The loopback address on port 1; the tests only compare the URL the tab holds.
     */
    private static final String PAGE = "http://127.0.0.1:1/page";

    @Test
    public void theManifestApplicationStartsTheBrowserProcess() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MagicianApplication);
        assertSame(RuntimeEnvironment.getApplication(), Browser.getApplication());
    }

    @Test
    public void theBrowserPageShowsItsHomeContent() {
        // Consent is set before building, so startup does not wait on the privacy step.
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertTrue(activity.mController instanceof Controller);
        assertNotNull(activity.getHomeContentLayout());
        assertTrue(activity.getHomeContentLayout().getChildCount() > 0);
        // The service registered under TAG_ACTIVITY_SERVICE must hand back this exact activity.
        assertSame(activity, ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_ACTIVITY_SERVICE,
                BrowserActivity.IBrowserActivityService.class).getActivity());
    }

    @Test
    public void aUrlIntentReachesTheController() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        ActivityController<BrowserActivity> ac = Robolectric.buildActivity(BrowserActivity.class).setup();

        ac.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        // Handed over 300 ms later; the home tab then loads it 1.5 s later.
        ShadowLooper.idleMainLooper(BrowserActivityHelper.DELAY_NEW_INTENT_MS + 1500, TimeUnit.MILLISECONDS);

        // The URL is read from the controller's current tab, so the intent has to pass from the
        // activity through the controller into that tab.
        assertEquals(PAGE, ((Controller) ac.get().mController).getCurrentTabUrl());
    }

    @Test
    public void theDelayedInitRunsTwoSecondsLater() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        Robolectric.buildActivity(BrowserActivity.class).setup();

        // MonitorService is started during setup itself, before any idling of the looper.
        assertEquals(MonitorService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        // This runs the work scheduled two seconds out, and the test passes as long as it runs
        // without throwing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void destroyingThePageReleasesItsServicesAndPendingWork() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        ActivityController<BrowserActivity> ac = Robolectric.buildActivity(BrowserActivity.class).setup();
        Controller controller = (Controller) ac.get().mController;
        // The WebView is taken before the new intent arrives, so the final check looks at the tab
        // that would have loaded PAGE.
        WebView web = controller.getCurrentTab().getWebView();

        ac.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        // The activity is destroyed before the looper runs, so the delayed hand-over of PAGE is
        // still pending when the page goes away.
        ac.pause().stop().destroy();
        // Three seconds is past 300 ms plus 1.5 s, so any load still queued would have reached the
        // WebView by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertNull(ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_ACTIVITY_SERVICE,
                BrowserActivity.IBrowserActivityService.class));
        // The search service is unregistered on destroy as well.
        assertNull(ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_SEARCH,
                com.veltetor.services.IServices.class));
        assertNotEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }
}
