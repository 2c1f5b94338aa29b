/*
 * Exercises the video feed's network loading, ad-row insertion and saved-list cache against a
 * LocalServer that serves JSON files from a temporary directory. setUp points ServerUrlConfig's
 * debug host at the server and clears the ad cache, so each test starts without ad state. serve
 * writes a response body under a request path. Requests report through Capture callbacks. waitFor
 * alternates sleeping with idling the main looper until onFinish marks a capture done, so
 * callbacks posted to the main thread get to run.
 */
package com.veltetor.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.HttpCallback;
import com.veltetor.adhome.AdCacheManager;
import com.veltetor.adhome.AdExposureReporter;
import com.veltetor.adhome.AdManager;
import com.veltetor.adhome.model.wrapper.NewsAdWrapper;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.NewsDataCacheDao;
import com.veltetor.module.news.customvideo.VideoHistory;
import com.veltetor.module.news.customvideo.mdoel.VideoAddressBean;
import com.veltetor.module.news.customvideo.mdoel.VideoListBean;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.utils.VideoApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListLoadTest {
    /**
     * Started for each test in setUp and stopped in tearDown, so no server outlives its test.
     */
    private LocalServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        // A fresh temporary directory per test, so files served for one test never answer another
        // test's requests.
        data = Files.createTempDirectory("videolist").toFile();
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.initEnvironment(app);
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        // Clearing the shared singleton drops ad positions that an earlier test set with
        // setAdState.
        AdCacheManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String path, String json) throws Exception {
        File file = new File(data, path);
        // mkdirs creates the folders of nested paths such as api/video/list, since the path given
        // to serve doubles as the request path the server answers.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Subclassed with the body type, so the JSON callback knows what to parse into. */
    abstract static class Capture<T> extends HttpCallback<T> {
        /**
         * Volatile because the callback may write these on another thread while waitFor reads them
         * on the test thread.
         */
        volatile T body;
        volatile boolean done;

        @Override
        public void onSuccess(Response<T> response) {
            // body stays null when a request fails, so the assertions after waitFor then fail on
            // it instead of hanging.
            body = response.body();
        }

        @Override
        public void onFinish() {
            // onFinish sets done whether the request succeeded or failed, which ends waitFor
            // either way.
            done = true;
        }
    }

    private static void waitFor(Capture<?> c) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; on a timeout it returns quietly and the
        // assertions that follow report the failure.
        for (int i = 0; i < 250 && !c.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void videoPageAndPlayAddressComeFromTheServer() throws Exception {
        serve("api/video/list", "{\"errno\":0,\"data\":{\"mBackdata\":\"b2\",\"mVideoResBeenList\":["
                + "{\"mVideoId\":\"v1\",\"mVideoTitle\":\"First\",\"mVideoDuration\":\"90\",\"mVideoExtraBean\":\"x1\"},"
                + "{\"mVideoId\":\"v2\",\"mVideoTitle\":\"Second\",\"mVideoDuration\":\"30\",\"mVideoExtraBean\":\"x2\"}]}}");
        serve("api/video/address", "{\"errno\":0,\"data\":{\"cdnurl\":\"http://127.0.0.1/v1.mp4\"}}");

        Capture<VideoListBean> list = new Capture<VideoListBean>() { };
        // a request under way blocks further loads until it finishes
        assertFalse(NewsManager.loadVideoList(VideoApi.DEFAULT_VIDEO_URL, 24, "1", "normal", list));
        waitFor(list);
        assertEquals(0, list.body.errno);
        assertEquals("b2", list.body.data.mBackdata);
        assertEquals(2, list.body.data.mVideoResBeenList.size());
        assertEquals("First", list.body.data.mVideoResBeenList.get(0).mVideoTitle);

        Capture<VideoAddressBean> address = new Capture<VideoAddressBean>() { };
        VideoResBean first = list.body.data.mVideoResBeenList.get(0);
        // The address request takes the id and extra value of the first row parsed from the list
        // response, so it only works after the list step succeeded.
        NewsManager.loadVideoAddress(first.mVideoId, first.mVideoExtraBean, address);
        waitFor(address);
        assertEquals("http://127.0.0.1/v1.mp4", address.body.data.cdnurl);
    }

    @Test
    public void adRowsGoOnlyWhereTheFeedAsksAndStayEmptyWithoutFill() {
        // Two empty rows; with no setAdState yet, getAds for the channel yields no positions, and
        // insertAds hands back the very same list object.
        List<VideoResBean> videos = new ArrayList<>(Arrays.asList(new VideoResBean(), new VideoResBean()));

        // no ad positions from the feed: the list is returned as it is
        assertSame(videos, AdExposureReporter.insertAds(videos, 0, AdCacheManager.getInstance().getAds("360kan")));

        // Positions 5, 1, 1 against a two-row list: 5 lies past the end and the repeated 1 adds a
        // single row, so 2 videos plus 1 ad gives 3.
        AdCacheManager.getInstance().setAdState(1, new NewsAdWrapper(Arrays.asList(5, 1, 1)));
        List<VideoResBean> withAds = AdExposureReporter.insertAds(videos, 0,
                AdCacheManager.getInstance().getAds("360kan"));
        assertEquals(3, withAds.size());            // position 5 is past the end, 1 counted once
        // The inserted row sits at index 1 and carries item mode type 97, while the input list
        // keeps its two rows because insertAds built a new list.
        assertEquals(97, withAds.get(1).mItemModeType);
        assertEquals(2, videos.size());              // the caller's list is left alone

        // the stand-in SDKs serve nothing: the ad row gets no ad
        assertNull(AdManager.getInstance().getAdData("7999", 0, "7999"));
    }

    @Test
    public void savedVideosOpenTheListNextTimeAndReplaceOlderOnes() {
        VideoResBean old = new VideoResBean();
        old.mVideoTitle = "Old";
        // The first save, which the second save must replace.
        VideoHistory.saveVideos(Arrays.asList(old));

        VideoResBean video = new VideoResBean();
        video.mVideoTitle = "New";
        video.mItemModeType = 100;
        video.showLoading = true;
        VideoHistory.saveVideos(Arrays.asList(video));

        // Calls loadInBackground directly on the test thread, reading the cache synchronously
        // without a loader manager.
        List<VideoResBean> cached = new NewsDataCacheDao.VideoCacheLoader(RuntimeEnvironment.getApplication())
                .loadInBackground();
        assertEquals(1, cached.size());
        assertEquals("New", cached.get(0).mVideoTitle);
        assertEquals(100, cached.get(0).mItemModeType);
        // showLoading was saved as true and comes back false, while the title and item mode type
        // survive.
        assertFalse(cached.get(0).showLoading);      // play state is not cached
    }
}
