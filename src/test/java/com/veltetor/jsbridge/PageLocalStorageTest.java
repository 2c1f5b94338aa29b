/*
 * Adds an extra item to the built-in bottom-bar tabs and clicks the task-centre tab of the browser
 * activity to reach the bridge web view of TaskCenterWebFragment. It then sends that page get and
 * put calls for another page's localStorage. Each call makes the bridge's localStorageProvider
 * load the other page in a hidden web view, whose client events and NovelJsCallback object the
 * test fires by hand. The answers are read from the page's queued bridge messages, and the tab
 * model is restored after the test.
 */
package com.veltetor.jsbridge;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.BrowserActivity;
import com.veltetor.BrowserDefaultData;
import com.veltetor.R;
import com.veltetor.bottomnav.BottomNavBarItemView;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.module.novel.NovelJsCallback;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;
import com.github.lzyzsd.jsbridge.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageLocalStorageTest extends ServersOnThisMachine {

    private static final String SHELF_PAGE = "http://127.0.0.1:9/novel/shelf.html";

    /**
     * BottomNavManager's model outlives the test, so the built-in tabs are put back to keep the
     * extra item out of later tests.
     */
    @After
    public void builtInTabsAgain() {
        BottomNavManager.updateModel(JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class));
    }

    /**
     * The task-centre tab's page reads and writes another page's localStorage: the browser opens
     * that page in a hidden web view, which hands the value back through the reader callback.
     */
    @Test
    public void theTaskCentresPageReadsAndWritesAnotherPagesLocalStorage() {
        // The extra item is appended to the built-in tab list, and updateModel makes the bar show
        // it.
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        BottomBarModel model = JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class);
        model.data.add(JSON.parseObject("{\"jumpType\":11,\"text\":\"task\"}", BottomBarModel.BottomItemData.class));
        BottomNavManager.updateModel(model);
        ViewGroup bar = browser.findViewById(R.id.bottom_nav_bar_container);
        // Every bar item of the task-centre type is clicked, which puts TaskCenterWebFragment into
        // the home channel container.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            if (tab instanceof BottomNavBarItemView
                    && ((BottomNavBarItemView) tab).getViewHolder().jumpType == IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER) {
                tab.performClick();
            }
        }
        TaskCenterWebFragment taskCentre = (TaskCenterWebFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.home_channel_container);
        BrowserBridgeWebView page = ((BaseBridgeWebViewFragment) taskCentre).getWebView();

        // The get call creates the hidden web view, so the provider's webView field is read only
        // after it.
        call(page, JsBridgeConstants.JSX_LOCALSTORAGE_PROVIDER_GET, "{\"localStorageUrl\":\"" + SHELF_PAGE + "\",\"localStorageItemName\":\"mybooks\"}");
        WebView hidden = ((BaseJsBridge) taskCentre.jsBridge.bridgeHandler).localStorageProvider.webView;
        assertEquals(SHELF_PAGE, shadowOf(hidden).getLastLoadedUrl());
        // Full progress starts the read on the hidden page; a simulated second lets the posted
        // script run.
        shadowOf(hidden).getWebChromeClient().onProgressChanged(hidden, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(hidden).getLastEvaluatedJavascript().contains("localStorage.getItem(\"mybooks\")"));
        // The test plays the hidden page's script by handing the stored value back through the
        // callback object, which then answers the task-centre page.
        NovelJsCallback shelfPage = (NovelJsCallback) shadowOf(hidden).getJavascriptInterface(NovelJsCallback.NOVEL_CALL_BACK);
        shelfPage.getInfoFromLocalStorage("[{\"id\":\"b1\"}]");
        ShadowLooper.idleMainLooper();
        JSONObject answer = lastAnswer(page);
        assertEquals(JsBridgeConstants.CODE_OK, answer.getIntValue("code"));
        assertEquals("[{\"id\":\"b1\"}]", answer.getJSONObject("data").getString("localStorageData"));

        // The put call may create a new hidden web view, so the field is read again.
        call(page, JsBridgeConstants.JSX_LOCALSTORAGE_PROVIDER_PUT,
                "{\"localStorageUrl\":\"" + SHELF_PAGE + "\",\"localStorageItemName\":\"mybooks\",\"localStorageData\":\"[]\"}");
        hidden = ((BaseJsBridge) taskCentre.jsBridge.bridgeHandler).localStorageProvider.webView;
        // The number of queued answers is noted before the put completes.
        int answers = page.getStartupMessage().size();
        // For a put, the write starts when the page finishes, not at a progress event.
        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, SHELF_PAGE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(hidden).getLastEvaluatedJavascript().contains("localStorage.setItem(\"mybooks\",JSON.stringify([]))"));
        ((NovelJsCallback) shadowOf(hidden).getJavascriptInterface(NovelJsCallback.NOVEL_CALL_BACK)).setInfo2LocalStorage();
        ShadowLooper.idleMainLooper();
        // The write's completion callback adds exactly one answer.
        assertEquals(answers + 1, page.getStartupMessage().size());
        assertEquals(JsBridgeConstants.CODE_OK, lastAnswer(page).getIntValue("code"));
    }

    /**
     * The callback id is built from the method name, and the message is JSON-encoded again into
     * the data string, as the page script sends it.
     */
    private static void call(BrowserBridgeWebView page, String method, String params) {
        JSONObject message = new JSONObject();
        message.put(JsBridgeConstants.KEY_METHOD, method);
        message.put(JsBridgeConstants.KEY_PARAMS, params);
        page.handleMessagesFromJs("[{\"callbackId\":\"cb_" + method + "\",\"data\":"
                + JSON.toJSONString(message.toJSONString()) + "}]");
    }

    /**
     * Takes the newest queued response; it throws when nothing is queued yet.
     */
    private static JSONObject lastAnswer(BrowserBridgeWebView page) {
        List<Message> answers = page.getStartupMessage();
        return JSON.parseObject(answers.get(answers.size() - 1).getResponseData());
    }
}
