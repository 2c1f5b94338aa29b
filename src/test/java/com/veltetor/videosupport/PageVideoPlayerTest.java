/*
 * Follows a video handed over by the page's script through VideoBridge into
 * VideoPlayerForBrowserActivity under Robolectric. Network changes are simulated by setting the
 * active network and broadcasting CONNECTIVITY_ACTION. The first test walks through playing,
 * pausing when the network goes, the mobile-data prompt, retry, closing at the end, and
 * unregistering from NetBroadcastReceiver. The second checks that a video without an address calls
 * the page's error script, and that a repeat within five seconds is dropped.
 */
package com.veltetor.videosupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.norrario.player.NetBroadcastReceiver;
import com.norrario.player.R;
import com.shuyu.gsyvideoplayer.video.GSYVideoPlayer;
import com.veltetor.BrowserActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PageVideoPlayerTest extends ServersOnThisMachine {

    /**
     * Points at port 9, where the base class also sends servers, and ShadowMediaPlayer is given
     * media info for this source.
     */
    private static final String VIDEO = "http://127.0.0.1:9/clip.mp4";

    /**
     * Sets the active network to a connected one of the given type, or to none when type is null.
     * It then sends the connectivity broadcast and idles the looper so receivers react before the
     * caller's next check.
     */
    private static void network(Integer type) {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPageVideoPlaysInThePlayerThatFollowsTheNetworkAndClosesAtTheEnd() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The bridge is fetched as the JavaScript interface registered under videoBridgeName on
        // the current tab's web view.
        VideoBridge bridge = (VideoBridge) shadowOf(((Controller) browser.mController).getCurrentTab().getWebView())
                .getJavascriptInterface(VideoBridge.videoBridgeName);

        // the page's video script hands the video over
        bridge.openPlayVideo("{\"title\":\"Clip\",\"weburl\":\"http://127.0.0.1:9/page\",\"typeinfo\":\"1\","
                + "\"data\":{\"normal\":[{\"url\":\"" + VIDEO + "\",\"lenght\":\"1\"}]}}");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoPlayerForBrowserActivity.class.getName(), started.getComponent().getClassName());

        // Registers a 1000 ms clip for VIDEO with ShadowMediaPlayer. The later two seconds of
        // looper time therefore run past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Wi-Fi is set before the screen is built. The later change to mobile data is what brings
        // up the prompt.
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<VideoPlayerForBrowserActivity> screen =
                Robolectric.buildActivity(VideoPlayerForBrowserActivity.class, started).setup();
        VideoPlayerForBrowserActivity player = screen.get();
        ShadowLooper.idleMainLooper();
        GSYVideoPlayer video = player.findViewById(R.id.surface_view);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
        assertNull(player.findViewById(R.id.net_error_again));      // no error, no retry button

        // the network goes: playback pauses behind the error view
        network(null);
        // With no active network, playback must be paused and the retry button shown.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, video.getCurrentState());
        View retry = player.findViewById(R.id.net_error_again);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // mobile data comes back: the player asks before going on, retry takes the error away
        network(ConnectivityManager.TYPE_MOBILE);
        // The prompt is taken as the latest alert dialog, the one shown after mobile data came
        // back.
        AlertDialog mobilePrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(mobilePrompt.isShowing());
        // Retry is clicked while the prompt is still open. The error view must be removed, and
        // playing is only checked after the positive button.
        retry.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(player.findViewById(R.id.net_error_again));
        mobilePrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(mobilePrompt.isShowing());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());

        // played to the end, the player closes
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After two seconds of looper time past the 1000 ms clip, the screen must be finishing.
        assertTrue(player.isFinishing());
        // NetBroadcastReceiver.mListeners is static and outlives the screen, so destroying the
        // screen must take the player out of it.
        screen.pause().stop().destroy();
        assertFalse(NetBroadcastReceiver.mListeners.contains(player));
    }

    @Test
    public void aPageVideoWithoutAnAddressIsReportedBackToThePageAndARepeatWithinFiveSecondsIsDropped() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        android.webkit.WebView page = ((Controller) browser.mController).getCurrentTab().getWebView();
        VideoBridge bridge = (VideoBridge) shadowOf(page).getJavascriptInterface(VideoBridge.videoBridgeName);

        // With an empty normal list, the bridge must load playError into the page and start no
        // player.
        bridge.openPlayVideo("{\"title\":\"Clip\",\"data\":{\"normal\":[]}}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:_g_common_js.playError();", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(browser).getNextStartedActivity());

        // Loading about:blank resets the last loaded URL, so the next check shows whether anything
        // new was loaded.
        page.loadUrl("about:blank");
        // This second hand-over comes within five seconds of the first. Although it has a URL, it
        // must be dropped, with no script loaded and no activity started.
        bridge.openPlayVideo("{\"title\":\"Clip\",\"data\":{\"normal\":[{\"url\":\"" + VIDEO + "\"}]}}");
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }
}
