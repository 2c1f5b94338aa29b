/*
 * Checks pushed messages that carry a picture. A generated PNG is served from a LocalServer
 * started with port 0 over a temporary folder, and a connected Wi-Fi network is reported. receive
 * builds push content whose img and imgMd5 point at that served file, with a show window around
 * the current second, and hands it to JGPushMessageReceiver. Because the results appear only
 * later, waitFor alternates idling the main looper with short sleeps. setUp resets the
 * DesktopPushSettings singleton by reflection and starts the server, and only then calls
 * PushManager.init; tearDown stops the server.
 */
package com.veltetor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.push.settings.DesktopPushSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import cn.jpush.android.api.CustomMessage;
import com.galdetix.pushlibrary.receiver.JGPushMessageReceiver;
import localserver.LocalServer;

/**
 * Pushed messages with a picture: the picture is fetched from the server; a notification shows it,
 * a desktop push shows it in PushFlowActivity while the browser is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPictureTest {

    private static final String LAND_URL = "http://127.0.0.1:9/news/2.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private LocalServer server;
    private String imageUrl;
    private String imageMd5;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The settings singleton keeps the first Application; each test has a new one.
        java.lang.reflect.Field settings = DesktopPushSettings.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        // Setting the static field to null means the next settings access builds a new instance on
        // this test's application.
        settings.set(null, null);
        File data = folder.newFolder("server");
        BufferedImage picture = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        File png = new File(data, "pic.png");
        ImageIO.write(picture, "png", png);
        // The digest is taken from the very file the server will serve, so the imgMd5 in the
        // message matches what the client downloads.
        imageMd5 = FileMd5Util.getFileMd5(png);
        server = new LocalServer(0, data);
        server.start();
        imageUrl = server.getBaseUrl() + "/pic.png";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported through the ConnectivityManager shadow before init, so any
        // connectivity check made while handling the message sees an active Wi-Fi connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PushManager.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void receive(int transType) {
        // Times are in whole seconds. The window runs from ten seconds ago to 100 seconds ahead,
        // so the content is inside it when checked, in line with the rule
        // PushContentCache.isContentValid is tested against.
        long now = System.currentTimeMillis() / 1000L;
        String content = "{\"localId\":\"9\",\"landUrl\":\"" + LAND_URL + "\",\"priTitle\":\"Title\",\"secTitle\":\"Text\","
                + "\"img\":\"" + imageUrl + "\",\"imgMd5\":\"" + imageMd5 + "\",\"transType\":" + transType
                + ",\"showStime\":" + (now - 10) + ",\"showEtime\":" + (now + 100) + "}";
        CustomMessage message = new CustomMessage();
        message.extra = "{\"pushContent\":" + com.alibaba.fastjson.JSON.toJSONString(content) + "}";
        new JGPushMessageReceiver().onMessage(app, message);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Each of up to 200 rounds advances the main looper by 100 ms of test time and sleeps 25
        // ms of real time. The wait therefore gives up after roughly 5 seconds of wall time and
        // leaves the caller's assertions to fail.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @Test
    public void notificationShowsTheDownloadedPicture() throws Exception {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receive(0);
        waitFor(() -> shadowOf(nm).size() > 0);

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout to reach the
        // picture view. A bitmap width of 40 matches the 40x20 image generated in setUp.
        ImageView image = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.hot_push_img);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void desktopPushOpensTheFlowPageWhichOpensTheUrl() throws Exception {
        // The only running process, this app's, is marked with background importance before a
        // transType 1 message arrives. That is the condition under which PushFlowActivity is
        // expected to start.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        receive(1);
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda stores it in the
        // one-element array to keep it for the assertions.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertNotNull(started[0]);
        assertEquals(PushFlowActivity.class.getName(), started[0].getComponent().getClassName());
        // resolveActivity finds the activity only if the test manifest declares it.
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(started[0], 0));
        PushFlowActivity flow = Robolectric.buildActivity(PushFlowActivity.class, started[0]).setup().get();
        assertEquals("Title", ((TextView) flow.findViewById(R.id.push_flow_title)).getText().toString());
        assertNotNull(((ImageView) flow.findViewById(R.id.push_flow_img)).getDrawable());
        // Shown once: the cache is cleared.
        assertNull(PreferenceUtils.getString(app, "pre_push_desktop", null));

        // Clicking open must start IntentHandlerActivity with the landUrl as data and finish the
        // flow page.
        flow.findViewById(R.id.push_flow_open).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.veltetor.push.IntentHandlerActivity", open.getComponent().getClassName());
        assertEquals(LAND_URL, open.getDataString());
        assertTrue(flow.isFinishing());
    }
}
