/*
 * Adds a novel tab to the bottom bar, taps it, and checks that the tab's WebView loads the novel
 * page set through H5Preloader rather than the tab item's own url. It then calls the page's
 * JavaScript bridge directly. The reader account comes from AccountPrefs: it is logged out first
 * and saved later, so the ok flag in getUserInfo flips from false to true. A later page start on
 * another host must flip it back. The bottom bar model is set through a static call, so the After
 * method restores the built-in tabs for later tests.
 */
package com.veltetor.module.novel;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserActivity;
import com.veltetor.BrowserDefaultData;
import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.model.NovelsAccountModel;
import com.veltetor.bottomnav.BottomNavBarItemView;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NovelReaderCallbackTest extends ServersOnThisMachine {

    private static final String NOVEL_PAGE = "http://127.0.0.1:9/novel/index.html";

    @After
    public void builtInTabsAgain() {
        BottomNavManager.updateModel(JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class));
    }

    /** The novel tab opens the novel page the star switches give; the page asks the browser for its reader. */
    @Test
    public void theNovelTabsPageGetsTheReadersUserFromTheBrowser() {
        // The logout and the novel url are set before the browser is built, so the activity starts
        // with no reader and with this page.
        BrowserStartPresenter.setPrivacyAgreed(true);
        AccountPrefs.getInstance().logout();
        H5Preloader.setNovelUrl(NOVEL_PAGE);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        BottomBarModel model = JSON.parseObject(BrowserDefaultData.getChannelTabsJson(), BottomBarModel.class);
        model.data.add(JSON.parseObject("{\"jumpType\":7,\"text\":\"novel\",\"url\":\"http://127.0.0.1:9/tab\"}",
                BottomBarModel.BottomItemData.class));
        BottomNavManager.updateModel(model);
        ViewGroup bar = browser.findViewById(R.id.bottom_nav_bar_container);
        // Every bar item whose holder has the novel jump type is clicked; children that are not
        // bar items are skipped by the instanceof check.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            if (tab instanceof BottomNavBarItemView
                    && ((BottomNavBarItemView) tab).getViewHolder().jumpType == IHomeNavTabType.NAVTAB_TYPE_NOVEL) {
                tab.performClick();
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = browser.getCurrentWebView();
        // The tab item's own url differs from NOVEL_PAGE, so a match shows the page came from the
        // preloader setting.
        assertEquals(NOVEL_PAGE, shadowOf(page).getLastLoadedUrl());
        // The client is told of the page start by hand before the bridge is fetched under
        // NOVEL_CALL_BACK.
        shadowOf(page).getWebViewClient().onPageStarted(page, NOVEL_PAGE, null);
        NovelJsCallback reader = (NovelJsCallback) shadowOf(page).getJavascriptInterface(NovelJsCallback.NOVEL_CALL_BACK);

        // With no account saved, ok is false.
        assertFalse(JSON.parseObject(reader.getUserInfo()).getBooleanValue("ok"));

        NovelsAccountModel account = new NovelsAccountModel();
        account.token = "reader-token";
        account.ok = true;
        // The account is saved after the bridge was fetched and its next answer changes, so
        // getUserInfo reads the stored account on each call.
        AccountPrefs.getInstance().saveNovelsAccount(account);
        assertTrue(JSON.parseObject(reader.getUserInfo()).getBooleanValue("ok"));
        assertEquals("reader-token", JSON.parseObject(reader.getUserInfo()).getString("token"));

        // Another site opened in the same tab is not told the reader's account.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://elsewhere.example/page", null);
        assertFalse(JSON.parseObject(reader.getUserInfo()).getBooleanValue("ok"));
    }
}
