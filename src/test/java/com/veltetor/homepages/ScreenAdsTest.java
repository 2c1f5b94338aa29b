/*
 * Each test gets its own temporary directory, served by a local server, and the app's debug host
 * points at it, so every ad request reads files written here. api/operationAd holds the three
 * screen-ad bodies and api/weatherAd holds the weather body. Tests wait through waitUntil, which
 * sleeps and drains the main looper until a condition holds or about eight seconds pass. In setUp,
 * the server starts and the host is set before any activity is built. The cached ad data is also
 * cleared, so the next fetch goes to this test's server.
 */
package com.veltetor.homepages;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.homepages.insertscreen.BusinessInsertScreenAdController;
import com.veltetor.homepages.insertscreen.OperationAdDataPersistenceManager;
import com.veltetor.homepages.openscreenhot.HotOpenScreenActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.Constants;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.utils.VisibleObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash, hot-start, insert-screen and weather ads are started from the browser page with the
 * operator's data from the local server. The screen ads' rules name ad types the code cannot
 * match, so they only fetch the operator's pictures and show nothing; the weather ad shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdsTest {
    private LocalServer server;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = Files.createTempDirectory("ads").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        BrowserStartPresenter.setPrivacyAgreed(true);
        // The ad data kept in memory by an earlier test in this process names its server.
        OperationAdDataPersistenceManager.getInstance().saveAdData(null, false);
        // An 8 by 8 PNG is enough for any picture download to succeed.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file("ad/picture.png"));
        // Both the picture and the jump url point at this test's server, so any downloads land in
        // its directory.
        String ad = "{\"version\":\"1\",\"frequency\":0,\"totalTimes\":9,\"duration\":3,\"backgroundRuntime\":0,"
                + "\"data\":[{\"img\":\"" + server.getBaseUrl() + "/ad/picture.png\",\"md5\":\"0\",\"url\":\""
                + server.getBaseUrl() + "/ad/page.html\",\"sdate\":0,\"edate\":2000000000}],"
                + "\"rules\":[{\"adtype\":\"\",\"proportion\":1}]}";
        // The same body fills all three keys; startAndFetchAdData waits only on kaipingHot.
        write("api/operationAd", "{\"kaiping\":" + ad + ",\"kaipingHot\":" + ad + ",\"chaping\":" + ad + "}");
        // The splash ads are fetched on Wi-Fi only.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A first start fetches the operator's ad data with its delayed start-up work. */
    private ActivityController<BrowserActivity> startAndFetchAdData() throws Exception {
        // Builds and sets up a first browser, then advances the main looper three seconds so its
        // delayed start-up work runs. It then waits until the stored ad data has its kaipingHot
        // part. The controller is returned so a test can drive the same activity further.
        ActivityController<BrowserActivity> first = Robolectric.buildActivity(BrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> OperationAdDataPersistenceManager.getInstance().getAdData() != null
                && OperationAdDataPersistenceManager.getInstance().getAdData().kaipingHot != null);
        return first;
    }

    @Test
    public void aBusinessInsertAdThatFailsToLoadNoLongerCountsAsShowing() {
        android.app.Activity page = Robolectric.setupActivity(android.app.Activity.class);
        BusinessInsertScreenAdController ad = new BusinessInsertScreenAdController();
        // The ad is shown into a plain activity's content view; once the looper drains, the
        // controller must no longer report itself as showing.
        ad.show(page, (android.view.ViewGroup) page.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isAdshowingNow());
    }

    @Test
    public void theNextStartFetchesTheSplashAndInsertPicturesAndShowsTheHomePage() throws Exception {
        // The first browser goes through pause, stop and destroy, so the next build is a new
        // start.
        startAndFetchAdData().pause().stop().destroy();

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // picture.png must appear in both the splash image directory and the insert ad directory.
        waitUntil(() -> new File(Constants.AdPositionIds.getImageDir(), "picture.png").exists()
                && new File(Constants.AdPositionIds.getAdImageDir(), "picture.png").exists());
        // The open_screen_jump view is absent and the home url bar is shown, so no splash covers
        // the home page.
        assertNull(browser.findViewById(R.id.open_screen_jump));
        assertTrue(browser.findViewById(R.id.home_urlbar).isShown());
    }

    @Test
    public void comingBackFromTheBackgroundOpensTheHotStartScreen() throws Exception {
        // Clearing VisibleObserver's static instance drops whatever earlier tests in this process
        // left in it.
        Field observer = VisibleObserver.class.getDeclaredField("instance");
        observer.setAccessible(true);
        observer.set(null, null);
        ActivityController<BrowserActivity> browser = startAndFetchAdData();
        browser.pause().stop();
        // Restart and resume after stop is the return from the background that must start the
        // hot-start screen.
        browser.restart().resume();

        Intent hot = shadowOf(app).getNextStartedActivity();
        // Started intents are taken in order until one targets HotOpenScreenActivity; any others
        // started on return are skipped.
        while (hot != null && !HotOpenScreenActivity.class.getName().equals(hot.getComponent().getClassName())) {
            hot = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(hot != null);
        // isFinishing right after setup shows the hot-start screen closes itself at once.
        assertTrue(Robolectric.buildActivity(HotOpenScreenActivity.class, hot).setup().get().isFinishing());
    }

    @Test
    public void theWeatherAreaShowsTheOperatorsAdAndATapOpensItsPage() throws Exception {
        String page = server.getBaseUrl() + "/ad/page.html";
        // The weather body points both its image and its jump url at this server.
        write("api/weatherAd", "{\"adAccessTypes\":{\"weather\":{\"type\":3}},\"weather\":{\"data\":{\"img\":\""
                + server.getBaseUrl() + "/ad/picture.png\",\"jump\":{\"type\":1,\"url\":\"" + page + "\"}}}}");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View ad = browser.findViewById(R.id.homepage_weather_ad_iv);
        waitUntil(() -> ad.isShown());

        ad.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Intents are skipped until one carries the ad page as its data; if none does, opened is
        // null and the next line fails the test.
        while (opened != null && !page.equals(opened.getDataString())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Resolves a path under the served directory and creates its parent folders, so callers can
     * write to it directly.
     */
    private File file(String path) {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        return file;
    }

    private void write(String path, String text) throws Exception {
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks up to 80 times, sleeping 100 ms and then draining the main looper each round, about
     * eight seconds in all. It then asserts the condition, so a timeout fails the test.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
