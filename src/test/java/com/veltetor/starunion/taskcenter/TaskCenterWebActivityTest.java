/*
 * Drives the task-centre screen and the download-to-earn screen under Robolectric and checks three
 * paths: the page address chosen on the debug screen, bridge calls from the page that start other
 * screens, and night mode reaching the download page's WebView. Bridge calls are fed straight into
 * the WebView as the JSON batch the page's script would send, and the reply is read back from the
 * WebView's queued messages. A screen started by a call is read from the starting activity's
 * shadow and then built by hand, because Robolectric records started intents without launching
 * them.
 */
package com.veltetor.starunion.taskcenter;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.BrowserActivity;
import com.veltetor.HomeUiManager;
import com.veltetor.R;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.jsbridge.JsBridgeConstants;
import com.veltetor.setting.config.UrlConfigActivity;
import com.veltetor.starunion.download.activities.StarDownloadActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.BaseUi;
import com.veltetor.webframe.Controller;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;
import com.veltetor.webview_checkmode.BrowserWebView;
import com.github.lzyzsd.jsbridge.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterWebActivityTest extends ServersOnThisMachine {

    /**
     * Compared as a whole string with the shadow's last loaded address, so scheme, host, port and
     * path must all match what the debug screen is given below.
     */
    private static final String PAGE = "http://127.0.0.1:9/taskcenter/index.html";
    private static final String APP_PAGE = "http://127.0.0.1:9/star/app.html";

    /**
     * The task centre as the task-centre link opens it, its page set on the debug screen; the page
     * asks for the download-to-earn screen.
     */
    @Test
    public void theTaskCentreShowsItsPageAndItsBridgeOpensDownloadToEarn() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // The preloader is given a different page, so the address check below can only pass when
        // the address saved on the debug screen is the one the task centre loads.
        H5Preloader.setTaskCenterUrl("http://127.0.0.1:9/taskcenter/served.html");
        UrlConfigActivity debug = Robolectric.buildActivity(UrlConfigActivity.class).setup().get();
        ((EditText) debug.findViewById(R.id.edt_host)).setText("127.0.0.1");
        ((EditText) debug.findViewById(R.id.edt_port)).setText("9");
        // The task-page box is ticked and the path typed before the save click, so every value is
        // in its field when the screen saves.
        debug.findViewById(R.id.cb_page_task).performClick();
        ((EditText) debug.findViewById(R.id.edt_task_center_path)).setText("/taskcenter/index.html");
        debug.findViewById(R.id.tv_save).performClick();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskCenterWebActivity.class);
        // Sets the fragment's deep-link flag; the third test starts the same activity without it.
        intent.putExtra(TaskCenterWebFragment.argKeyFromDeepLink, true);
        TaskCenterWebActivity activity = Robolectric.buildActivity(TaskCenterWebActivity.class, intent).setup().get();
        // Runs the posted main-thread work so the fragment is attached and its WebView has loaded
        // before they are looked up.
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        assertTrue(fragment instanceof TaskCenterWebFragment);
        BrowserBridgeWebView webView = findWebView(fragment.getView());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        webView.handleMessagesFromJs("[{\"callbackId\":\"cb_1\",\"data\":" + JSON.toJSONString(
                "{\"method\":\"jsx_goToStarDownload\",\"params\":\"{\\\"url\\\":\\\"" + APP_PAGE + "\\\"}\"}") + "}]");
        // The test takes the last queued message as the reply to cb_1 and reads the code field
        // from its JSON response data.
        List<Message> answers = webView.getStartupMessage();
        JSONObject answer = JSON.parseObject(answers.get(answers.size() - 1).getResponseData());
        assertEquals(JsBridgeConstants.CODE_OK, answer.getIntValue("code"));

        // getNextStartedActivity removes the recorded intent, and the download screen is built
        // from that same intent to check that it sets up its fragment.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDownloadActivity.class.getName(), download.getComponent().getClassName());
        StarDownloadActivity screen = Robolectric.buildActivity(StarDownloadActivity.class, download).setup().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.download_star_app_contrains));
    }

    /** Night mode turned on while the download-to-earn page is open draws the page dark. */
    @Test
    public void theDownloadToEarnPageTurnsDarkWhenNightModeIsTurnedOn() {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // Started from the application context, so the intent is read from the application's
        // shadow rather than an activity's.
        StarDownloadActivity.startStarAppActivity(RuntimeEnvironment.getApplication(), APP_PAGE, "", "");
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StarDownloadActivity screen = Robolectric.buildActivity(StarDownloadActivity.class, download).setup().get();
        BrowserWebView webView = findView(screen.findViewById(R.id.download_star_app_contrains), BrowserWebView.class);
        assertEquals(WebSettings.FORCE_DARK_OFF, webView.getSettings().getForceDark());

        // commit() writes synchronously and nothing idles the looper before the check, so the
        // WebView's force-dark setting must change while the commit runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("reader_mode_night_53", true).commit();
        assertEquals(WebSettings.FORCE_DARK_ON, webView.getSettings().getForceDark());
    }

    /** A task that stands for the task centre, clicked on the task page, shows the browser's task-centre tab. */
    @Test
    public void aTaskCentreTaskClickedOnThePageShowsTheTaskCentreTab() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        // The browser is built first so the intent the task page starts can be handed to it with
        // newIntent, as to a browser already running.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        TaskCenterWebActivity activity = Robolectric.buildActivity(TaskCenterWebActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        BrowserBridgeWebView webView = findWebView(activity.findViewById(R.id.frag_container));

        // The same three-level batch as in the first test, here calling jsx_onTaskClick with
        // params {"taskId":2}.
        webView.handleMessagesFromJs("[{\"callbackId\":\"cb_2\",\"data\":" + JSON.toJSONString(
                "{\"method\":\"jsx_onTaskClick\",\"params\":\"{\\\"taskId\\\":2}\"}") + "}]");
        List<Message> answers = webView.getStartupMessage();
        assertEquals(JsBridgeConstants.CODE_OK,
                JSON.parseObject(answers.get(answers.size() - 1).getResponseData()).getIntValue("code"));

        Intent toBrowser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), toBrowser.getComponent().getClassName());
        browser.newIntent(toBrowser);
        // Advances the main looper one second so delayed work started by the new intent runs
        // before the home tab is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HomeUiManager home = ((BaseUi) ((Controller) browser.get().mController).getUi()).getHomeUiManager();
        assertEquals(IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER, home.getChannelType());
    }

    private static BrowserBridgeWebView findWebView(android.view.View view) {
        return findView(view, BrowserBridgeWebView.class);
    }

    /**
     * Pre-order, depth-first search that tests the view itself before its children and returns the
     * first match, or null when nothing in the tree is of the type; for a container holding a
     * layout that holds the WebView, the container and layout fail isInstance and the WebView is
     * returned.
     */
    private static <T extends android.view.View> T findView(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
