/*
 * Drives a download through the browser page from start to finish under Robolectric. The test
 * loads an address in the current tab, then fires the tab WebView's download listener as a page
 * would. It idles the main looper so the confirm popup is shown, and clicks that popup's download
 * button. It then reads the queued row back from the download database. The listener only exists
 * once the tab's WebView is set up, so the activity must be fully built before any of these steps.
 */
package com.veltetor.downloadprovider.downloads;

import com.veltetor.testhost.ServersOnThisMachine;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.database.DownloadDatabase;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.webframe.Controller;
import com.veltetor.webframe.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file a page starts downloading is offered in the confirm popup and, once confirmed, queued in
 * the download database.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest extends ServersOnThisMachine {

    @Test
    public void aDownloadThePageStartsIsQueuedOnceConfirmed() {
        // Set before the activity is built, so that start-up already sees the agreement as given.
        BrowserStartPresenter.setPrivacyAgreed(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Controller controller = (Controller) activity.mController;
        Tab tab = controller.getCurrentTab();
        WebView web = tab.getWebView();
        controller.loadUrlInTab(tab, "http://127.0.0.1/files");
        String file = "http://127.0.0.1/files/report.pdf";

        shadowOf(web).getDownloadListener().onDownloadStart(file, "UA",
                "attachment; filename=report.pdf", "application/pdf", 2048);
        // Runs the work the listener posted to the main looper; only after this is the latest
        // popup window expected to be the confirm popup.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.download_btn).performClick();

        // The row is looked up by the same address handed to the listener; its title report.pdf
        // appears both at the end of that address and in the disposition header.
        Downloads row = DownloadDatabase.getInstance().queryByUri(file);
        assertNotNull(row);
        assertEquals("report.pdf", row.title);
        assertEquals("application/pdf", row.mimetype);
    }
}
