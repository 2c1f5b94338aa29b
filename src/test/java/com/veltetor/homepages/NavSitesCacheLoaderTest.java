/*
 * Checks how the navigation sites list is replaced, going by version code. A LocalServer serves an
 * api/navSites file, and serveSites rewrites it between fetches. Each fetch adds a fresh
 * NavSitesFragment to a plain activity and waits for its request and answer. The version stored in
 * preferences and the titles the fragment holds show whether an answer was taken. A new version
 * replaces both, while the same version or a null version leaves the earlier list and code in
 * place. The steps run in order in one test because each depends on what the previous fetch
 * stored.
 */
package com.veltetor.homepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NavSitesCacheLoaderTest {
    /**
     * Preference key the stored version is read back from; the assertions read "0" when nothing is
     * stored.
     */
    private static final String VERSION_KEY = "sp_nav_site_version_code";

    private LocalServer server;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before any code under test asks CompatBrowser for the application.
        CompatBrowser.setApplication(app);
        data = Files.createTempDirectory("navsites").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.initEnvironment(app);
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the answer from the titles: each site gets its lowercased title as id and an empty
     * image address. For example, ("5", "Alpha", "Beta") gives versionCode "5" with sites
     * alpha/Alpha and beta/Beta, and a null version is written as a JSON null rather than a quoted
     * string.
     */
    private void serveSites(String versionCode, String... titles) throws Exception {
        StringBuilder sites = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            if (i > 0) sites.append(',');
            sites.append("{\"id\":\"").append(titles[i].toLowerCase()).append("\",\"title\":\"")
                    .append(titles[i]).append("\",\"imgUrl\":\"\"}");
        }
        String version = versionCode == null ? "null" : "\"" + versionCode + "\"";
        File file = new File(data, "api/navSites");
        file.getParentFile().mkdirs();
        // rowsCount is always 2 whatever the number of titles; the assertions only look at the
        // titles and the stored version.
        Files.write(file.toPath(), ("{\"envelop\":{\"versionCode\":" + version + ",\"rowsCount\":2,\"data\":["
                + sites + "]}}").getBytes(StandardCharsets.UTF_8));
    }

    /** Shows a fresh NavSitesFragment, which asks the server for the list, and waits for the answer. */
    private NavSitesFragment fetch() throws Exception {
        File marker = new File(data, "api/navSites");
        long before = marker.lastModified();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavSitesFragment fragment = NavSitesFragment.createInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // the request leaves 200 ms after the view is made; the answer comes back on a worker thread
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        return fragment;
    }

    /**
     * True when any site the fragment holds has exactly this title, with case counted.
     */
    private static boolean shows(NavSitesFragment fragment, String title) {
        for (NavSite site : fragment.getSites()) {
            if (title.equals(site.title)) return true;
        }
        return false;
    }

    @Test
    public void newVersionReplacesSitesAndSameOrMissingVersionKeepsThem() throws Exception {
        serveSites("5", "Alpha", "Beta");
        NavSitesFragment first = fetch();
        assertEquals("5", PreferenceUtils.getString(app, VERSION_KEY, "0"));
        assertTrue(shows(first, "Alpha"));
        assertTrue(shows(first, "Beta"));

        // same version: the stored list stays, the new site is not taken
        serveSites("5", "Gamma");
        NavSitesFragment same = fetch();
        assertTrue(shows(same, "Alpha"));
        assertFalse(shows(same, "Gamma"));

        // no version: never counts as new data
        serveSites(null, "Delta");
        NavSitesFragment none = fetch();
        assertEquals("5", PreferenceUtils.getString(app, VERSION_KEY, "0"));
        assertTrue(shows(none, "Alpha"));
        assertFalse(shows(none, "Delta"));

        // a new version is stored and shown
        serveSites("6", "Epsilon");
        NavSitesFragment next = fetch();
        assertEquals("6", PreferenceUtils.getString(app, VERSION_KEY, "0"));
        assertTrue(shows(next, "Epsilon"));
    }
}
