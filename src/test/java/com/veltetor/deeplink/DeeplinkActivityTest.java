/*
 * Checks how the deep-link activity routes incoming view intents. It finishes itself and starts
 * the browser activity. For an openurl link with an encoded url parameter, the browser ends up
 * with that page in its current tab. Another scheme, a missing target, an unknown host or an extra
 * path all hand the browser the default link type instead.
 */
package com.veltetor.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.veltetor.BrowserActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest extends ServersOnThisMachine {

    private static final String PAGE = "http://127.0.0.1:1/deep";

    @Test
    public void anOpenUrlLinkOpensItsPageInTheBrowser() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("daohang2345://openurl?url=" + Uri.encode(PAGE) + "&deeplink_from=push"));
        DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, link).setup().get();

        assertTrue(deeplink.isFinishing());
        Intent started = shadowOf(deeplink).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // Three seconds of idling lets the browser's posted start-up work run before the tab url
        // is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(PAGE, ((Controller) browser.mController).getCurrentTabUrl());
    }

    @Test
    public void aLinkOfAnotherSchemeOrWithoutTargetOpensTheDefaultPage() {
        // Each link lacks a part the openurl route needs: the first has another scheme, the second
        // has no url parameter, the third has another host, and the fourth has an extra path.
        String[] links = {"http://127.0.0.1:1/x", "daohang2345://openurl", "daohang2345://unknown",
                "daohang2345://openurl/elsewhere"};
        for (String uri : links) {
            DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
            Intent started = shadowOf(deeplink).getNextStartedActivity();
            // The uri is the assertion message, so a failure names the link that broke.
            assertEquals(uri, BrowserActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(uri, DeepLinkHelper.DeepLinkType.DEFAULT,
                    started.getIntExtra(DeepLinkHelper.EXTRA_DEEPLINK_TYPE, -1));
        }
    }
}
