/*
 * Runs menu jobs end to end on a Robolectric browser: adding a bookmark, the bookmarks page with
 * dragging, the news folder and sync, the user centre and sign-out, the font-size dialog and the
 * share panel. Each test opens the menu with tapInMenu, builds the activity the tap starts with
 * follow, and waits for work done off the main thread with waitFor, which polls a condition and
 * idles the main looper between polls. Bookmarks are checked through the content provider
 * registered in setup, and the sync test answers the browser's requests from a local HTTP server
 * set as the debug host. Sign-in state and the sync-finished flag are singletons shared with the
 * code under test.
 */
package com.veltetor.webframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.bottomnav.BottomNavBarItemView;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.ui.UserCenterActivity;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.BookmarkListAdapter;
import com.veltetor.browser.bookmark.HistoryAndFavoriteActivity;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.setting.SettingsActivity;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.usercenter.UserCenterManager;
import com.zendevan.library1.model.User;

import com.sun.net.httpserver.HttpServer;
import com.veltetor.browser.bookmark.BookmarkFolderActivity;
import com.veltetor.browser.bookmark.syncbookmark.SyncStateUtil;
import com.veltetor.utils.ServerUrlConfig;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the browser page's menu, each started by tapping the menu's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends ServersOnThisMachine {

    /**
     * The address the page-based tests load, compared later with bookmark rows, the clipboard and
     * the share text.
     */
    static final String PAGE = "http://127.0.0.1:9/page";

    BrowserActivity browser;
    BaseUi ui;

    @Before
    public void startTheBrowser() {
        // Registers the browser's provider under its authority so content-resolver queries, such
        // as bookmarkRows makes, reach a working provider.
        Robolectric.setupContentProvider(BrowserProvider2.class, BrowserContract.AUTHORITY);
        BrowserStartPresenter.setPrivacyAgreed(true);
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ui = (BaseUi) ((Controller) browser.mController).getUi();
    }

    /**
     * Opens the menu with the bottom bar's menu button (the home bar's "mine" tab on the home page)
     * and taps one of its views.
     */
    static void tapInMenu(BrowserActivity browser, int id) {
        // Child 2 is the default; any child that is a nav item with the menu jump type replaces
        // it, and when several match the last one wins.
        BaseUi ui = (BaseUi) ((Controller) browser.mController).getUi();
        android.view.ViewGroup bar = ui.getBottomBar().navBar.getTabContainer();
        View menu = bar.getChildAt(2);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            if (tab instanceof BottomNavBarItemView
                    && ((BottomNavBarItemView) tab).getViewHolder().jumpType == IHomeNavTabType.NAVTAB_TYPE_MENU) {
                menu = tab;
            }
        }
        menu.performClick();
        // Once the menu is open its views are in the activity's tree, so the job's view is found
        // there by id; idling then runs what the tap posted.
        browser.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Loads a page in the current tab, as a typed address does. */
    static Tab showPage(BrowserActivity browser, String url, String title) {
        Controller controller = (Controller) browser.mController;
        Tab tab = controller.getCurrentTab();
        controller.loadUrlInTab(tab, url);
        // The title is sent to the WebChromeClient by hand because Robolectric's WebView neither
        // loads pages nor reports titles.
        shadowOf(tab.getWebView()).getWebChromeClient().onReceivedTitle(tab.getWebView(), title);
        ShadowLooper.idleMainLooper();
        return tab;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes each intent it returns, so intents for other activities
        // started earlier are dropped while searching for the wanted one.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // Fails with the activity's simple name when no matching intent was recorded.
        assertNotNull(type.getSimpleName() + " was not started", next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Default limit of ten seconds.
        waitFor(done, 10000);
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done, long millis) throws Exception {
        // Sleeps 20 ms and idles the main looper between checks so results posted from background
        // threads get delivered, stopping once the condition holds or the deadline passes; the
        // final check fails the test on timeout, and with the default a condition that stays false
        // is tried at most about 500 times.
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The text of the browser's last toast (its own view). */
    static String toastText() {
        // The toast uses its own layout, so its text is read from the textView child of its view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    int bookmarkRows(String url) {
        // Rows flagged deleted are left out, so a bookmark marked removed does not count.
        Cursor c = browser.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, null,
                "url = ? and deleted = 0", new String[]{url}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void theMenusAddPutsThePageInTheBookmarksOnceOnly() throws Exception {
        showPage(browser, PAGE, "A page");
        tapInMenu(browser, R.id.menu_add_collection);
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choices.getListView().getCount());
        // Item 0 is the choice this test takes to bookmark the page; the insert lands later, so it
        // is polled for.
        shadowOf(choices).clickOnItem(0);
        waitFor(() -> bookmarkRows(PAGE) == 1);

        tapInMenu(browser, R.id.menu_add_collection);
        // Adding the same page again shows the already-added toast instead of inserting a second
        // row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(browser.getString(R.string.bah_has_add), toastText());
        // Gives any background insert from the second add time to land before the rows are counted
        // again.
        Thread.sleep(200);
        assertEquals(1, bookmarkRows(PAGE));
    }

    private HistoryAndFavoriteActivity openBookmarks() throws Exception {
        tapInMenu(browser, R.id.menu_collection_history);
        HistoryAndFavoriteActivity page = follow(browser, HistoryAndFavoriteActivity.class);
        ListView list = (ListView) page.findViewById(R.id.bookmark_listview);
        // Waits until the list has at least one row beyond its header views, that is, until the
        // bookmarks have loaded.
        waitFor(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());
        return page;
    }

    @Test
    public void draggingABookmarkMovesItAndKeepsItsTitle() throws Exception {
        // Both bookmarks go in the root folder, so both show as rows of the list.
        BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/a", "First", "1000", BookmarkSyncHelper.ROOT, "");
        BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/b", "Second", "2000", BookmarkSyncHelper.ROOT, "");
        ListView list = (ListView) openBookmarks().findViewById(R.id.bookmark_listview);
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        // A list with header views wraps its adapter in a HeaderViewListAdapter, so the bookmark
        // adapter is unwrapped to call drop.
        BookmarkListAdapter adapter = (BookmarkListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String moved = adapter.getItem(0).getTitle();

        // What the list hands on when a row is dropped one place lower.
        adapter.drop(0, 1);

        // After row 0 is dropped at position 1, the title that was first is now at position 1.
        assertEquals(moved, adapter.getItem(1).getTitle());
        // Lets the reorder's writes finish; the query sorts by title, so the check is that both
        // rows still exist with their titles unchanged, whatever their new order.
        Thread.sleep(300);
        Cursor c = browser.getContentResolver().query(BrowserContract.Bookmarks.CONTENT_URI, new String[]{"title"},
                "deleted = 0", null, "title");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("First", c.getString(0));
        c.moveToNext();
        assertEquals("Second", c.getString(0));
        c.close();
    }

    @Test
    public void theNewsCollectRowOpensTheNewsFolder() throws Exception {
        BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/news", "News", "1000", BookmarkSyncHelper.NEWS_COLLECT, "");
        BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/a", "A page", "1000", BookmarkSyncHelper.ROOT, "");
        HistoryAndFavoriteActivity page = openBookmarks();
        ListView list = (ListView) page.findViewById(R.id.bookmark_listview);
        // The news folder is the last header row, so its position is one less than the header
        // count.
        int newsRow = list.getHeaderViewsCount() - 1;

        // performItemClick needs a view for the row, taken from the wrapped adapter at the same
        // position.
        list.performItemClick(list.getAdapter().getView(newsRow, null, list), newsRow, newsRow);
        ShadowLooper.idleMainLooper();

        ListView[] lists = new ListView[1];
        // Polls until a news fragment is shown and its list holds the single news bookmark.
        waitFor(() -> {
            lists[0] = (ListView) ((View) findShown(page)).findViewById(R.id.bookmark_listview);
            return lists[0] != null && lists[0].getCount() == 1;
        });
        assertEquals("News", ((com.veltetor.browser.bookmark.BookmarkEntity) lists[0].getItemAtPosition(0)).getTitle());
        // Back hides the news folder, so no shown news fragment is found afterwards.
        page.onBackPressed();
        assertFalse(findShown(page) != null);
    }

    /** The news folder's view when it is shown over the bookmarks page. */
    private static Object findShown(HistoryAndFavoriteActivity page) {
        // A news fragment counts as shown only when it has a view whose parent is visible;
        // otherwise null is returned.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.veltetor.browser.bookmark.BrowserNewsBookmarksPageFragment && f.getView() != null
                    && ((View) f.getView().getParent()).getVisibility() == View.VISIBLE) {
                return f.getView();
            }
        }
        return null;
    }

    static void signIn() {
        // Saving the user with a session cookie makes AccountPrefs report a valid session, as the
        // user-centre test checks.
        User user = new User();
        user.uid = "7";
        user.passid = "p7";
        user.username = "reader";
        user.nickname = "Reader";
        UserCenterManager.getInstance().saveUser(user, "session-cookie");
    }

    @Test
    public void syncBringsTheServersBookmarksIntoThePcFolder() throws Exception {
        // The sync server: it makes folder 20001, takes the upload and hands out its bookmarks.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer(server, "/mobilefav/browser/folder.php", "20001");
        answer(server, "/mobilefav/browser/upload.php", "ok");
        answer(server, "/mobilefav/browser/download.php",
                "[{\"id\":\"5\",\"isFolder\":\"0\",\"name\":\"From PC\",\"url\":\"http://127.0.0.1/pc\"}]");
        server.start();
        // Points the browser's server calls at the local server; the server is stopped in finally
        // even when an assertion fails.
        ServerUrlConfig.setDebugHost(browser, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            signIn();
            BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/a", "A page", "1000", BookmarkSyncHelper.ROOT, "");
            HistoryAndFavoriteActivity page = openBookmarks();

            // Taps the view carrying the sync label on the bookmarks page.
            withText(page.getWindow().getDecorView(), "同步").performClick();
            // The download comes five seconds after the upload, for the server to merge.
            waitFor(() -> bookmarkRows("http://127.0.0.1/pc") == 1, 15000);
            waitFor(() -> SyncStateUtil.getInstance().isSyncFinished());
            // The id answered by folder.php is stored as the browser's folder id.
            assertEquals("20001", BrowserSettings.getInstance().getFolderId());

            ListView list = (ListView) page.findViewById(R.id.bookmark_listview);
            // Position 0 is taken as the PC folder row; clicking it starts the folder activity
            // that lists the downloaded bookmark.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            BookmarkFolderActivity pc = follow(page, BookmarkFolderActivity.class);
            waitFor(() -> withText(pc.getWindow().getDecorView(), "From PC") != null);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPageOpenedWhileASyncRunsKeepsTheNewsFolderAndGetsThePcFolderAfter() throws Exception {
        signIn();
        // Marks a sync as running, so the page opened next shows one header row only.
        SyncStateUtil.getInstance().setSyncFinished(false);
        try {
            BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/a", "A page", "1000", BookmarkSyncHelper.ROOT, "");
            ListView list = (ListView) openBookmarks().findViewById(R.id.bookmark_listview);
            assertEquals(1, list.getHeaderViewsCount());

            SyncStateUtil.getInstance().setSyncFinished(true);
            BookmarkSyncHelper.addBookmark(browser, "http://127.0.0.1/b", "B page", "1000", BookmarkSyncHelper.ROOT, "");
            // With the flag set to finished, adding a bookmark makes the open page refresh and
            // show a second header.
            waitFor(() -> list.getHeaderViewsCount() == 2);
        } finally {
            // Resets the singleton's flag even when an assertion fails, so later tests start with
            // the sync finished.
            SyncStateUtil.getInstance().setSyncFinished(true);
        }
    }

    private static void answer(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            // The length sent is the byte count of the UTF-8 body, not its character count.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Every context answers 200 with its fixed body, whatever the request.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void aSignedInUserOpensTheUserCentreFromTheMenuAndSignsOut() {
        signIn();
        assertTrue(AccountPrefs.getInstance().isSessionValid());

        tapInMenu(browser, R.id.menu_login_username);
        UserCenterActivity centre = follow(browser, UserCenterActivity.class);
        assertEquals("Reader", ((TextView) centre.findViewById(R.id.userinfo_nickname_value)).getText().toString());
        // The page's title and its rows' words show, and the avatar row its picture.
        for (String word : new String[]{"User centre", "Avatar", "Nickname", "Phone number", "Gift packs", "Star union"}) {
            // Each word must be found as a whole text and be shown.
            assertTrue(word, withText(centre.getWindow().getDecorView(), word).isShown());
        }
        assertNotNull(((ImageView) centre.findViewById(R.id.userinfo_avatar_img)).getDrawable());

        // Signing out clears the session and finishes the user centre.
        centre.findViewById(R.id.tv_user_logout).performClick();
        assertFalse(AccountPrefs.getInstance().isSessionValid());
        assertTrue(centre.isFinishing());
    }

    /** The view on screen that shows this text. */
    public static View withText(View root, String text) {
        // Matches the whole text exactly, depth-first, and returns the first match in child order;
        // it does not look at visibility, so callers that need it check isShown, as the
        // user-centre test does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFontSizeRowSetsTheSizeInTheWebTextSizeDialog() {
        tapInMenu(browser, R.id.menu_setting_layout);
        SettingsActivity settings = follow(browser, SettingsActivity.class);
        // The label's parent is the row that takes the click.
        View row = (View) withText(settings.getWindow().getDecorView(), "字体大小").getParent();
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Choosing big sets the global text size and closes the dialog.
        dialog.findViewById(R.id.fontsize_big).performClick();

        assertEquals(BrowserSettings.TEXT_SIZE_BIG, BrowserSettings.getTextSize());
        assertFalse(dialog.isShowing());
        // The row's summary now shows the label for the big size.
        assertNotNull(withText(row, "大"));
        row.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.CheckedTextView) again.findViewById(R.id.text_big)).isChecked());
        // Ten quick taps on the title after the first open the build information.
        for (int i = 0; i < 11; i++) {
            again.findViewById(R.id.dialog_font_title).performClick();
        }
        // The build-information screen is started from the application context, so the intent is
        // read from the application's shadow.
        assertEquals(com.veltetor.setting.config.BuildConfigActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private Dialog openShare() {
        tapInMenu(browser, R.id.menu_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        RecyclerView grid = share.findViewById(R.id.share_grid_layout);
        // Lays the grid out by hand at 1080 pixels wide and unbounded height, because a
        // RecyclerView creates its item views only during layout and the buttons are then found by
        // id among them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return share;
    }

    @Test
    public void shareFromTheMenuCopiesTheLinkOffersTheChooserAndTriesThePlatform() {
        showPage(browser, PAGE, "A page");
        // Copy link puts the page's address on the clipboard as the first item of the primary
        // clip.
        openShare().findViewById(R.id.share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        openShare().findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text must end with the page's address; whatever comes before it is not
        // checked.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(PAGE));

        // The platform's app is not on this machine: the panel stays for another choice.
        Dialog share = openShare();
        share.findViewById(R.id.share_wechat).performClick();
        assertTrue(share.isShowing());
    }
}
