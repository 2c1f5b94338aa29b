/*
 * Serves one api/hotWords answer from a LocalServer in a temporary folder. The answer carries
 * version 7, a search word glacier and a notification bar word aurora, each with a jump of type 4
 * titled with its word. setUp clears the words database and builds the browser, whose delayed
 * start fetches and stores the words. waitForSync polls the home address box's hint until it reads
 * glacier. The tests then check that hint, and switch the bar on in Advanced settings so a
 * notification showing aurora is posted. That notification's saved tap intent, delivered to the
 * running browser or used to start a new one, must open a search for aurora.
 */
package com.veltetor.homepages.hotwordnotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.homepages.hotwords.db.HotWordsDbManager;
import com.veltetor.setting.AdvancedSettingsActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.webframe.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hot words synced from the server at the browser's start: the home address box shows the search
 * box's word, and the notification bar, switched on in Advanced settings, shows the bar's word and
 * opens the browser on its search when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class HotWordsOnHomeTest {

    /**
     * TemporaryFolder removes the server folder after each test, so every test writes its answer
     * afresh.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;
    /**
     * Built at the end of setUp, after the server and debug host are ready, so the browser's
     * start-up requests reach this server.
     */
    private ActivityController<BrowserActivity> started;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("server");
        new File(data, "api").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(data, "api/hotWords"));
        out.write(("{\"stat\":1,\"data\":{\"version\":\"7\","
                + "\"search\":{\"status\":1,\"content\":[{\"title\":\"glacier\",\"jumpBean\":{\"type\":4,\"title\":\"glacier\"}}]},"
                + "\"notificationBar\":{\"status\":1,\"content\":[{\"title\":\"aurora\",\"jumpBean\":{\"type\":4,\"title\":\"aurora\"}}]}}}")
                .getBytes("UTF-8"));
        out.close();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.setDebugHost(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        // The words database stays open across tests in this process.
        HotWordsDbManager.getInstance().clearAll();
        BrowserStartPresenter.setPrivacyAgreed(true);
        started = Robolectric.buildActivity(BrowserActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the text up inside the home bar view rather than across the whole activity.
     */
    private TextView homeAddressBox() {
        return started.get().findViewById(R.id.home_urlbar).findViewById(R.id.urlbar_urltext);
    }

    /** The delayed start (2 s) fetches the words; the reply and the store run on other threads. */
    private void waitForSync() throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time and a 50 ms sleep, about 10 s of looper time. On
        // timeout it returns quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 100 && !"glacier".equals(String.valueOf(homeAddressBox().getHint())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void theHomeAddressBoxShowsTheSyncedHotWord() throws Exception {
        // Before the sync the hint is the default web title, so a later change to glacier can only
        // come from the fetched word.
        assertEquals(started.get().getString(R.string.default_web_title), String.valueOf(homeAddressBox().getHint()));
        waitForSync();
        assertEquals("glacier", String.valueOf(homeAddressBox().getHint()));
    }

    @Test
    public void theNotificationBarShowsItsWordAndATapSearchesIt() throws Exception {
        waitForSync();
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // Clicking the bar row switches the notification bar on; idling runs the posting work.
        settings.findViewById(R.id.notification_helper_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The bar notification is looked up by the id 12 it is posted under.
        Notification bar = shadowOf(nm).getNotification(12);
        assertNotNull(bar);
        // The bar shows the word in its box, and a search button with a word.
        View shown = bar.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("aurora", ((TextView) shown.findViewById(R.id.notification_urlbar_urltext)).getText().toString());
        assertEquals(started.get().getString(R.string.screens_notification_search),
                ((TextView) shown.findViewById(R.id.btn_notification_search)).getText().toString());
        // The tap's intent is read from the PendingIntent and replayed by hand in both cases
        // below.
        Intent tap = shadowOf(bar.contentIntent).getSavedIntent();

        // Delivered to the running browser as a new intent; 2 s of looper time lets it open the
        // search.
        started.newIntent(tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String url = ((Controller) started.get().mController).getCurrentTabUrl();
        // The URL is the failure message, so a failed check shows which address was loaded
        // instead.
        assertTrue(url, url.contains("aurora"));

        // After the browser was closed, the tap starts it on the search.
        started.pause().stop().destroy();
        BrowserActivity again = Robolectric.buildActivity(BrowserActivity.class, tap).setup().get();
        // (less than the 2 s of the delayed start, whose sync would outlive this test)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        url = ((Controller) again.mController).getCurrentTabUrl();
        assertTrue(url, url.contains("aurora"));
    }
}
