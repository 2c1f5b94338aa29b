package com.veltetor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.qrcodemodel.QRActivity;
import com.veltetor.search.BrowserUrlEnterActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home page's title bar: the scan mark opens the QR scanner, the search mark at the left
 * (with no hot word shown) the search page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTitleBarTest extends ServersOnThisMachine {

    @Test
    public void theScanAndSearchMarksOpenTheScannerAndTheSearchPage() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        while (shadowOf(browser).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        browser.findViewById(R.id.qr_scan_img).performClick();
        assertEquals(QRActivity.class.getName(), startedBy(browser));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        browser.findViewById(R.id.urlbar_left).performClick();
        assertEquals(BrowserUrlEnterActivity.class.getName(), startedBy(browser));
    }

    private static String startedBy(BrowserActivity browser) {
        Intent next = shadowOf(browser).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
