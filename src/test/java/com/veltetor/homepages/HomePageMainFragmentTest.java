/*
 * Checks which of the home page and the tab's WebView is visible across a tab's life. Right after
 * start, the home address bar and navigation sites are shown and the WebView is not. Loading an
 * address swaps them, and opening the home page swaps them back in the same tab. The debug host is
 * set before the activity is built, so the home page's requests go to the local port from the
 * first moment.
 */
package com.veltetor.homepages;

import android.view.View;
import android.view.ViewGroup;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.homepages.view.NavSitesLayout;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.view.NavigationBarHome;
import com.veltetor.webframe.Controller;
import com.veltetor.webframe.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The browser page's home tab shows the home page (its address bar and navigation sites) in
 * place of the WebView until a page is loaded in the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageMainFragmentTest {

    @Test
    public void theHomeTabShowsTheHomePageUntilAPageLoads() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        // The site list and weather requests stay on this machine (nothing listens there).
        ServerUrlConfig.setDebugHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Controller controller = (Controller) activity.mController;
        Tab tab = controller.getCurrentTab();

        View bar = activity.findViewById(R.id.home_urlbar);
        View sites = activity.findViewById(R.id.nav_site_container);
        assertTrue(bar instanceof NavigationBarHome);
        assertTrue(bar.isShown());
        assertTrue(sites.isShown());
        // The site container's first child must already be the navigation sites layout right after
        // setup.
        assertTrue(((ViewGroup) sites).getChildAt(0) instanceof NavSitesLayout);
        assertFalse(tab.getWebView().isShown());

        // The swap happens within this call: no looper is run before the visibility checks below,
        // and nothing is served on port 1.
        controller.loadUrlInTab(tab, "http://127.0.0.1:1/page");
        assertFalse(bar.isShown());
        assertTrue(tab.getWebView().isShown());

        // The home button brings the home page back in the same tab.
        controller.onOpenHomePage();
        assertTrue(bar.isShown());
        assertFalse(tab.getWebView().isShown());
    }
}
