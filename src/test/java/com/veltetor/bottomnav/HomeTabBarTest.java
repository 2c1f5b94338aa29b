/*
 * Builds BrowserActivity once per test with the privacy agreement already given and finds the
 * bottom bar; the helpers tab and channel look up a tab by its jump type and the fragment
 * currently shown over the home page. One test clicks through the built-in tabs, a server-style
 * tab list, the back key, the menu tab and a web page; the other serves a tab list from a
 * LocalServer and waits for the app to pick it up on its own. The After method puts the built-in
 * list back, because tab lists are installed through a static manager.
 */
package com.veltetor.bottomnav;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserActivity;
import com.veltetor.BrowserDefaultData;
import com.veltetor.R;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.view.HomeTitleBarTest;
import com.veltetor.video.NewsSDKShortVideoFragment;
import com.veltetor.webframe.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's bottom bar shows the home tabs (the built-in tab list); each tab opens its
 * channel over the home page, the home tab brings the home page back, and a web page shows the
 * web bar instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabBarTest extends ServersOnThisMachine {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BrowserActivity activity;
    private ViewGroup bar;

    @Before
    public void setUp() {
        // Set before building so the activity is created with the agreement already given.
        BrowserStartPresenter.setPrivacyAgreed(true);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        bar = activity.findViewById(R.id.bottom_nav_bar_container);
    }

    /**
     * Scans the bar's direct children for a BottomNavBarItemView whose holder has the given
     * jumpType; null when none matches, which the tests use to tell that the home bar is gone.
     */
    private View tab(int jumpType) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof BottomNavBarItemView && ((BottomNavBarItemView) v).getViewHolder().jumpType == jumpType) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the fragment in home_channel_container only while that container is shown, so a
     * hidden container that still holds a fragment counts as no channel.
     */
    private Fragment channel() {
        View container = activity.findViewById(R.id.home_channel_container);
        return container.isShown()
                ? activity.getSupportFragmentManager().findFragmentById(R.id.home_channel_container) : null;
    }

    /**
     * BottomNavManager.updateModel is static, so a tab list installed by one test could reach the
     * next; parsing the built-in JSON again restores the default list.
     */
    @After
    public void builtInTabsAgain() {
        BottomNavManager.updateModel(JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class));
    }

    @Test
    public void eachHomeTabOpensItsChannel() {
        View home = activity.findViewById(R.id.browser_home_page);
        // The built-in tabs: home, video, small video and "mine" (the menu).
        assertEquals(4, bar.getChildCount());
        assertTrue(tab(IHomeNavTabType.NAVTAB_TYPE_NEWS).isShown());

        tab(IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO).performClick();
        // The short-video tab puts a NewsSDKShortVideoFragment into the channel container.
        assertTrue(channel() instanceof NewsSDKShortVideoFragment);
        // Its title bar hides the voice and scan marks, and their words with them.
        ViewGroup videoBar = channel().getView().findViewById(R.id.home_search_address_lay);
        assertTrue(HomeTitleBarTest.word(videoBar, R.id.urlbar_left).isShown());
        assertFalse(HomeTitleBarTest.word(videoBar, R.id.home_speech_icon).isShown());
        assertFalse(HomeTitleBarTest.word(videoBar, R.id.qr_scan_img).isShown());
        assertFalse(home.isShown());
        // Selection shows on each tab's bottom_tv, and only the clicked tab has it.
        assertTrue(tab(IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO).findViewById(R.id.bottom_tv).isSelected());
        assertFalse(tab(IHomeNavTabType.NAVTAB_TYPE_NEWS).findViewById(R.id.bottom_tv).isSelected());

        tab(IHomeNavTabType.NAVTAB_TYPE_SDK_SMALLVIDEO).performClick();
        assertNotNull(channel());
        // Another channel replaces the short-video fragment in the same container.
        assertFalse(channel() instanceof NewsSDKShortVideoFragment);

        // A tab list from the server that names the task centre rebuilds the bar.
        BottomBarModel model = JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class);
        model.data.add(JSON.parseObject("{\"jumpType\":11,\"text\":\"task\"}", BottomBarModel.BottomItemData.class));
        // updateModel rebuilds the bar's children, so tab() must be called again afterwards rather
        // than holding an earlier view.
        BottomNavManager.updateModel(model);
        tab(IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER).performClick();
        assertTrue(channel() instanceof TaskCenterWebFragment);

        // Over a channel the home tab brings the home page back; on the home page it opens the news.
        tab(IHomeNavTabType.NAVTAB_TYPE_NEWS).performClick();
        assertTrue(home.isShown());
        assertEquals(null, channel());
        tab(IHomeNavTabType.NAVTAB_TYPE_NEWS).performClick();
        assertNotNull(channel());
        assertFalse(home.isShown());
        // Back is sent as a full down and up pair, and it closes the channel so the home page
        // shows again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isShown());

        // "Mine" opens the browser menu.
        tab(IHomeNavTabType.NAVTAB_TYPE_MENU).performClick();
        // menu_night_mode is found through the activity, so the opened menu is part of its view
        // tree.
        assertTrue(activity.findViewById(R.id.menu_night_mode).isShown());

        // A web page shows the web bar.
        Controller controller = (Controller) activity.mController;
        // The page does not need to load; once the tab is asked for the URL, the bar no longer
        // holds a home tab, so tab() returns null.
        controller.loadUrlInTab(controller.getCurrentTab(), "http://127.0.0.1:1/page");
        assertEquals(null, tab(IHomeNavTabType.NAVTAB_TYPE_NEWS));
    }

    @Test
    public void theServersTabListRebuildsTheBarAtTheDelayedStart() throws Exception {
        File data = tmp.newFolder("server");
        new File(data, "api").mkdirs();
        BottomBarModel model = JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class);
        model.version = "server-2";
        model.data.add(JSON.parseObject("{\"jumpType\":11,\"text\":\"task\"}", BottomBarModel.BottomItemData.class));
        Files.write(new File(data, "api/bottomBar").toPath(), JSON.toJSONString(model).getBytes("UTF-8"));
        LocalServer server = new LocalServer(0, data);
        server.start();
        try {
            ServerUrlConfig.setDebugHost(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            // idleFor moves the paused main-looper clock forward by 100 ms so delayed tasks come
            // due, while the sleep gives other threads real time; at most 100 rounds.
            for (int i = 0; i < 100 && tab(IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            tab(IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER).performClick();
            assertTrue(channel() instanceof TaskCenterWebFragment);
        } finally {
            server.stop();
        }
    }
}
