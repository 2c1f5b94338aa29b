/*
 * Starts a local HTTP server for each test and points the app's debug host at it. It then checks
 * that crash logs, start logs and event batches from the statistics code arrive there as posts
 * carrying "data=". waitForPost polls for the file the server writes for the last post, draining
 * the main looper between checks. clear resets static fields by reflection so a test starts from a
 * fresh-process state. Within each test, singletons are cleared and switches are set before the
 * code that reads them runs.
 */
package com.pelvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.pelvivia.log.SendStartLogInfoThread;
import com.pelvivia.util.TJSharedPreferences;
import com.veltetor.Browser;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.AppHelper;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

/**
 * With the debug server host set, the statistics SDK's crash log and event batches are posted to
 * it (the fixed statistics addresses keep their path).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private LocalServer server;
    private File posted;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = folder.newFolder("server");
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        // Both fixed addresses are /index.php?action=...; the local server keeps the last post.
        posted = new File(data, "index.php");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, and idles the main looper each round so
     * posts scheduled there can run. It returns the posted body decoded as UTF-8, or an empty
     * string if nothing arrived, which then fails the caller's contains check.
     */
    private String waitForPost() throws Exception {
        for (int i = 0; i < 200 && !posted.isFile(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The extra pause after the file appears makes it less likely that the read catches a body
        // still being written.
        Thread.sleep(200);
        return posted.isFile() ? new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Passes null as the target, which only works for a static field; an instance field would
     * throw here instead of being cleared.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Any default uncaught-exception handler runs on the crashing thread itself, so once join
     * returns that handler has finished with this crash.
     */
    private static void crashAThread() throws InterruptedException {
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash for the log");
            }
        });
        crashing.start();
        crashing.join();
    }

    @Test
    public void aCrashLogIsPostedToTheServer() throws Exception {
        crashAThread();

        assertTrue(waitForPost().contains("data="));
    }

    @Test
    public void aCrashWhoseLogCannotBeSentStillEndsTheProcessAndSavesTheStamp() throws Exception {
        // A fresh process: no crash has been reported yet.
        clear(TJSharedPreferences.class, "sharedPreferences");
        // With the server down, the post cannot succeed, so the kill and the saved stamp are
        // checked without a successful send.
        server.stop(); // the log server is unreachable
        crashAThread();

        // Polls the shadow process record for this pid every 25 ms, for up to about five seconds.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(25);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // getLong falls back to 0 when the stamp is missing, so an unsaved stamp fails the check.
        assertTrue(app.getSharedPreferences("tongji2345", Context.MODE_PRIVATE).getLong("LAST_ERROR_STAMP", 0) > 0);
    }

    @Test
    public void aStartLogThreadMadeAfterAStopStillSendsTheStartLog() throws Exception {
        // stopThread runs before the new thread is created, so this shows that an earlier stop
        // does not silence later start-log threads.
        SendStartLogInfoThread.stopThread();
        SendStartLogInfoThread sending = new SendStartLogInfoThread(app, 0, 0, 1);
        sending.start();
        sending.join();

        assertTrue(waitForPost().contains("data="));
    }

    @Test
    public void anEventLoggedWithALabelReachesTheStatisticsClient() {
        PreferenceUtils.putBoolean(app, "flow_hint_agreed", true);
        TJUtils.initStatistics(app, AppHelper.buildStatisticsConfig());

        // The label is appended to the event name: "hotword_click" plus "_box" gives
        // "hotword_click_box".
        TJUtils.logEvent("hotword_click", "_box");
        assertEquals("hotword_click_box", TJUtils.lastEventName);
    }

    @Test
    public void anEventBatchIsPostedWhenTheBrowserGoesToTheBackground() throws Exception {
        // A fresh process: the SDK's and the client's singletons start empty.
        clear(WlbStatistic.class, "sApplication");
        clear(WlbStatistic.class, "sClient");
        clear(CommonTJUtils.class, "client");
        // The upload switch and both consent flags are set before initCommon so they are already
        // in place when it runs.
        WlbConfigure.setCommitSwitchEnable(true);
        PreferenceUtils.putBoolean(app, "flow_hint_agreed", true);
        BrowserStartPresenter.setPrivacyAgreed(true);
        Browser.initCommon(app);

        TJUtils.trackEvent("upload_test_event");
        // Taking a plain activity through pause and stop is what moves the app to the background
        // here, and that sends the tracked event's batch.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        assertTrue(waitForPost().contains("data="));
    }
}
