/*
 * Exercises the address-entry page as a user reaches it from a started BrowserActivity. A tap on
 * the home address text starts BrowserUrlEnterActivity, and openPage builds that page from the
 * intent left in the browser's shadow. Some actions hand off through a started intent, read by
 * opened; others load straight into the browser's current tab, read by loaded. setUp clears the
 * static tap guard, agrees to privacy, empties the input database and drains what start-up
 * launched, so each test sees only its own intents. Lists fill later, so waitFor idles the main
 * looper between checks and asserts the condition was met.
 */
package com.veltetor.search;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.browser.BrowserContract;
import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.homepages.hotwordnotify.HotWordsRepository;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.jump.JumpBean;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.SearchEngineUtil;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.view.UrlInputView;
import com.veltetor.speechsupport.SpeechDialog;
import com.veltetor.speechsupport.SpeechLauncher;
import com.veltetor.startpage.BrowserStartPresenter;
import com.veltetor.testhost.ServersOnThisMachine;
import com.veltetor.webframe.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address page as a person reaches it: from the home address box of the started browser.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlEnterPageTest extends ServersOnThisMachine {

    private BrowserActivity browser;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The last-click time is static, and the test clock does not move between taps. */
    private static void allowNextTap() throws Exception {
        // Any tap that follows another tap must be preceded by this reset. The microphone test
        // calls it between its two taps.
        Field last = ActivityUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Before
    public void setUp() throws Exception {
        allowNextTap();
        // Set before the activity is built, so start-up runs with the privacy agreement already in
        // place.
        BrowserStartPresenter.setPrivacyAgreed(true);
        // Input records persist across tests, so they are cleared first. Assertions on
        // getInputList().get(0) and on list sizes depend on starting from nothing.
        UrlEnterInputDatabase.getInstance().clearAll();
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Each getNextStartedActivity call removes one intent, so looping until null empties the
        // queue. openPage then reads the address page's intent and not one left over from
        // start-up.
        while (shadowOf(browser).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
    }

    private BrowserUrlEnterActivity openPage() {
        // The address text inside the home url bar starts the page. Robolectric then builds the
        // page from that intent through its whole setup lifecycle.
        browser.findViewById(R.id.home_urlbar).findViewById(R.id.urlbar_urltext).performClick();
        Intent next = shadowOf(browser).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserUrlEnterActivity.class, next).setup().get();
    }

    private static void submit(BrowserUrlEnterActivity page, String text) {
        UrlInputView input = page.findViewById(R.id.url_enter_input);
        input.setText(text);
        // onEditorAction with IME_ACTION_GO acts as the keyboard's Go key and submits whatever
        // text was set.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private static String opened(BrowserUrlEnterActivity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        // Each hand-off is expected to target BrowserActivity, with the address or search URL as
        // the intent data.
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        return next.getDataString();
    }

    private String loaded() {
        // mController is cast to Controller to reach the current tab. The WebView shadow reports
        // the last URL given to loadUrl.
        return shadowOf((WebView) ((Controller) browser.mController).getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that is already met returns at once.
        // Otherwise there are up to 250 rounds of idle plus a 20 ms sleep, about 5 seconds, before
        // assertTrue fails.
        boolean met = condition.call();
        for (int i = 0; i < 250 && !met; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.call();
        }
        assertTrue(met);
    }

    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // A row matches when its adapter item's toString or its displayed text contains the
            // text. && binds tighter than ||, so a null item still falls through to rowText.
            // performItemClick with a fresh row view runs the list's item-click listener.
            if (item != null && item.toString().contains(text) || rowText(list, i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void longPressRowAndDelete(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (rowText(list, i).contains(text)) {
                // The list's long-click listener is called directly with a fresh row view. The
                // popup it opens is found through the application shadow, and clicking its content
                // view performs the delete.
                list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(popup.isShowing());
                popup.getContentView().performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowText(ListView list, int position) {
        // Header and footer rows report a negative view type through HeaderViewListAdapter, so
        // they never match any text.
        if (list.getAdapter().getItemViewType(position) < 0) {
            return "";
        }
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.urlname);
        // A row is read either as a TextView itself or through its urlname child; a row with
        // neither gives an empty string.
        return String.valueOf(row instanceof TextView ? ((TextView) row).getText() : name != null ? name.getText() : "");
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clear-all takes effect only after this confirm button in the dialog is pressed.
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void aTypedAddressOpensIt() {
        BrowserUrlEnterActivity page = openPage();
        submit(page, "127.0.0.1/typed");
        assertEquals("http://127.0.0.1/typed", opened(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void typedWordsAreSearchedWithTheEngineShown() {
        BrowserUrlEnterActivity page = openPage();
        SearchEngineBO engine = SearchEngineManager.getCurrentEngine(app);
        // The engine label shows the current engine's name. A search fills that engine's url
        // template, replacing %s with the words encoded so that the space becomes +.
        assertEquals(engine.name, ((TextView) page.findViewById(R.id.url_enter_engine)).getText().toString());
        submit(page, "red apples");
        assertEquals(engine.url.replace("%s", "red+apples"), opened(page));
    }

    @Test
    public void anEmptyFieldOpensNothingAndKeepsTheLists() {
        BrowserUrlEnterActivity page = openPage();
        // Text made only of spaces counts as empty: nothing starts and the page stays open. Empty
        // text after that must leave the tabs and the input list visible.
        submit(page, "   ");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        submit(page, "");
        assertEquals(View.VISIBLE, page.findViewById(R.id.url_enter_tabs).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.url_enter_input_list).getVisibility());
    }

    @Test
    public void theChosenEngineSearchesOnThePageAndFromASearchLink() {
        // The engine whose code is baidu, compared without case, is saved as current before the
        // page opens, so both the label and the search URL follow it.
        SearchEngineBO baidu = null;
        for (SearchEngineBO bo : SearchEngineManager.getSearchContent(app).data) {
            if ("baidu".equalsIgnoreCase(bo.code)) {
                baidu = bo;
            }
        }
        SearchEngineManager.saveSearchEngine(app, baidu);
        BrowserUrlEnterActivity page = openPage();
        assertEquals(baidu.name, ((TextView) page.findViewById(R.id.url_enter_engine)).getText().toString());
        submit(page, "tea");
        assertEquals(baidu.url.replace("%s", "tea"), opened(page));

        // A web-search intent carrying a query builds a new browser, which must load the same
        // engine's URL in its current tab.
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(android.app.SearchManager.QUERY, "tea");
        BrowserActivity fromLink = Robolectric.buildActivity(BrowserActivity.class, search).setup().get();
        assertEquals(baidu.url.replace("%s", "tea"), shadowOf((WebView) ((Controller) fromLink.mController)
                .getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aSearchIsListedInTheInputHistoryAndOpensAgain() {
        // The first page is opened and submitted in one line. The second openPage must then list
        // the record that submission stored.
        submit(openPage(), "green tea");
        BrowserUrlEnterActivity page = openPage();
        ListView inputs = page.findViewById(R.id.url_enter_input_list);
        tapRow(inputs, "green tea");
        // The record opens again as a search, so the URL holds the words with the space encoded as
        // +.
        assertTrue(opened(page).contains("green+tea"));
    }

    @Test
    public void aPickedBookmarkSuggestionIsKeptAsItsAddress() throws Exception {
        // The bookmark is inserted straight into the bookmarks provider with folder 0 and parent
        // 10000. That is the same parent as the rows the bookmark tab lists at its first level in
        // the bookmark test below.
        ContentValues v = new ContentValues();
        v.put("url", "http://127.0.0.1/tea");
        v.put("title", "Tea House");
        v.put("parent", 10000);
        v.put("folder", 0);
        v.put("account_name", "2345");
        app.getContentResolver().insert(BrowserContract.Bookmarks.CONTENT_URI, v);

        BrowserUrlEnterActivity page = openPage();
        ((UrlInputView) page.findViewById(R.id.url_enter_input)).setText("tea");
        // Typed text fills the suggestions only later, hence the wait.
        final ListView suggestions = page.findViewById(R.id.url_enter_suggestions);
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        // The row shows the bookmark's title; a tap picks it.
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Tea House", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The row view itself is clicked, not the list item, so the row's own click handling picks
        // the suggestion.
        row.performClick();
        assertEquals("http://127.0.0.1/tea", opened(page));

        HistoryItem record = UrlEnterInputDatabase.getInstance().getInputList().get(0);
        assertEquals("http://127.0.0.1/tea", record.url);
        // Stored as an address (2), so tapping it later opens the page again.
        assertEquals(2, record.typeId);
    }

    @Test
    public void inputRecordsAreDeletedOneByOneOrClearedAfterConfirmation() {
        submit(openPage(), "first words");
        submit(openPage(), "second words");
        submit(openPage(), "third words");
        BrowserUrlEnterActivity page = openPage();
        ListView inputs = page.findViewById(R.id.url_enter_input_list);

        longPressRowAndDelete(inputs, "second words");
        assertEquals(2, UrlEnterInputDatabase.getInstance().getInputList().size());
        // The adapter count includes header and footer views, so they are subtracted to count only
        // record rows.
        assertEquals(2, inputs.getAdapter().getCount() - inputs.getHeaderViewsCount() - inputs.getFooterViewsCount());

        TextView clear = inputs.findViewById(R.id.urlenter_clean_all);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        confirmLatestDialog();
        assertTrue(UrlEnterInputDatabase.getInstance().getInputList().isEmpty());
        // The clear-all view is found inside the list and must be hidden once no records remain.
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void theHistoryTabOpensDeletesAndClearsVisitedPages() throws Exception {
        // Two visited pages are inserted with one visit each; their titles are the last path
        // segment, seen-one and seen-two.
        for (String url : new String[]{"http://127.0.0.1/seen-one", "http://127.0.0.1/seen-two"}) {
            ContentValues v = new ContentValues();
            v.put("url", url);
            v.put("title", url.substring(url.lastIndexOf('/') + 1));
            v.put("visits", 1);
            app.getContentResolver().insert(BrowserContract.History.CONTENT_URI, v);
        }
        BrowserUrlEnterActivity page = openPage();
        page.findViewById(R.id.url_enter_tab_history).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.url_enter_history_page).getVisibility());
        final ListView list = page.findViewById(R.id.urlenter_list);
        // Two pages give three adapter rows, one more than there are pages. After one deletion
        // there are two rows, and after clearing the adapter is empty, so the extra row disappears
        // along with the last page.
        waitFor(() -> list.getAdapter().getCount() == 3);

        longPressRowAndDelete(list, "seen-two");
        waitFor(() -> list.getAdapter().getCount() == 2);

        tapRow(list, "seen-one");
        assertEquals("http://127.0.0.1/seen-one", loaded());

        // Clearing is checked on a newly opened page, which must still list the two rows that
        // remained.
        page = openPage();
        page.findViewById(R.id.url_enter_tab_history).performClick();
        final ListView again = page.findViewById(R.id.urlenter_list);
        waitFor(() -> again.getAdapter().getCount() == 2);
        again.findViewById(R.id.urlenter_clean_all).performClick();
        confirmLatestDialog();
        waitFor(() -> again.getAdapter().isEmpty());
    }

    @Test
    public void theBookmarkTabOpensFoldersAndBookmarksAndDeletesThem() throws Exception {
        // Four rows are inserted: two top-level bookmarks; a folder with a null url, folder 1 and
        // sourceid 20001; and an inner bookmark. Titles come from the last path segment, and a
        // null url gets the title Folder. The title inner is what gives that bookmark parent
        // 20001, matching the folder's sourceid.
        for (String url : new String[]{"http://127.0.0.1/kept", "http://127.0.0.1/dropped", null, "http://127.0.0.1/inner"}) {
            ContentValues v = new ContentValues();
            v.put("url", url);
            v.put("title", url == null ? "Folder" : url.substring(url.lastIndexOf('/') + 1));
            v.put("parent", "inner".equals(v.getAsString("title")) ? 20001 : 10000);
            v.put("folder", url == null ? 1 : 0);
            v.put("sourceid", url == null ? "20001" : null);
            v.put("account_name", "2345");
            app.getContentResolver().insert(BrowserContract.Bookmarks.CONTENT_URI, v);
        }
        BrowserUrlEnterActivity page = openPage();
        page.findViewById(R.id.url_enter_tab_bookmark).performClick();
        final ListView list = page.findViewById(android.R.id.list);
        // The first level shows kept, dropped and the folder, three rows in all; opening the
        // folder leaves only inner.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // performItemClick with a null view and id 0 is enough to open the folder at the position
        // folderRow found.
        list.performItemClick(null, folderRow(list), 0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        TextView folderLine = page.findViewById(R.id.url_enter_folder_title);
        assertEquals(View.VISIBLE, folderLine.getVisibility());
        assertEquals("Folder", folderLine.getText().toString());
        // Tapping the folder title line goes back up a level: three rows again, and the line is
        // hidden.
        folderLine.performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, folderLine.getVisibility());

        longPressRowAndDelete(list, "dropped");
        waitFor(() -> list.getAdapter().getCount() == 2);

        tapRow(list, "kept");
        assertEquals("http://127.0.0.1/kept", loaded());
    }

    private static int folderRow(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row counts as a folder when its folder layout is visible; the views come from
            // getView, so no layout pass is needed.
            if (row.findViewById(R.id.urlenter_item_folder_layout).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        throw new AssertionError("no folder");
    }

    @Test
    public void theHeadOpensTheCopiedAddressTheHotSearchAndAHotWord() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", "http://127.0.0.1/copied"));
        // Three head sources are prepared: a copied URL on the clipboard; the hot-search
        // preference plus a cached hot_search_open_browser entry with searchPageSwitch 1 and its
        // url; and one hot word of the search-word jump type.
        PreferenceUtils.putInt(app, "sp_show_hot_search", 1);
        CacheEntry hot = new CacheEntry();
        hot.setKey("hot_search_open_browser");
        hot.setValue("{\"searchPageSwitch\":1,\"url\":\"http://127.0.0.1/hot\"}");
        CacheManager.getInstance().put(hot);
        HotWordsEntity word = new HotWordsEntity();
        word.title = "comet";
        word.jumpType = JumpBean.TYPE_SEARCH_WORD;
        HotWordsRepository.saveHotWords(java.util.Collections.singletonList(word));

        BrowserUrlEnterActivity page = openPage();
        View copied = page.findViewById(R.id.head_url_clipboard_container);
        assertEquals(View.VISIBLE, copied.getVisibility());
        assertEquals("http://127.0.0.1/copied", ((TextView) page.findViewById(R.id.title)).getText().toString());
        copied.performClick();
        assertEquals("http://127.0.0.1/copied", loaded());
        assertTrue(page.isFinishing());

        page = openPage();
        // On the next opening the clipboard row is hidden, even though the clipboard still holds
        // the same text.
        assertEquals(View.GONE, page.findViewById(R.id.head_url_clipboard_container).getVisibility());
        page.findViewById(R.id.head_url_hot_search_container).performClick();
        assertEquals("http://127.0.0.1/hot", loaded());

        page = openPage();
        android.support.v7.widget.RecyclerView words = page.findViewById(R.id.rv_search_hot_word_list);
        // The RecyclerView is measured and laid out by hand so that it creates child views;
        // without this, getChildAt(0) would return null.
        words.measure(0, 0);
        words.layout(0, 0, 720, 400);
        TextView comet = words.getChildAt(0).findViewById(R.id.tv_search_hot_word);
        assertEquals("comet", comet.getText().toString());
        words.getChildAt(0).performClick();
        // A search-word hot word is placed into the current engine's url template in place of %s.
        assertEquals(SearchEngineManager.getCurrentEngine(app).url.replace("%s", "comet"), loaded());
    }

    @Test
    public void spokenWordsAreSearchedFromTheMicrophone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        browser.findViewById(R.id.home_speech_icon).performClick();
        // The recognizer is the plug-in's class, as SpeechLauncher loads it.
        waitFor(() -> SpeechLauncher.pluginClassLoader != null && (Boolean) SpeechLauncher.pluginClassLoader
                .loadClass(SpeechLauncher.RECOGNIZER_CLASS).getMethod("hear", String.class).invoke(null, "blue whale"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Voice results go to the engine that the server's switch names, Baidu unless it says otherwise.
        assertEquals(SearchEngineUtil.getBaiduSearchUrl(app).replace("%s", "blue+whale"), loaded());
        List<HistoryItem> inputs = UrlEnterInputDatabase.getInstance().getInputList();
        assertEquals("blue whale", inputs.get(0).title);
        // Stored as a keyword (3), the type that the voice path sets.
        assertEquals(3, inputs.get(0).typeId);
    }

    @Test
    public void withoutPermissionTheMicrophoneAsksForItAndWithoutNetworkItSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        browser.findViewById(R.id.home_speech_icon).performClick();
        // With the permission denied, the tap requests RECORD_AUDIO and no SpeechDialog fragment
        // is added.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(browser).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(browser.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SpeechDialog));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Clearing the active network info makes the device look offline. allowNextTap is needed
        // because this is a second tap on the same icon with no time passed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        allowNextTap();
        browser.findViewById(R.id.home_speech_icon).performClick();
        // The toast has a custom view, so its text is read from the textView inside that view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals(app.getString(R.string.home_integral_gold_network_error), toast.getText().toString());
        assertFalse(browser.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SpeechDialog));
    }
}
