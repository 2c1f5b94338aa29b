/*
 * Walks the tab switcher through one scenario on a single BrowserActivity, each step relying on
 * the tabs the previous step left. Views are found by type in the visible view tree, the switcher
 * panel's absence meaning it is closed, and settle advances the main looper's clock so layout,
 * posted work and animations finish before each check. The bottom bar's tab button, child 4 of its
 * tab container, both opens the switcher and shows the tab count.
 */
package com.veltetor.webframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantanix.overview.views.OverviewCard;
import com.lantanix.overview.views.OverviewStackView;
import com.veltetor.BrowserActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.view.TabSwitcherPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab switcher as a person uses it: a link opens in a second tab, the bar's tab button opens
 * the card stack, a card is chosen, a card's close button and "close all" close tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TabSwitcherTest extends ServersOnThisMachine {

    private BrowserActivity activity;
    private Controller controller;
    private BaseUi ui;

    private View tabButton() {
        return ui.getBottomBar().navBar.getTabContainer().getChildAt(4);
    }

    /** Lets layout, posted work and every animation (the longest is 300 ms + 300 ms delay) run. */
    private static void settle() {
        // Four steps of 400 ms also run work that one animation posts when it ends and that starts
        // another.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /**
     * Depth-first; only a visible view of the type matches, but the children of an invisible group
     * are still searched. Null when nothing matches, which is how switcher() reports a closed
     * panel.
     */
    private <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private TabSwitcherPanelLayout switcher() {
        return find(activity.getWindow().getDecorView(), TabSwitcherPanelLayout.class);
    }

    /**
     * Every child of the card stack is taken as one card, in stack order.
     */
    private List<OverviewCard> cards() {
        OverviewStackView stack = find(switcher(), OverviewStackView.class);
        List<OverviewCard> cards = new ArrayList<>();
        for (int i = 0; i < stack.getChildCount(); i++) {
            cards.add((OverviewCard) stack.getChildAt(i));
        }
        return cards;
    }

    /** The close button at the end of the card's title strip. */
    private static View closeButton(OverviewCard card) {
        // The card's first child holds the title strip as its second child; the close button is
        // the strip's last child.
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) card.getChildAt(0)).getChildAt(1);
        return titleBar.getChildAt(titleBar.getChildCount() - 1);
    }

    private void openSwitcher() {
        tabButton().performClick();
        settle();
        assertNotNull(switcher());
    }

    @Test
    public void openChooseCloseOneAndCloseAll() {
        BrowserStartPresenter.setPrivacyAgreed(true);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        controller = (Controller) activity.mController;
        ui = (BaseUi) controller.getUi();
        Tab first = controller.getCurrentTab();
        controller.loadUrlInTab(first, "http://127.0.0.1/first");
        // The link opens in a second tab while the first stays current.
        Tab second = controller.openUrlInTab("http://127.0.0.1/link", first, false, false);
        assertEquals(2, controller.getTabCount());
        assertSame(first, controller.getCurrentTab());

        // One card per tab; choosing the second card closes the switcher on that tab.
        openSwitcher();
        List<OverviewCard> cards = cards();
        assertEquals(2, cards.size());
        // Tapping the card's content chooses its tab.
        cards.get(1).getChildAt(0).performClick();
        settle();
        assertNull(switcher());
        assertSame(second, controller.getCurrentTab());
        // The chosen tab's web view is put back into the page's content view.
        assertSame(ui.getContentView(), second.getWebView().getParent());
        // The first non-empty text under the tab button is the tab count.
        assertEquals("2", firstText(tabButton()));

        // Closing one card closes its tab; the bar counts one.
        openSwitcher();
        // Closing card 0 closes the first tab, leaving the second as current.
        closeButton(cards().get(0)).performClick();
        settle();
        assertEquals(1, controller.getTabCount());
        assertSame(second, controller.getCurrentTab());
        assertEquals("1", firstText(tabButton()));
        assertEquals(1, cards().size());

        // Close all, confirmed: the switcher leaves on one fresh tab.
        View closeAll = closeAllButton();
        closeAll.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the confirmed choice closes the tabs.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(switcher());
        assertEquals(1, controller.getTabCount());
        // Close all replaces every tab with a new one that shows the home page.
        assertNotSame(second, controller.getCurrentTab());
        assertTrue(ui.isHomeTab(controller.getCurrentTab()));
        assertTrue(ui.isHomeShowing());
    }

    private View closeAllButton() {
        ArrayList<View> found = new ArrayList<>();
        switcher().findViewsWithText(found, "\u5168\u90e8\u5173\u95ed", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Depth-first; returns the first non-empty text of a TextView in child order, or null.
     */
    private static String firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
