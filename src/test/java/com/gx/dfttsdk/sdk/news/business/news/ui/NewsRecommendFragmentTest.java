/*
 * Exercises the news recommend page against a local HTTP server that serves files from a temporary
 * folder. While the folder is empty, the first request fails and the page shows its error view
 * inside fl_prom. After news.json is written, a tap on that view reloads the page and fills the
 * list. The SDK singleton is initialised and pointed at the server before the fragment is added,
 * because the first request happens without any further action once the fragment is attached. Both
 * waits combine main-looper idling with short sleeps so answers from other threads can arrive.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsRecommendFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started inside the test and stopped in tearDown, so it stops even when an assertion fails.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls at most 250 rounds of 20 ms, about five seconds, and returns silently on time-out. The
     * assertion that follows reports the failure.
     */
    private static void idleUntil(View prom, int visibility) throws InterruptedException {
        for (int i = 0; i < 250 && prom.getVisibility() != visibility; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The recommend page shows the error page when the news server fails, and a tap on it loads
     * the list again, now from the server's answer.
     */
    @Test
    public void errorPageThenRetryFillsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = tmp.newFolder("server");
        // The data folder is still empty, so the first request for news.json finds no file and
        // fails.
        server = new LocalServer(0, data);
        server.start();
        DFTTSdkNews.getInstance().init(app, new DFTTSdkNewsConfig());
        DFTTSdkNews.getInstance().getDfttSdkConfig().setNewsUrl(server.getBaseUrl() + "/news.json");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsRecommendFragment fragment = new NewsRecommendFragment();
        // commitNow attaches the fragment synchronously, so getView() below is already non-null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View prom = fragment.getView().findViewById(R.id.fl_prom);
        idleUntil(prom, View.VISIBLE);
        assertEquals(View.VISIBLE, prom.getVisibility());
        // The error page is the first child placed in fl_prom. The retry click goes to that child,
        // not to the container.
        View errorPage = ((ViewGroup) prom).getChildAt(0);
        TextView tryAgain = errorPage.findViewById(R.id.tv_tryagain);
        assertNotNull(tryAgain);
        assertEquals(app.getString(R.string.shdsn_request_error), tryAgain.getText().toString());

        // Written only after the failure was seen. The same URL now answers with two items, whose
        // topic becomes the title.
        FileOutputStream out = new FileOutputStream(new File(data, "news.json"));
        out.write(("{\"data\":[{\"rowkey\":\"k1\",\"topic\":\"First story\",\"url\":\"http://127.0.0.1/1\"},"
                + "{\"rowkey\":\"k2\",\"topic\":\"Second story\",\"url\":\"http://127.0.0.1/2\"}]}").getBytes("UTF-8"));
        out.close();
        errorPage.performClick();
        // Header views are subtracted so only news rows are counted. The loop waits until at least
        // two rows have arrived.
        ListView list = fragment.getScrollContainer();
        int headers = list.getHeaderViewsCount();
        for (int i = 0; i < 250 && list.getCount() - headers < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // A successful load hides the error container again.
        assertEquals(View.GONE, prom.getVisibility());
        assertEquals(2, list.getCount() - headers);
        // Items after the headers keep the server's order, and each item's topic is what getTitle
        // returns.
        assertEquals("First story", ((News) list.getItemAtPosition(headers)).getTitle());
        assertEquals("Second story", ((News) list.getItemAtPosition(headers + 1)).getTitle());
    }
}
