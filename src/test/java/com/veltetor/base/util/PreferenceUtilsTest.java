/*
 * Drives the push switch on MessageManagerActivity and the copy action of UrlInputView, then reads
 * the results back through PreferenceUtils and ClipboardUtil. The order matters: the default-value
 * checks run before anything stores news_push, the switch is toggled before the screen is rebuilt,
 * and the browser's own copy is recorded before a foreign link is placed on the clipboard. Static
 * state that can outlive a test, ButterKnife's debounce flag and PushManager's helper, is set up
 * explicitly before use.
 */
package com.veltetor.base.util;

import android.app.Application;

import com.veltetor.R;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.push.PushManager;
import com.veltetor.search.view.UrlInputView;
import com.veltetor.setting.MessageManagerActivity;
import com.veltetor.utils.ClipboardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PreferenceUtils keeps its values in the default preference file, the one that PushHelper and
 * ClipboardUtil open directly: what one side stores, the other reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Before
    public void setUp() throws Exception {
        CompatBrowser.setApplication(RuntimeEnvironment.getApplication());
        // ButterKnife's click debounce is static; an earlier test may have left it off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // setBoolean with a null target writes the static field; true is the state in which a
        // ButterKnife-bound click is accepted, which the click on news_push_bar below needs.
        enabled.setBoolean(null, true);
    }

    @Test
    public void pushSwitchAndClipboardCheckShareTheDefaultFile() {
        Application app = CompatBrowser.getApplication();
        // Nothing stored yet, or no context: the caller's default comes back.
        assertTrue(PreferenceUtils.getBoolean(app, "news_push", true));
        // With a null context the two-argument getBoolean gives false, and getInt gives back the 7
        // passed to it.
        assertFalse(PreferenceUtils.getBoolean(null, "news_push"));
        assertEquals(7, PreferenceUtils.getInt(null, "news_push", 7));

        // The helper is static and may survive from another test, so init runs only when none is
        // set.
        if (PushManager.getHelper() == null) {
            PushManager.init(app);
        }
        MessageManagerActivity screen = Robolectric.buildActivity(MessageManagerActivity.class).setup().get();
        SwitchButton push = (SwitchButton) screen.findViewById(R.id.news_push_notify_checkbox);
        assertTrue(push.isChecked());
        // The click goes to the bar, not the switch itself, and still flips the switch from its
        // default on state to off.
        screen.findViewById(R.id.news_push_bar).performClick();
        assertFalse(push.isChecked());
        // PushHelper stored the choice in the default file; the screen reads it back through
        // PreferenceUtils when it opens again.
        assertFalse(PreferenceUtils.getBoolean(app, "news_push", true));
        MessageManagerActivity reopened = Robolectric.buildActivity(MessageManagerActivity.class).setup().get();
        assertFalse(((SwitchButton) reopened.findViewById(R.id.news_push_notify_checkbox)).isChecked());

        // Copying in the address field records the text through PreferenceUtils; the clipboard
        // watcher reads that record from the default file and does not offer the browser's own copy.
        UrlInputView input = new UrlInputView(screen);
        input.setText("http://127.0.0.1/own");
        input.selectAll();
        input.onTextContextMenuItem(android.R.id.copy);
        // readClipboardText returns a CharSequence, hence String.valueOf for the comparison.
        assertEquals("http://127.0.0.1/own", String.valueOf(ClipboardUtil.readClipboardText(app, null)));
        // The clipboard holds the browser's own copy, so getNewClipboardUrl returns the empty
        // string instead of offering it.
        assertEquals("", ClipboardUtil.getNewClipboardUrl(app, "last_clipboard_url"));
        // A link copied elsewhere is offered once.
        ClipboardUtil.copyToClipboard(app, "http://127.0.0.1/other");
        assertEquals("http://127.0.0.1/other", ClipboardUtil.getNewClipboardUrl(app, "last_clipboard_url"));
        // Asked again with nothing newly copied, it returns the empty string.
        assertEquals("", ClipboardUtil.getNewClipboardUrl(app, "last_clipboard_url"));
    }
}
