package com.veltetor.module.novel;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserActivity;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.model.NovelsAccountModel;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;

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

    /** The novel site opened in a tab asks the browser for its reader's user. */
    @Test
    public void theNovelPageInATabGetsTheReadersUserFromTheBrowser() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        AccountPrefs.getInstance().logout();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:9/novel/index.html"))).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = browser.getCurrentWebView();
        NovelJsCallback reader = (NovelJsCallback) shadowOf(page).getJavascriptInterface(NovelJsCallback.NOVEL_CALL_BACK);

        assertFalse(JSON.parseObject(reader.getUserInfo()).getBooleanValue("ok"));

        NovelsAccountModel account = new NovelsAccountModel();
        account.token = "reader-token";
        account.ok = true;
        AccountPrefs.getInstance().saveNovelsAccount(account);
        assertTrue(JSON.parseObject(reader.getUserInfo()).getBooleanValue("ok"));
        assertEquals("reader-token", JSON.parseObject(reader.getUserInfo()).getString("token"));
    }
}
