/*
 * Runs the browser against a LocalServer that serves files from a fresh temporary folder, with the
 * debug host pointed at it before each test. The first test waits for the home page to save a
 * picture of its sites to the app's files folder. A second start must load that picture into the
 * image view, yet keep the view gone because the real sites are shown. The second test serves a
 * switch answer naming a task page. It waits until H5Preloader has that address and the home
 * page's WebView has loaded it, then routes to the task centre. The task centre's fragment must
 * show that same WebView object, with no cover over it.
 */
package com.veltetor.homepages;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.starunion.taskcenter.TaskCenterWebActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page keeps a picture of its sites for the next start, and the task page is loaded
 * behind the home page and taken over when the task centre opens; data from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenShotAndPreloadTest {
    private LocalServer server;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own folder, so a file written for one test is never served in the
        // next.
        data = Files.createTempDirectory("home").toFile();
        server = new LocalServer(0, data);
        server.start();
        // The base address is read from the started server, not built here.
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        BrowserStartPresenter.setPrivacyAgreed(true);
    }

    /**
     * Runs after every test, passed or failed, so each server is stopped.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNextStartShowsThePictureOfTheSitesUntilTheyAreLaidOut() throws Exception {
        ActivityController<BrowserActivity> first = Robolectric.buildActivity(BrowserActivity.class).setup();
        ImageView picture = (ImageView) first.get().findViewById(R.id.navsite_screenshot);
        // On a first start no saved picture exists yet, so the view has no drawable.
        assertNull(picture.getDrawable());
        // The home page saves to this path under the app's files folder, and the second start
        // reads it from there.
        File saved = new File(app.getFilesDir(), "home_screenshot/home_navsite");
        // The picture is written away from this thread's control, so the test polls for the file
        // rather than checking once.
        waitFor(saved);
        // The first browser is fully destroyed so the second build is a new launch that has to
        // read the saved picture.
        first.pause().stop().destroy();

        BrowserActivity second = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        picture = (ImageView) second.findViewById(R.id.navsite_screenshot);
        assertNotNull(picture.getDrawable());
        // The picture is loaded but kept gone, because the real sites are already laid out and
        // shown.
        assertEquals(View.GONE, picture.getVisibility());
        assertTrue(second.findViewById(R.id.nav_site_container).isShown());
    }

    @Test
    public void theTaskCentreTakesOverThePagePreloadedBehindTheHomePage() throws Exception {
        String taskPage = server.getBaseUrl() + "/task.html";
        // The switch answer's onlineUrl is the task page on this server; the loop below waits for
        // H5Preloader to report that address.
        write("api/starSwitch", "{\"stat\":1,\"data\":{\"taskCenterH5Switch\":{\"onlineUrl\":\"" + taskPage + "\"}}}");
        write("task.html", "<html><body>tasks</body></html>");
        // A page destroyed earlier in this process leaves the preloader without a WebView.
        HomeWebviewManager.instance = null;
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper each round so
        // results posted from the worker thread are delivered.
        for (int i = 0; i < 50 && !taskPage.equals(com.veltetor.jsbridge.H5Preloader.getRemoteUrl()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The delayed start-up work loads the task page in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Kept for an identity check later: the task centre must reuse this very object, not a new
        // WebView loading the same address.
        Object preloaded = HomeWebviewManager.getInstance().getWebView();
        assertEquals(taskPage, HomeWebviewManager.getInstance().getWebView().getUrl());

        JumpBean toTasks = new JumpBean();
        toTasks.type = JumpBean.TYPE_TASK_CENTER;
        JumpRouter.jump(toTasks, null, null);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        // Other activities may have been started first, so the queue is drained until the task
        // centre's intent comes up.
        while (opened != null && !TaskCenterWebActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(browser).getNextStartedActivity();
        }
        TaskCenterWebActivity tasks = Robolectric.buildActivity(TaskCenterWebActivity.class, opened).setup().get();
        TaskCenterWebFragment page = (TaskCenterWebFragment) tasks.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        assertSame(preloaded, page.getWebView());
        // Shown as it is: no loading cover over it.
        assertTrue(page.getWebView().isShown());
        // The fragment root's second child is taken as the loading cover, so this check is tied to
        // the child order of that layout.
        assertEquals(View.GONE, ((android.view.ViewGroup) page.getView()).getChildAt(1).getVisibility());
    }

    /**
     * Writes a file under the server's folder at the path the server answers for, creating parent
     * folders first.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 50 times, 100 ms apart, idling the main looper each round, then fails the test
     * if the file still does not exist.
     */
    private static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 50 && !file.exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(file.exists());
    }
}
