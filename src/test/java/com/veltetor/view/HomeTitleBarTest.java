/*
 * Drives the home title bar the way a finger would. word lays the bar out at a phone size and
 * finds the text child whose labelFor points at a mark. fingerTap turns that child's centre into
 * root coordinates and dispatches a down and up pair there. startedBy then pops the next activity
 * the browser started. The test agrees to privacy and grants the camera before start-up. It also
 * empties the started-activity queue first, so each startedBy read sees only the result of the
 * tap.
 */
package com.veltetor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The home page's title bar: a tap on the scan mark's word opens the QR scanner, on the search
 * mark's word at the left (with no hot word shown) the search page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTitleBarTest extends ServersOnThisMachine {

    @Test
    public void theScanAndSearchWordsOpenTheScannerAndTheSearchPage() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // getNextStartedActivity pops from a queue, so looping until it returns null empties it.
        while (shadowOf(browser).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        ViewGroup bar = browser.findViewById(R.id.home_urlbar);
        // Advances the main looper by a second, so work posted during start-up or by the previous
        // tap runs before the next tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tapWord(bar, R.id.qr_scan_img, "Scan");
        assertEquals(QRActivity.class.getName(), startedBy(browser));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tapWord(bar, R.id.urlbar_left, "Search");
        assertEquals(BrowserUrlEnterActivity.class.getName(), startedBy(browser));
    }

    /** The word over a mark of the bar (laid out as on a phone), or null. */
    public static TextView word(ViewGroup bar, int markId) {
        // An exact 1080 by 132 measure and layout gives the children real bounds, which fingerTap
        // needs in order to aim at a word's centre.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(132, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 132);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Matches on the child's labelFor id, not its own id, and the first such child wins;
            // with no match word returns null and tapWord stops with a NullPointerException.
            if (bar.getChildAt(i).getLabelFor() == markId) {
                return (TextView) bar.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapWord(ViewGroup bar, int markId, String text) {
        TextView word = word(bar, markId);
        assertTrue(word.isShown());
        assertEquals(text, word.getText().toString());
        fingerTap(bar, word);
    }

    /** A finger on the middle of target, handed to root (laid out) as the screen would. */
    public static void fingerTap(View root, View target) {
        // Starts at the target's own centre; for example, a 200 by 60 word gives (100, 30).
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        // Adds each view's left and top within its parent, minus the parent's scroll, until root
        // is reached. A word at left 40 inside a group at left 300, with no scroll, ends at x =
        // 100 + 40 + 300 = 440. target must lie inside root for the walk to stop there.
        for (View v = target; v != root; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a click, not a long press. The idle
        // afterwards runs the click the view posts on the up.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String startedBy(BrowserActivity browser) {
        Intent next = shadowOf(browser).getNextStartedActivity();
        // Null when nothing was started, so the caller's assertEquals fails and shows the expected
        // class name.
        return next == null ? null : next.getComponent().getClassName();
    }
}
