/*
 * Runs the full browser activity against a LocalServer that serves a four-site home list from a
 * temporary folder, then drives the home grid and the edit page with clicks and synthetic touch
 * events. After each UI step it runs the main looper for a stretch of simulated time before
 * checking anything. Three helpers search the view tree depth-first: titles collects the visible
 * cells, cell finds one by its title, and findEditView finds the edit page. Every result is
 * checked twice: once against the on-screen grids and once against the list that
 * NavSiteUpdateManager has stored.
 */
package com.veltetor.homepages.view;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.commwebsite.CommendSite;
import com.veltetor.homepages.NavSiteUpdateManager;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.widget.NavSiteView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A long press on a home site opens the edit page over the home page; a tap deletes a site, a
 * long press and a move swap two, and "Finish" stores both in the commend table and the home grid
 * shows the new list.
 */
@RunWith(RobolectricTestRunner.class)
public class NavSiteEditViewTest {

    /**
     * A fresh folder for each test, removed afterwards; it holds the files the local server
     * answers from.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs every main-looper task that falls due within the next 600 ms of simulated time, so that
     * posted and delayed UI work has finished before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Returns the titles in depth-first child order, so index 0 is the first cell among the grid's
     * children.
     */
    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A cell that is not VISIBLE is skipped, so a cell that is hidden rather than removed no
        // longer counts; a NavSiteView's own children are never searched.
        if (v instanceof NavSiteView && v.getVisibility() == View.VISIBLE) {
            out.add(((NavSiteView) v).titleView.getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Reads the stored site list rather than the views, so the assertions can tell a saved change
     * apart from one that is only on screen.
     */
    private static List<String> storedTitles() {
        List<String> out = new ArrayList<>();
        for (CommendSite site : NavSiteUpdateManager.getNavSites()) {
            out.add(site.getTitle());
        }
        return out;
    }

    /**
     * The event is placed at the centre of `at`, using its left and top inside its parent; for
     * example, left 200 and width 100 give x = 250. The point therefore lands on the right spot
     * only when `at` is a direct child of `grid`. The event goes to the grid, not the cell, so the
     * grid's own drag handling receives it.
     */
    private static void touch(View grid, int action, View at) {
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Matches the title exactly and returns null when no cell has it, so a missing site shows up
     * as a NullPointerException at the caller.
     */
    private View cell(ViewGroup parent, String title) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof NavSiteView && title.equals(((NavSiteView) v).titleView.getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup && !(v instanceof NavSiteView)) {
                View found = cell((ViewGroup) v, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editPageDeletesAndMovesSitesAndSavesThem() throws Exception {
        // The server is given this folder, and the site list is written to api/navSites inside it.
        File data = tmp.newFolder("server");
        File list = new File(data, "api/navSites");
        list.getParentFile().mkdirs();
        StringBuilder sites = new StringBuilder();
        for (String t : new String[]{"North", "East", "South", "West"}) {
            sites.append(sites.length() > 0 ? "," : "").append("{\"id\":\"").append(t).append("\",\"title\":\"").append(t)
                    .append("\",\"imgUrl\":\"\",\"isDelAbled\":1,\"jump\":{\"type\":1,\"url\":\"http://127.0.0.1:1/")
                    .append(t).append("\"}}");
        }
        Files.write(list.toPath(), ("{\"envelop\":{\"versionCode\":\"2\",\"rowsCount\":1,\"data\":[" + sites + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        LocalServer server = new LocalServer(0, data);
        server.start();
        try {
            // Both settings are made before the activity is built, so the start of the activity
            // already uses the local server and goes past the privacy step.
            ServerUrlConfig.setDebugHost(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            BrowserStartPresenter.setPrivacyAgreed(true);
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            ViewGroup home = activity.findViewById(R.id.nav_site_container);
            // The site list is fetched off the main thread, so the test alternates 600 ms of
            // simulated looper time with a 20 ms real sleep, up to 100 times, until "West"
            // appears; if it never does, the next assertion fails.
            for (int i = 0; i < 100 && !titles(home).contains("West"); i++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList("North", "East", "South", "West"), storedTitles());

            // A long press on a site opens the edit page over the home page.
            cell(home, "East").performLongClick();
            // The edit page is searched for from the decor view because it opens over the home
            // page and does not sit inside the home grid.
            idle();
            NavSiteEditView edit = findEditView(activity.getWindow().getDecorView());
            assertTrue(edit.isShown());
            ViewGroup grid = edit.findViewById(R.id.home_edit_site_grid);
            assertTrue(titles(grid).contains("East"));

            // A tap deletes East; a long press on South and a move onto North swap the two.
            cell(grid, "East").performClick();
            // After the click, the deleted site no longer appears among the grid's visible cells.
            idle();
            assertFalse(titles(grid).contains("East"));
            // The press goes down on South and is held for a second of simulated time with no UP
            // event, which lets the long press fire before the moves arrive.
            touch(grid, MotionEvent.ACTION_DOWN, cell(grid, "South"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View north = cell(grid, "North");
            touch(grid, MotionEvent.ACTION_MOVE, north);
            touch(grid, MotionEvent.ACTION_MOVE, north);
            touch(grid, MotionEvent.ACTION_UP, north);
            idle();
            // South now comes first because it took North's place.
            assertEquals("South", titles(grid).get(0));

            // Finish stores both and the home grid shows the stored list.
            edit.findViewById(R.id.close_navsite_edit_page_ll).performClick();
            // After the close control is clicked, the edit page must no longer be shown.
            idle();
            assertFalse(edit.isShown());
            // East has been removed, South and North have swapped, and West has kept its place.
            assertEquals(Arrays.asList("South", "North", "West"), storedTitles());
            // Only the first three visible home cells are compared, so any cells the home grid
            // shows after the sites are not checked.
            assertEquals(Arrays.asList("South", "North", "West"), titles(home).subList(0, 3));
        } finally {
            // The server is stopped even when an assertion fails, so its port is released.
            server.stop();
        }
    }

    /**
     * Returns the first edit page found depth-first, or null when none is attached.
     */
    private static NavSiteEditView findEditView(View v) {
        if (v instanceof NavSiteEditView) {
            return (NavSiteEditView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NavSiteEditView found = findEditView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
