/*
 * Checks what the current tab's shadow web view last loaded after typed input or a web search
 * intent. Typed cases run one after another on a single activity through loadUrlFromInput; each
 * search query builds a fresh activity started with ACTION_WEB_SEARCH and the query as
 * SearchManager.QUERY.
 */
package com.veltetor.webframe;

import com.veltetor.testhost.ServersOnThisMachine;
import android.app.SearchManager;
import android.content.Intent;
import android.webkit.WebView;

import com.veltetor.BrowserActivity;
import com.veltetor.startpage.BrowserStartPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * UrlUtil's rules as the address bar (Controller.loadUrlFromInput) and a search intent
 * (IntentHandler) apply them: what the current tab ends up loading.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest extends ServersOnThisMachine {

    @Before
    public void setUp() {
        // Set before each test so every activity built below starts with the privacy agreement
        // given.
        BrowserStartPresenter.setPrivacyAgreed(true);
    }

    private static ShadowWebView web(BrowserActivity activity) {
        return shadowOf((WebView) ((Controller) activity.mController).getCurrentTab().getWebView());
    }

    /**
     * A new activity per query, so each result comes from its own start.
     */
    private static String loadedFor(String query) {
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query);
        return web(Robolectric.buildActivity(BrowserActivity.class, search).setup().get()).getLastLoadedUrl();
    }

    @Test
    public void typedAddressIsRepairedBeforeItLoads() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Controller controller = (Controller) activity.mController;
        String[][] cases = {
                {"HtTp://127.0.0.1/Path", "http://127.0.0.1/Path"},     // only the scheme is lower-cased
                {"http:/127.0.0.1/one", "http://127.0.0.1/one"},         // missing slash
                {"https:127.0.0.1/two", "https://127.0.0.1/two"},        // missing slashes
                {"  localhost:8080/port  ", "http://localhost:8080/port"}, // host:port is not a scheme
                {"about:blank", "about:blank"},
        };
        for (String[] c : cases) {
            controller.loadUrlFromInput(c[0]);
            // The typed input is the failure message, naming the case that broke.
            assertEquals(c[0], c[1], web(activity).getLastLoadedUrl());
        }
    }

    @Test
    public void searchIntentOpensAddressesAndSearchesForWords() {
        // The template holds %s where the query goes.
        String template = IntentHandler.defaultSearchTemplate();
        // The query is trimmed, its space becomes + and its & becomes %26 before it fills the
        // template.
        assertEquals(template.replace("%s", "hello+world%26more"), loadedFor("  hello world&more "));
        assertEquals("http://127.0.0.1/q", loadedFor("127.0.0.1/q"));
        // "例子.中国" alone is an address, so with its scheme it is one too, not search words.
        assertEquals("http://例子.中国/", loadedFor("http://例子.中国/"));
        // Blank text has nothing to search for: the tab opens as on a plain start.
        String plainStart = web(Robolectric.buildActivity(BrowserActivity.class).setup().get()).getLastLoadedUrl();
        assertEquals(plainStart, loadedFor("   "));
    }
}
