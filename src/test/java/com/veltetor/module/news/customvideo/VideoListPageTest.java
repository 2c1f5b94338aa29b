/*
 * Runs the video column inside the real BrowserActivity against a LocalServer, covering first
 * load, loading more, pull-to-refresh, inline play, full screen and back, the error row without a
 * network, and the mobile-data prompt. setUp serves one list response and one address response,
 * points ServerUrlConfig at the server and makes Wi-Fi the active network. It also registers the
 * clip address with ShadowMediaPlayer so the player can prepare it. Every wait goes through
 * waitFor, which sleeps, idles the main looper and lays out the window until a condition holds.
 * Rows are told apart by their adapter view types through rowsOfType.
 */
package com.veltetor.module.news.customvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.module.news.channel.ChannelItem;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.ServerUrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListPageTest {

    /**
     * Only registered with ShadowMediaPlayer and handed to the player through the address
     * response; the test never needs a server to answer it.
     */
    private static final String CLIP = "http://127.0.0.1:9/v1.mp4";
    private LocalServer server;
    private BrowserActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = Files.createTempDirectory("videopage").toFile();
        // The same two videos come back for every list request, so each further load or refresh
        // adds two more rows of type 100: 2, then 4, then 6.
        write(new File(data, "api/video/list"), "{\"errno\":0,\"data\":{\"mBackdata\":\"b2\",\"mVideoResBeenList\":["
                + "{\"mVideoId\":\"v1\",\"mVideoTitle\":\"First\",\"mVideoDuration\":\"90\",\"mVideoExtraBean\":\"x1\",\"mAuthor\":{\"mAuthorName\":\"A\"}},"
                + "{\"mVideoId\":\"v2\",\"mVideoTitle\":\"Second\",\"mVideoDuration\":\"30\",\"mVideoExtraBean\":\"x2\",\"mAuthor\":{\"mAuthorName\":\"B\"}}]}}");
        write(new File(data, "api/video/address"), "{\"errno\":0,\"data\":{\"cdnurl\":\"" + CLIP + "\"}}");
        server = new LocalServer(0, data);
        server.start();
        ServerUrlConfig.setDebugHost(app, server.getBaseUrl());
        network(ConnectivityManager.TYPE_WIFI);
        // MediaInfo gives the clip a duration of 60000 ms and no preparation delay, so playback
        // can start as soon as the player asks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void network(Integer type) {
        // A null type leaves no active network at all, which the first test uses at its end to
        // make the next page fail; any other type becomes a connected network of that type.
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Runs the page (server answers, posted work, a layout pass) until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms; unlike the other tests' waits, this one asserts the condition
        // at the end, so a timeout fails at the wait itself.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // Laying out after each idle lets the RecyclerView create and bind rows for adapter
            // changes, so getChildCount and getChildAt can see them.
            layout();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void layout() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 400);
    }

    /**
     * Counts adapter items rather than laid-out children, so rows scrolled out of view still
     * count.
     */
    private int rowsOfType(int type) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            count += list.getAdapter().getItemViewType(i) == type ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends a down, ten evenly spaced moves 10 ms apart and an up at 120 ms, all at x 100; from 50
     * to 500 the moves land at 95, 140 and so on up to 500.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The browser page shows the video column as the home tab's pager shows its page. */
    private VideoListFragment openColumn() throws InterruptedException {
        BrowserStartPresenter.setPrivacyAgreed(true);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        VideoListFragment column = VideoListFragment.newInstance(new ChannelItem("360kan", "视频", null));
        // commitNow attaches the fragment synchronously, so its views exist before findViewById
        // below.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.browser_home_content, column).commitNow();
        // Tells the fragment it is the page in view, as the home tab's pager would when its page
        // is selected.
        column.setUserVisibleHint(true);
        list = activity.findViewById(R.id.news_recycleview);
        // Waits for both videos of the first response and for at least one laid-out child, because
        // the steps that follow read children directly.
        waitFor(() -> rowsOfType(100) == 2 && list.getChildCount() > 0);
        return column;
    }

    @Test
    public void theVideoColumnLoadsRefreshesLoadsMorePlaysInlineAndFullScreenAndShowsItsError() throws Exception {
        VideoListFragment column = openColumn();
        assertEquals("First", ((TextView) list.getChildAt(0).findViewById(R.id.item_video_title)).getText().toString());

        // more: the list scrolled to its end asks for the next page
        list.scrollBy(0, 5000);
        // Four video rows means the second response was appended after the first two.
        waitFor(() -> rowsOfType(100) == 4);

        // refresh: pulled down from its top, newer videos go on top with the refresh button under them
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);      // the last load's message closes
        list.scrollToPosition(0);
        layout();
        // The drag starts at y 50 on the pull-to-refresh view and goes down to 500, only after the
        // list is back at its top.
        drag(activity.findViewById(R.id.video_pulltorefreshview), 50, 500);
        // Six video rows and exactly one row of type 96: the refresh added two more videos and a
        // single refresh button.
        waitFor(() -> rowsOfType(100) == 6 && rowsOfType(96) == 1);

        // inline play: a tap on a row's cover plays its address in the row
        list.scrollToPosition(0);
        layout();
        View firstRow = list.getChildAt(0);
        // On Wi-Fi the tap plays at once; the second test shows that on mobile data it asks first.
        firstRow.findViewById(R.id.item_video_view).performClick();
        ViewGroup container = firstRow.findViewById(R.id.item_video_container);
        // The player is added as the last child of the row's container, so only that child is
        // checked.
        waitFor(() -> container.getChildAt(container.getChildCount() - 1) instanceof StandardGSYVideoPlayer);
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) container.getChildAt(container.getChildCount() - 1);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // full screen through the browser page, back returns to the row
        ViewGroup full = activity.findViewById(R.id.activity_video_full_container);
        // The full-screen container stays hidden until full screen is entered.
        assertEquals(View.GONE, full.getVisibility());           // the page stays in sight
        player.getFullscreenButton().performClick();
        assertSame(full, player.getParent());
        assertEquals(View.VISIBLE, full.getVisibility());
        // Entering full screen makes the column itself the activity's video controller, which is
        // what routes the back key below.
        assertSame(column, activity.getVideoController());
        assertTrue(activity.getVideoController().isFullScreen());
        // onKeyDown returns true for back while in full screen: it consumes the key and moves the
        // player back into the row's container.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.getVideoController().isFullScreen());
        assertSame(container, player.getParent());
        assertEquals(View.GONE, full.getVisibility());

        // no network: the next page cannot load and the list ends with its error row
        network(null);
        // With no active network, scrolling past the end makes the next page's load fail; the wait
        // expects exactly one row of type 98.
        list.scrollBy(0, 50000);
        waitFor(() -> rowsOfType(98) == 1);
        // Scrolling the last item into view and laying out makes the error row a laid-out child,
        // so its text can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout();
        TextView error = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.txt_foot_error);
        assertEquals(activity.getString(R.string.news_list_load_error), error.getText().toString());
    }

    @Test
    public void onMobileDataATapAsksFirstAndPlaysOnlyOnceConfirmed() throws Exception {
        // Mobile data replaces setUp's Wi-Fi before the column opens.
        network(ConnectivityManager.TYPE_MOBILE);
        openColumn();
        View firstRow = list.getChildAt(0);
        ViewGroup container = firstRow.findViewById(R.id.item_video_container);
        firstRow.findViewById(R.id.item_video_view).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.btn_cancel).performClick();
        assertFalse(prompt.isShowing());
        // A second of main-looper time shows that cancelling starts no player later either.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(container.getChildAt(container.getChildCount() - 1) instanceof StandardGSYVideoPlayer);

        // A second tap asks again, so the earlier cancel was not remembered as a choice.
        firstRow.findViewById(R.id.item_video_view).performClick();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.confirm).performClick();
        waitFor(() -> container.getChildAt(container.getChildCount() - 1) instanceof StandardGSYVideoPlayer);
    }
}
