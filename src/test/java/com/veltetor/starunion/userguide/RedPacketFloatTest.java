/*
 * Checks that star switches served from a local server make the browser home page offer the
 * red-packet float, and that the float's close button hides it. The setup writes a starSwitch
 * answer with the master and float switches on and interval 0. It also writes an 80 by 80 PNG that
 * the answer's imgUrl points at, both under a temp directory the server serves.
 */
package com.veltetor.starunion.userguide;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketFloatTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        File data = Files.createTempDirectory("starswitch").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        File api = new File(data, "api");
        api.mkdirs();
        // jumpUrl and imgUrl are built from the running server's base URL, so the image request
        // resolves to the PNG file written below.
        Files.write(new File(api, "starSwitch").toPath(), ("{\"stat\":1,\"data\":{\"masterSwitch\":{\"status\":1},"
                + "\"floatWindowSwitch\":{\"status\":1,\"interval\":0,\"jumpUrl\":\"" + server.getBaseUrl()
                + "/redpacket.html\",\"imgUrl\":\"" + server.getBaseUrl() + "/img/redpacket.png\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        File img = new File(data, "img");
        img.mkdirs();
        // A solid-colour bitmap compressed to PNG gives the image request real image bytes to
        // fetch.
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFE53935);
        try (FileOutputStream out = new FileOutputStream(new File(img, "redpacket.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BrowserStartPresenter.setPrivacyAgreed(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStarSwitchesOfferTheFloatOnTheHomePageAndItsCrossClosesIt() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View container = null;
        // Polls for up to 300 rounds of 20 ms, about six seconds, and stops once the container is
        // visible. The container is looked up again each round because it may not exist until the
        // switch answer has been handled.
        for (int i = 0; i < 300 && (container == null || container.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            container = browser.findViewById(R.id.star_red_package_container);
        }
        assertNotNull("the float was not offered", container);
        assertEquals(View.VISIBLE, container.getVisibility());

        // The close click is checked without idling the looper, so the container must be hidden at
        // once.
        container.findViewById(R.id.star_red_package_delete).performClick();
        assertEquals(View.GONE, container.getVisibility());
    }
}
