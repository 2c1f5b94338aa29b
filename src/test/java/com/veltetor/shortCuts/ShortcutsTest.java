/*
 * Checks, under Robolectric, the browser activity's launcher shortcut paths. An intent carrying
 * the searchShorcut extra must forward to the URL entry screen. The first launch's delayed
 * start-up must broadcast an uninstall request for the old shortcut. The manifest must still
 * declare the old widget provider with its widget metadata. Each test reads started activities or
 * sent broadcasts back from the application shadow after the main looper has run.
 */
package com.veltetor.shortCuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.search.BrowserUrlEnterActivity;
import com.veltetor.shortCuts.launcher.ShortcutUtils;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest extends ServersOnThisMachine {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BrowserStartPresenter.setPrivacyAgreed(true);
    }

    /**
     * Drains the application's queue of started activities in order, naming each by its component
     * class. An intent with no explicit component is named by its string form, so it still shows
     * in the list. Draining empties the queue, so a second call returns only activities started
     * since the first.
     */
    private List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void theSearchShortcutOpensTheSearchPage() {
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(app, BrowserActivity.class)
                .putExtra("searchShorcut", true);
        Robolectric.buildActivity(BrowserActivity.class, shortcut).setup();
        // The forward to the search page only happens once the main looper runs, so it is idled
        // before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(startedActivities().contains(BrowserUrlEnterActivity.class.getName()));
    }

    @Test
    public void delayedInitRemovesTheOldSearchShortcutsOnTheFirstLaunch() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class).setup();
        List<String> removed = new ArrayList<>();
        // Polls for up to 100 rounds and stops as soon as one uninstall broadcast is seen. Each
        // round gives 500 ms of looper time plus a real 20 ms sleep, so work on other threads can
        // post back to the looper. The whole broadcast list is scanned every round.
        for (int i = 0; i < 100 && removed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (ShortcutUtils.ACTION_UNINSTALL_SHORTCUT.equals(sent.getAction())) {
                    removed.add(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                }
            }
        }

        assertTrue(removed.contains(app.getString(R.string.daohang_shortcut_name)));
    }

    @Test
    public void theOldVersionsDesktopWidgetIsDeclared() {
        List<ResolveInfo> providers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);

        // Exactly one receiver in this package must answer widget update broadcasts, and its
        // provider metadata must name daohang_widget_info.
        assertEquals(1, providers.size());
        assertEquals("com.syrilin.appwidget.DaoHangWidgetProvider", providers.get(0).activityInfo.name);
        assertEquals(R.xml.daohang_widget_info,
                providers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
    }
}
