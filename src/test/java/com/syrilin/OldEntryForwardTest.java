/*
 * Checks that old launcher activities only forward. Each one, started with ACTION_MAIN, finishes
 * during setup and leaves a started intent whose target class is compared. The second test drives
 * the search shortcut screen by view position rather than ids: it types an address and sends the
 * search editor action.
 */
package com.syrilin;

import com.veltetor.testhost.ServersOnThisMachine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.veltetor.BrowserActivity;
import com.veltetor.shortCuts.BaiduActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldEntryForwardTest extends ServersOnThisMachine {

    /**
     * Reads the application's shadow, which sees starts made through either the activity or the
     * application context.
     */
    private static Intent startAndNext(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(activity.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void oldEntryPointsForwardIntoCurrentScreens() {
        assertEquals(BrowserActivity.class.getName(), startAndNext(DaoHangActivity.class).getComponent().getClassName());
        assertEquals(BaiduActivity.class.getName(), startAndNext(LocalBaiduSearchActivity.class).getComponent().getClassName());
        // Two classes are named BrowserActivity. The fully qualified one is the old entry point;
        // the imported one is the current browser screen.
        assertEquals(BaiduActivity.class.getName(), startAndNext(com.syrilin.browser.BrowserActivity.class).getComponent().getClassName());
    }

    @Test
    public void searchShortcutOpensTypedAddressInBrowser() {
        BaiduActivity activity = Robolectric.buildActivity(BaiduActivity.class).setup().get();
        // No ids are used here: the content view's first child is a LinearLayout, and that
        // layout's first child is the keyword box.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EditText keyword = (EditText) root.getChildAt(0);
        keyword.setText("www.example.com");
        // Acts as a press of the keyboard's search key. The expected outcome is a VIEW intent to
        // the browser that carries the typed text.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only containment is checked, so a scheme may be added in front. The data string doubles
        // as the failure message.
        assertTrue(next.getDataString(), next.getDataString().contains("www.example.com"));
        assertTrue(activity.isFinishing());
    }
}
