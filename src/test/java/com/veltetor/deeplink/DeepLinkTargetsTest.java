/*
 * Each test follows a deep link through DeeplinkActivity into BrowserActivity with follow, then
 * checks what the browser did next: which activity it started and with which extras, or which home
 * channel it switched to. Started intents are taken from Robolectric shadows in start order.
 * follow takes the BrowserActivity intent first, and the test then takes what the browser itself
 * started. The privacy flag is set before every test because every test builds BrowserActivity.
 */
package com.veltetor.deeplink;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.veltetor.BrowserActivity;
import com.veltetor.HomeUiManager;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.starunion.taskcenter.TaskCenterWebActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.BaseUi;
import com.veltetor.webframe.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deep links whose target is no page: the browser page they start hands their type, task id
 * and jump data on to the target.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTargetsTest extends ServersOnThisMachine {

    @Before
    public void agree() {
        BrowserStartPresenter.setPrivacyAgreed(true);
    }

    /** Follows the link as the system does: the deep-link screen, then the browser page it starts. */
    private BrowserActivity follow(String link) {
        // The link goes in as ACTION_VIEW data, the way a system launch delivers it.
        DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent started = shadowOf(deeplink).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // One simulated second of main-looper time lets work the browser posted during setup run
        // before the caller checks the result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return browser;
    }

    @Test
    public void aTaskCentreLinkOpensTheTaskCentreFromTheLink() {
        BrowserActivity browser = follow("daohang2345://browser/taskcenter?task_id=11&deeplink_from=");
        // Read from the application's shadow, because follow has already taken the browser's own
        // start intent, so the next one is what the browser started.
        Intent taskCentre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskCenterWebActivity.class.getName(), taskCentre.getComponent().getClassName());
        // The extra under argKeyFromDeepLink must be true on the intent that opens
        // TaskCenterWebActivity.
        assertTrue(taskCentre.getBooleanExtra(TaskCenterWebFragment.argKeyFromDeepLink, false));
        browser.finish();
    }

    @Test
    public void homePageLinksOpenTheirChannelOverTheHomePage() {
        // Each row pairs a link with its expected channel type, stored as a string and parsed back
        // for the comparison. The link is used as the assertion message, so a failure names it.
        String[][] links = {
                {"daohang2345://browser/homepage?page=newslist", String.valueOf(IHomeNavTabType.NAVTAB_TYPE_NEWS)},
                {"daohang2345://browser/homepage?page=video&video_type=1&autoplay=true",
                        String.valueOf(IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO)},
                {"daohang2345://browser/homepage?page=video&video_type=2",
                        String.valueOf(IHomeNavTabType.NAVTAB_TYPE_SDK_SMALLVIDEO)}};
        for (String[] link : links) {
            BrowserActivity browser = follow(link[0]);
            HomeUiManager home = ((BaseUi) ((Controller) browser.mController).getUi()).getHomeUiManager();
            assertEquals(link[0], Integer.parseInt(link[1]), home.getChannelType());
            // Each browser is finished before the next link is followed.
            browser.finish();
        }
    }

    @Test
    public void aCommonLinkJumpsToItsTarget() {
        // The data parameter carries URI-encoded JSON. A payload of type 4 with a title is shown
        // here to end in an ACTION_WEB_SEARCH intent whose query is that title.
        String data = Uri.encode("{\"type\":4,\"title\":\"weather\"}");
        follow("daohang2345://browser/common?data=" + data);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather", search.getStringExtra(SearchManager.QUERY));
    }
}
