/*
 * Builds a fresh browser activity before each test and works its Controller and BaseUi directly or
 * through their views, reaching the bottom bar's buttons by child index. Robolectric's WebView
 * runs no page loads, so the tests read the shadow's recorded calls and fire the WebViewClient and
 * WebChromeClient callbacks themselves wherever a page event is needed. Tabs, night mode and
 * cookies are checked in the controller, in the bars and in the global singletons BrowserSettings
 * and CookieManager that they change.
 */
package com.veltetor.webframe;

import com.veltetor.testhost.ServersOnThisMachine;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.veltetor.BrowserActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.contract.ActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser page's web frame driven the way the activity drives it: intents and typed
 * addresses reach the current tab's WebView, the bars act on it, tabs open, switch and close, and
 * the tab state survives a re-creation.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest extends ServersOnThisMachine {

    /**
     * Kept beside the activity so a test can recreate it or run it through pause, stop and
     * destroy.
     */
    private org.robolectric.android.controller.ActivityController<BrowserActivity> started;
    private BrowserActivity activity;
    private Controller controller;
    private BaseUi ui;

    @Before
    public void setUp() {
        // Each test starts from this activity, controller and UI; a test that builds its own
        // activity replaces the controller field.
        started = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = started.get();
        controller = (Controller) activity.mController;
        ui = (BaseUi) controller.getUi();
    }

    /** The web bar's buttons, in the order the group lays them out. */
    private static final int BACK = 0, FORWARD = 1, MENU = 2, TABS = 4;

    /**
     * Children of the bottom bar's tab container by position, so the indexes above hold only while
     * the bar keeps that order.
     */
    private View barButton(int index) {
        return ui.getBottomBar().navBar.getTabContainer().getChildAt(index);
    }

    /**
     * The tabs button shows the tab count as text somewhere in its tree; the first non-empty text
     * found is taken as that count.
     */
    private String tabCountShown() {
        return firstText(barButton(TABS));
    }

    /**
     * Depth-first; an empty TextView is passed over and its siblings searched, and null comes back
     * when no view in the tree has text.
     */
    private static String firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = firstText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Casts the tab's view to WebView to reach its Robolectric shadow, which records loads, back,
     * reload and the installed clients.
     */
    private static ShadowWebView web(Tab tab) {
        return shadowOf((WebView) tab.getWebView());
    }

    @Test
    public void urlFromIntentOrTypedLoadsInCurrentTab() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/from-intent"));
        // A second activity is built with the VIEW intent, and the controller field now points at
        // its controller, not at the one from setUp.
        controller = (Controller) Robolectric.buildActivity(BrowserActivity.class, view).setup().get().mController;
        Tab tab = controller.getCurrentTab();
        assertNotNull(tab);
        assertEquals("http://127.0.0.1/from-intent", web(tab).getLastLoadedUrl());

        controller.loadUrlFromInput("127.0.0.1/typed");
        assertSame(tab, controller.getCurrentTab());
        assertEquals("http://127.0.0.1/typed", web(tab).getLastLoadedUrl());

        // A non-web scheme is handed out instead of loaded.
        assertTrue(controller.shouldOverrideUrlLoading(tab, tab.getWebView(), "tel:10086"));
        // The last loaded address is still the typed one, so the tel: link was not loaded in the
        // WebView.
        assertEquals("http://127.0.0.1/typed", web(tab).getLastLoadedUrl());
    }

    @Test
    public void bottomBarGoesBackForwardAndStops() {
        Tab tab = controller.getCurrentTab();
        controller.loadUrlInTab(tab, "http://127.0.0.1/page");
        ShadowWebView w = web(tab);

        // Marks the shadow as able to go back before the click, so the click is counted as exactly
        // one goBack.
        w.setCanGoBack(true);
        barButton(BACK).performClick();
        assertEquals(1, w.getGoBackInvocations());

        // While the page loads, forward is a stop button.
        w.getWebViewClient().onPageStarted(tab.getWebView(), "http://127.0.0.1/page", null);
        // The page start was sent to the client by hand, so the bar is refreshed to pick up the
        // loading state before forward is checked.
        ui.getBottomBar().refreshState();
        assertTrue(barButton(FORWARD).isEnabled());
        barButton(FORWARD).performClick();
        assertTrue(controller.isLoadingStopped());

        // Refresh in the title bar reloads the page once it has finished.
        w.getWebViewClient().onPageFinished(tab.getWebView(), "http://127.0.0.1/page");
        // After the finish, updateState turns the title bar's button back to refresh before it is
        // clicked.
        ui.getTitleBar().getNavigationBar().updateState();
        ui.getTitleBar().getNavigationBar().refreshButton.performClick();
        assertEquals(1, w.getReloadInvocations());
    }

    @Test
    public void linkInNewTabThenSwitchAndClose() {
        Tab first = controller.getCurrentTab();
        controller.loadUrlInTab(first, "http://127.0.0.1/first");

        // With the third argument false the new tab opens behind the current one, which stays in
        // front; the recreation test passes true and gets the new tab in front.
        Tab second = controller.openUrlInTab("http://127.0.0.1/link", first, false, false);
        assertNotNull(second);
        assertSame(first, controller.getCurrentTab());
        assertSame(first, second.getParent());
        assertEquals(2, controller.getTabCount());
        assertEquals("2", tabCountShown());
        assertEquals("http://127.0.0.1/link", web(second).getLastLoadedUrl());

        assertTrue(controller.switchToTab(second));
        assertSame(second, controller.getCurrentTab());
        // Only the tab in front has its WebView attached to the content view; switching detaches
        // the first tab's.
        assertSame(second.getWebView().getParent(), ui.getContentView());
        assertFalse(first.getWebView().getParent() == ui.getContentView());

        // Closing the current child tab goes back to its parent.
        controller.closeTab();
        // Closing leaves one tab and puts the parent in front, and the bar's count follows.
        assertEquals(1, controller.getTabCount());
        assertSame(first, controller.getCurrentTab());
        assertEquals("1", tabCountShown());
    }

    /** A private tab keeps no cookies while in front, and a normal tab in front keeps them again. */
    @Test
    public void cookiesFollowTheTabInFront() {
        Tab normal = controller.getCurrentTab();
        controller.loadUrlInTab(normal, "http://127.0.0.1/first");
        // No-trace browsing is on only while the second tab opens, so that tab is created private
        // and the global setting is back as it was for later tests.
        BrowserSettings.getInstance().toggleNoTraceBrowse();
        Tab hidden = controller.openUrlInTab("http://127.0.0.1/private", normal, true, false);
        BrowserSettings.getInstance().toggleNoTraceBrowse();
        // The private tab opened in front, so cookies are off right after it opens.
        assertFalse(CookieManager.getInstance().acceptCookie());

        // Each switch sets the cookie manager's global accept flag from the tab now in front, in
        // both directions.
        assertTrue(controller.switchToTab(normal));
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertTrue(controller.switchToTab(hidden));
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void errorPageRefreshLoadsTheFailedPageAgain() {
        Tab tab = controller.getCurrentTab();
        controller.loadUrlInTab(tab, "http://127.0.0.1/down");
        ShadowWebView w = web(tab);
        // A start and then an error for the same address are delivered by hand, which puts the
        // tab's error page into the content view.
        w.getWebViewClient().onPageStarted(tab.getWebView(), "http://127.0.0.1/down", null);
        w.getWebViewClient().onReceivedError(tab.getWebView(), -2, "net error", "http://127.0.0.1/down");
        assertTrue(tab.hasErrorPage());
        assertSame(ui.getContentView(), tab.getErrorPage().getParent());

        // Loading about:blank first changes the shadow's last address, so the check below proves
        // the refresh loaded the failed address again rather than reading what the first load left
        // behind.
        tab.getWebView().loadUrl("about:blank");
        tab.getErrorPage().refresh();
        assertEquals("http://127.0.0.1/down", w.getLastLoadedUrl());
        assertFalse(tab.hasErrorPage());
    }

    @Test
    public void nightModeFromTheMenuReachesTheBarsAndTheScreen() {
        // On a page: menu button, then the night switch in the menu; the switch plays its overlay first.
        controller.loadUrlInTab(controller.getCurrentTab(), "http://127.0.0.1/page");
        barButton(MENU).performClick();
        activity.findViewById(com.veltetor.R.id.menu_night_mode).performClick();
        // Two seconds of main-looper time let the switch's overlay finish before the mode is
        // checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The mode is checked in the global settings, the UI and the activity's flag, since each
        // must follow the switch.
        assertTrue(BrowserSettings.getInstance().isNightMode());
        assertTrue(ui.isNightMode());
        assertTrue(activity.mIsModeNight);

        // A second tap turns night mode back off, leaving the global setting off for later tests.
        barButton(MENU).performClick();
        activity.findViewById(com.veltetor.R.id.menu_night_mode).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(BrowserSettings.getInstance().isNightMode());
        assertFalse(ui.isNightMode());
        assertFalse(activity.mIsModeNight);
    }

    @Test
    public void aNewTabDoesNotTakeTheIdOfARestoredTab() {
        Tab first = controller.getCurrentTab();
        controller.loadUrlInTab(first, "http://127.0.0.1/saved");
        Bundle saved = first.saveState();
        // A tab saved by an earlier run comes back with its own id, here the one this run hands out next.
        long savedId = controller.openNewTab().getId() + 1;
        // If the new tab got id 5, the bundle is given 6, the restored tab keeps 6, and the next
        // new tab must get some id other than 6.
        saved.putLong(Tab.ID, savedId);
        Tab restored = controller.getTabManager().createTab(saved);
        assertEquals(savedId, restored.getId());

        // The id counter has to move past ids taken by restored tabs, or this new tab would get
        // savedId.
        assertNotEquals(savedId, controller.openNewTab().getId());
    }

    @Test
    public void tabsComeBackAfterRecreation() {
        Tab first = controller.getCurrentTab();
        controller.loadUrlInTab(first, "http://127.0.0.1/one");
        // Third argument true: the new tab opens in front, as the assertion below checks.
        Tab second = controller.openUrlInTab("http://127.0.0.1/two", first, true, false);
        assertSame(second, controller.getCurrentTab());
        // Recreation replaces the activity and its controller; the new ones are read through
        // started.get().
        started.recreate();
        Controller restored = (Controller) started.get().mController;
        assertNotSame(controller, restored);
        // The re-created page offers the last tabs back; tapping the offer restores them.
        TextView offer = ((BaseUi) restored.getUi()).recoverTip;
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();

        // After the offer is tapped both tabs are back, in their old order, with the tab that was
        // in front in front again.
        assertEquals(2, restored.getTabCount());
        assertEquals("http://127.0.0.1/two", restored.getCurrentTab().getUrl());
        assertEquals("http://127.0.0.1/one", restored.getTabs().get(0).getUrl());
    }

    @Test
    public void tabsComeBackWhenThePageIsOpenedAgainAfterARecreation() {
        Tab first = controller.getCurrentTab();
        controller.loadUrlInTab(first, "http://127.0.0.1/one");
        controller.openUrlInTab("http://127.0.0.1/two", first, true, false);
        started.recreate();
        assertEquals(View.VISIBLE, ((BaseUi) ((Controller) started.get().mController).getUi()).recoverTip.getVisibility());
        // The page is left without saving its state, then opened again in the same process.
        started.get().finish();
        started.pause().stop().destroy();

        // The new activity is built without a saved bundle, so the tabs it offers must come from
        // state kept outside the finished activity.
        Controller reopened = (Controller) Robolectric.buildActivity(BrowserActivity.class).setup().get().mController;
        TextView offer = ((BaseUi) reopened.getUi()).recoverTip;
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        assertEquals(2, reopened.getTabCount());
        assertEquals("http://127.0.0.1/two", reopened.getCurrentTab().getUrl());
    }

    /** A page's file input that asks for the camera gets the photo the camera saved. */
    @Test
    public void aPhotoTakenForAPagesFileInputReachesThePage() {
        Tab tab = controller.getCurrentTab();
        // An array holder lets the lambda callback store the result, since a lambda can only
        // capture effectively final locals.
        final Uri[][] answer = new Uri[1][];
        // The params ask for an image with capture enabled; the remaining getters return null.
        web(tab).getWebChromeClient().onShowFileChooser(tab.getWebView(), value -> answer[0] = value,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return true; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        // The camera intent is read from the activity's record of activities started for a result.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries no data intent, so the Uri handed to the page can only be the
        // EXTRA_OUTPUT Uri the browser put on the camera intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(answer[0]);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answer[0][0]);
    }
}
