/*
 * Robolectric tests for the QR scanner screen QRActivity. Each test builds the activity, posts a
 * ScanResultBean on the shared event bus as if a code had been decoded, and idles the main looper
 * so the result is handled. It then checks which fragment sits in qr_contain, which intent was
 * started or returned, and whether the activity finishes. Without extras, a scanned address opens
 * a VIEW intent; with IS_FROM_DESKTOP set to false, the address goes back to the caller as the
 * activity result. Every controller is driven through pause, stop and destroy at the end.
 */
package com.google.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.zxing.fragment.ScanFragment;
import com.google.zxing.fragment.ScanResultFragment;
import com.google.zxinglib.bean.ScanResultBean;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.qrcodemodel.QRActivity;
import com.veltetor.view.HomeTitleBarTest;
import com.veltetor.webframe.MenuJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Every bean is marked successful, so the tests vary only the code type and the text.
     */
    private static ScanResultBean bean(int type, String text) {
        ScanResultBean bean = new ScanResultBean();
        bean.setIsSuccess(true);
        bean.setCodeType(type);
        bean.setCodeString(text);
        return bean;
    }

    /** Opened from the home bar (no extras) the scanner shows its scan page and opens a scanned address. */
    @Test
    public void scannedAddressOpensInBrowser() {
        // setup() runs create, start, resume and the visible step, so the initial fragment is
        // already in qr_contain when the check runs.
        ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class).setup();
        QRActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.qr_contain) instanceof ScanFragment);

        // The bus is a process-wide singleton. Idling the main looper afterwards runs whatever the
        // result handling posted before the assertions read the started intent.
        BusProvider.getInstance().post(bean(2, "http://example.com/a"));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/a"), started.getData());
        // After handing the address on, the scanner finishes itself.
        assertTrue(activity.isFinishing());
        // Drives the activity through onDestroy before the next test builds another instance on
        // the same bus singleton.
        controller.pause().stop().destroy();
    }

    /** On a text result the Back word goes back to scanning, which a pause and resume keep; there it closes the scanner. */
    @Test
    public void theBackWordsLeaveTheResultThenTheScanner() {
        ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class).setup();
        QRActivity activity = controller.get();
        // Plain text opens nothing. The scanner instead swaps the scan page for a result page,
        // which the next assertion checks.
        BusProvider.getInstance().post(bean(5, "plain words"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.qr_contain) instanceof ScanResultFragment);

        tapBack(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.qr_contain) instanceof ScanFragment);
        // A pause and resume must not bring the result page back, so the fragment is checked again
        // after it.
        controller.pause().resume();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.qr_contain) instanceof ScanFragment);
        // On the scan page, the same Back word closes the whole scanner.
        tapBack(activity);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Measures and lays out the window at 1080 by 1920 pixels before tapping. Views that have
     * never been laid out have zero size and no position for a touch to hit.
     */
    private static void tapBack(QRActivity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        HomeTitleBarTest.fingerTap(screen, MenuJobsTest.withText(screen, "Back"));
    }

    /** Started by a caller (not from the desktop) an address is returned; search text becomes a search URL; a failed picture closes with a toast. */
    @Test
    public void callerGetsResultAndFailuresClose() {
        // The same intent, with IS_FROM_DESKTOP set to false, is reused for all three activities
        // below, so each one answers its caller instead of opening a browser.
        Intent intent = new Intent().putExtra(CaptureActivity.IS_FROM_DESKTOP, false);
        ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class, intent).setup();
        QRActivity activity = controller.get();
        BusProvider.getInstance().post(bean(2, "http://example.com/b"));
        ShadowLooper.idleMainLooper();
        // The address comes back as RESULT_OK with the address as the result data, instead of
        // starting a browser.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.parse("http://example.com/b"), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(QRActivity.class, intent).setup();
        activity = controller.get();
        // Text containing a space is not taken as an address. It is turned into a search URL,
        // where the space is form-encoded as a plus sign in the word parameter: a b becomes
        // word=a+b.
        BusProvider.getInstance().post(bean(2, "a b"));
        ShadowLooper.idleMainLooper();
        assertEquals("http://m.baidu.com/s?from=BAIDU_FROM_ID&word=a+b",
                shadowOf(activity).getResultIntent().getDataString());
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(QRActivity.class, intent).setup();
        activity = controller.get();
        // Type 4 with null text ends with the scan-failure toast and the scanner finishing.
        BusProvider.getInstance().post(bean(4, null));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.qr_scan_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
