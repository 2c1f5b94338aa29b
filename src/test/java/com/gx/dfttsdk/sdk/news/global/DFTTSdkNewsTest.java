/*
 * Checks the news SDK's init callbacks and user storage in one sequence on the same singleton. A
 * listener records each success or error in a list, and waitFor idles the main looper until an
 * event arrives. The list is cleared before each later init, so every step sees only its own
 * report. The default config succeeds. A config pointed at an empty local server folder fails, and
 * the same config succeeds once a ts file holding the current time exists.
 */
package com.gx.dfttsdk.sdk.news.global;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.common.utils.SharedPrefUtils;
import com.gx.dfttsdk.sdk.news.global.listener.OnDFTTInitListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DFTTSdkNewsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Gives up after 250 rounds of 20 ms without failing. The equality checks that follow catch a
     * missing or extra event.
     */
    private static void waitFor(List<String> events, int size) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * init reports its time-stamp request to the init listeners (late listeners get the result
     * replayed), the user setters store the user, and a failed time-stamp request reports an
     * error while a served one succeeds.
     */
    @Test
    public void initReportsResultToListenersAndStoresUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        OnDFTTInitListener listener = new OnDFTTInitListener() {
            @Override
            public void onDFTTInitSuccess() {
                events.add("success");
            }

            @Override
            public void onDFTTInitError() {
                events.add("error");
            }
        };
        DFTTSdkNews sdk = DFTTSdkNews.getInstance();
        // Registered before init, so this first report arrives as an ordinary callback rather than
        // a replay.
        sdk.registerDFTTInitListener(listener);
        sdk.init(app, new DFTTSdkNewsConfig());
        waitFor(events, 1);
        assertEquals(Arrays.asList("success"), events);

        // The setters chain. setUserName fills both the name and the nickname of the stored user.
        sdk.setUserId("u-1").setUserName("Ann");
        User user = SharedPrefUtils.getUser(app);
        assertEquals("u-1", user.getUserId());
        assertEquals("Ann", user.getName());
        assertEquals("Ann", user.getNickName());

        File data = tmp.newFolder("server");
        server = new LocalServer(0, data);
        server.start();
        DFTTSdkNewsConfig broken = new DFTTSdkNewsConfig();
        // No ts file exists yet, so the server has nothing to answer with and init reports an
        // error.
        broken.setTsUrl(server.getBaseUrl() + "/ts");
        events.clear();
        sdk.init(app, broken);
        waitFor(events, 1);
        assertEquals(Arrays.asList("error"), events);

        FileOutputStream out = new FileOutputStream(new File(data, "ts"));
        // The body is the current time in milliseconds, which makes the next init on the same
        // config succeed.
        out.write(String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
        out.close();
        events.clear();
        sdk.init(app, broken);
        waitFor(events, 1);
        assertEquals(Arrays.asList("success"), events);
        // Unregistering stops this listener from collecting events in later tests that share the
        // singleton.
        sdk.unRegisterDFTTInitListener(listener);
    }
}
