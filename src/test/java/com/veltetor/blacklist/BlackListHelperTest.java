/*
 * Tests BlackListHelper's URL check against a LocalServer that serves query_mobile.php from a
 * temporary folder. setUp clears the singleton, starts the server and swaps OkGo's client for one
 * whose interceptor records each request's url parameter and sends the request to the local host
 * and port; tearDown restores the old client and clears the singleton again, so no test sees
 * another test's helper or client. Each test writes the server's answer with answer, calls
 * checkUrl and waits for the listener's callbacks, which are gathered in events in the order they
 * arrive.
 */
package com.veltetor.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BlackListHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;
    private File data;
    private final List<String> events = new ArrayList<String>();
    /**
     * Each url query parameter seen by the interceptor, one entry per request.
     */
    private final List<String> queried = new ArrayList<String>();

    /**
     * Turns each callback into a string in events, so a test can assert both which callbacks ran
     * and their order.
     */
    private final BlackListHelper.OnResponseListener listener = new BlackListHelper.OnResponseListener() {
        @Override
        public void onHandleBlacklist() {
            events.add("blacklist");
        }

        @Override
        public void onHandleAddUrlToMap(String url) {
            events.add("add " + url);
        }

        @Override
        public void onHandleRemoveUrlFromMap(String url) {
            events.add("remove " + url);
        }
    };

    private OkHttpClient previousClient;

    @Before
    public void setUp() throws Exception {
        BlackListHelper.clearInstance();
        data = tmp.newFolder("server");
        server = new LocalServer(0, data);
        server.start();
        // Kept so tearDown can restore it; OkGo's instance is shared by the whole process and
        // would otherwise keep pointing at a stopped server.
        previousClient = OkGo.getInstance().getOkHttpClient();
        final HttpUrl local = HttpUrl.get(server.getBaseUrl());
        // Every request goes to the local server, keeping its path and query.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                // Recorded before the rewrite; a request with no url parameter adds null.
                queried.add(request.url().queryParameter("url"));
                // Only scheme, host and port change, so the request's own path decides which file
                // in the server's folder answers it.
                HttpUrl url = request.url().newBuilder().scheme("http").host(local.host()).port(local.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build());
    }

    @After
    public void tearDown() {
        OkGo.getInstance().setOkHttpClient(previousClient);
        server.stop();
        BlackListHelper.clearInstance();
    }

    /**
     * Replaces the server's answer; it takes effect for the next request, which is why tests call
     * it before checkUrl.
     */
    private void answer(String json) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(data, "query_mobile.php"));
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about five seconds, running main-looper work each
     * time; it returns early once count events are in and never fails by itself, leaving that to
     * the asserts.
     */
    private void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aBlacklistedAnswerAddsTheRawUrlAndTellsTheListener() throws Exception {
        answer("{\"status\":true}");
        BlackListHelper helper = BlackListHelper.getInstance();
        helper.setOnResponseListener(listener);
        // The URL contains a raw space.
        helper.checkUrl("http://bad.example/a b");
        waitForEvents(2);
        assertEquals("add http://bad.example/a b", events.get(0));
        assertEquals("blacklist", events.get(1));
        assertEquals(1, queried.size());
        // The listener and the map get the raw URL, while the value sent to the server differs
        // from it.
        assertFalse("the query carries the encoded url", queried.get(0).contains(" "));
        // one trailing character of difference still matches
        assertTrue(BlackListHelper.isBlacklisted("http://bad.example/a b"));
        // An extra trailing slash still matches.
        assertTrue(BlackListHelper.isBlacklisted("http://bad.example/a b/"));
        // A shorter prefix of a listed URL does not match.
        assertFalse(BlackListHelper.isBlacklisted("http://bad.example/"));
        // The empty string is not blacklisted, even with an entry present.
        assertFalse(BlackListHelper.isBlacklisted(""));
    }

    @Test
    public void cleanAnswersKeepTheUrlAndFailuresWithdrawIt() throws Exception {
        BlackListHelper helper = BlackListHelper.getInstance();
        helper.setOnResponseListener(listener);
        answer("{\"status\":false}");
        helper.checkUrl("http://ok.example/");
        waitForEvents(2);
        // A false status still reports the URL as added, the second of the two awaited events, yet
        // isBlacklisted stays false for it, so being added to the map is not the same as being
        // listed.
        assertEquals("add http://ok.example/", events.get(1));
        assertFalse(BlackListHelper.isBlacklisted("http://ok.example/"));

        // With the file gone the server has no answer for the query, and the helper withdraws the
        // URL it had added.
        new File(data, "query_mobile.php").delete(); // 404
        helper.checkUrl("http://gone.example/");
        waitForEvents(4);
        assertEquals("remove http://gone.example/", events.get(3));

        helper.checkUrl("");
        // Checked straight away without waiting: an empty URL adds no event at call time.
        assertEquals(4, events.size());
    }
}
