/*
 * Shows bookmark rows from the bookmark content provider in a list, fed by a support-library
 * CursorLoader with id LOAD_BOOKMARKS that onCreateView restarts and onDestroyView destroys.
 * Folder navigation reuses that one loader: it rewrites the loader's selection and forces a
 * reload, with loadRootFolder querying children of parent "10000" and goUp reloading a folder
 * taken from pathStack. Each finished load goes through onLoadFinished to swapCursor, which hands
 * the cursor to the adapter and reapplies the night-mode styling. A click opens the row's URL, and
 * a long click opens the ListMenuHelper popup with the row id, which comes back through deleteItem
 * to remove the bookmark.
 */
package com.syrilin.browser.urlenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.browser.urlenter.BrowserUrlEnterActivity;
import com.syrilin.browser.urlenter.widget.ListMenuHelper;
import com.syrilin.browser.urlenter.widget.UrlEnterItemListener;
import com.syrilin.common.util.BrowserUtils;
import com.syrilin.provider.BookmarkProvider;
import com.syrilin.syncbookmark.BookmarkSyncManager;
import com.syrilin.syncbookmark.BookmarksLoader;
import com.pelvivia.log.Statistics;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Stack;

/**
 * The lint suppression covers the non-default constructor; when the framework re-creates this
 * fragment it uses the no-arg constructor, so nightMode is false after such a re-creation.
 */
@SuppressLint("ValidFragment")
public class UrlEnterBookmarkFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,UrlEnterItemListener,NightModeable {
    /**
     * Loader ids only need to be distinct within this fragment's LoaderManager; onCreateLoader
     * builds nothing for LOAD_ACCOUNTS, and swapCursor and onLoaderReset ignore it.
     */
    private static final int LOAD_BOOKMARKS = 110;
    private static final int LOAD_ACCOUNTS = 119;

    /**
     * Fixed at construction; it is passed to the adapter in onCreate and reapplied to the views
     * after every cursor swap.
     */
    private final boolean nightMode;
    private ListView listView;
    private ResourceCursorAdapter cursorAdapter;
    private FrameLayout wholeLayout;
    /**
     * Id of the folder most recently loaded by goUp (null until then); goUp compares popped stack
     * entries against it to decide whether the entry is the folder already on screen.
     */
    private String currentFolder;
    private TextView emptyText;
    WeakReference<Activity> activityRef;
    /**
     * Each entry is {folder id, value passed to enterFolder}; goUp reads index 0 as the parent id
     * for the query and index 1 as the folder argument.
     */
    private final Stack<String[]> pathStack = new Stack<String[]>();
    FolderPath folderPath = new FolderPath();
    private ListMenuHelper listMenuHelper;
    /**
     * Captured from getActivity() in onCreate; deleteItem uses it, and loadFolder and
     * loadRootFolder cast it to BrowserUrlEnterActivity.
     */
    private Context context;
    private View rootView;


    /**
     * No-arg constructor, used by the framework on re-creation; night styling is off.
     */
    public UrlEnterBookmarkFragment() {
        super();
        nightMode = false;
    }

    public UrlEnterBookmarkFragment(boolean nightMode) {
        super();
        this.nightMode = nightMode;
    }

    /**
     * Pops one level and reloads. Example: stack [A, B] with B on top and currentFolder "B": B is
     * popped, it matches the current folder and A remains, so A is loaded (peeked, not popped) and
     * becomes currentFolder; the next call pops A, it matches and the stack is empty, so the root
     * loads.
     */
    public void goUp() {
        // With nothing recorded, the only place to go is the root.
        if (pathStack.size() <= 0) {
            loadRootFolder();
        } else {
            String[] folderData = pathStack.pop();
            // The popped entry is the folder already shown, so the target is the entry below it.
            if (folderData != null && folderData[0].equals(currentFolder) && pathStack.size() > 0) {
                // Peek rather than pop, so that entry stays on the stack for the next goUp to pop
                // and compare.
                folderData = pathStack.lastElement();
            } else if (folderData != null && folderData[0].equals(currentFolder) && pathStack.size() == 0) {
                loadRootFolder();
                return;
            }

            // An empty folder id is treated as the root.
            if (TextUtils.isEmpty(folderData[0])) {
                loadRootFolder();
            } else {
                currentFolder = folderData[0];
                // Deleted rows are excluded by matching the deleted column against "0".
                String selection = "parent = ? and deleted = ? ";
                String[] selectionArgs = new String[] { folderData[0], "0" };

                Loader loader = getLoaderManager().getLoader(LOAD_BOOKMARKS);
                loadFolder(selection, selectionArgs, folderData[1]);
            }
        }
    }

    /**
     * Only bookmark loads reach the adapter; changeCursor closes the previous cursor, and the
     * night styling is reapplied because the list has just been repopulated.
     */
    public void swapCursor(Loader<Cursor> loader, Cursor c) {
        switch (loader.getId()) {
            case LOAD_BOOKMARKS:
                cursorAdapter.changeCursor(c);
                setNightMode(nightMode);
                break;
            case LOAD_ACCOUNTS:
            default:
                break;
        }
    }
    /**
     * Called back by the ListMenuHelper created in onCreateView, with the id that onItemLongClick
     * passed to setUrl; the id is wrapped in a one-element set because deleteBookmarks takes a
     * set.
     */
    @Override
    public void deleteItem(String itemId){
        if(cursorAdapter!=null){
            HashSet<String> selected = new HashSet<String>(1);
            selected.add(itemId);
            BookmarkSyncManager.deleteBookmarks(context, selected);
        }
    }
    /**
     * The new selection replaces the one from onCreateLoader, so a folder query filters only on
     * parent and deleted; forceLoad delivers the result through onLoadFinished. If no loader
     * exists (before onCreateView or after onDestroyView), nothing loads and the host is not told.
     */
    public void loadFolder(String selection, String[] selectionArgs, String folder) {
        Loader loader = getLoaderManager().getLoader(LOAD_BOOKMARKS);
        if (loader != null) {
            CursorLoader bookmarksLoader = (CursorLoader) loader;
            bookmarksLoader.setSelection(selection);
            bookmarksLoader.setSelectionArgs(selectionArgs);
            bookmarksLoader.forceLoad();
            // A host that is not a BrowserUrlEnterActivity only logs the ClassCastException; the
            // reload still runs.
            try {
                if(context!=null){
                    ((BrowserUrlEnterActivity)context).enterFolder(folder);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same loader rewrite as loadFolder, using the fixed root parent id; the host's
     * setScanScroll(true) is called even when no loader exists, and the context must be a
     * BrowserUrlEnterActivity.
     */
    public void loadRootFolder() {
        String selection = "parent = ? and deleted = ? ";
        String[] selectionArgs = new String[] { "10000", "0" };
        Loader loader = getLoaderManager().getLoader(LOAD_BOOKMARKS);
        if (loader != null) {
            CursorLoader bookmarksLoader = (CursorLoader) loader;
            bookmarksLoader.setSelection(selection);
            bookmarksLoader.setSelectionArgs(selectionArgs);
            bookmarksLoader.forceLoad();
        }
        ((BrowserUrlEnterActivity)context).setScanScroll(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held weakly, so this reference alone does not keep a detached activity alive.
        activityRef=new WeakReference<Activity>(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The adapter is created before any view with a null cursor; rows appear only once the loader
     * delivers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        cursorAdapter = new UrlEnterBookmarksAdapter(context, R.layout.urlenteritem, null, true,nightMode);
        setHasOptionsMenu(true);
    }

    /**
     * The first query returns every bookmark row, newest date first, with no parent filter; folder
     * navigation later replaces this selection. Unknown ids throw.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case LOAD_BOOKMARKS:
                loader = new CursorLoader(getActivity(), BookmarkProvider.CONTENT_URI,
                        BookmarksLoader.PROJECTION,"is_bookmark = 1", null,
                        "date DESC");
                break;
            case LOAD_ACCOUNTS:
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id " + id);
        }
        return loader;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setNightMode later needs listView, so all views must be looked up before it is called at
        // the end of this method.
        rootView = inflater.inflate(R.layout.url_enter_bookmarklist, container, false);
        wholeLayout = (FrameLayout)rootView.findViewById(R.id.whole_tab_layout);
        emptyText = (TextView)rootView. findViewById(R.id.emptytext);

        listMenuHelper = new ListMenuHelper(getActivity(), this);


        listView = (ListView)rootView.findViewById(android.R.id.list);
        // The empty view is shown whenever the adapter has no rows, for example while the first
        // load is pending.
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        listView.setOnScrollListener(new ScrollListener(this));
        // List touches go to the helper's listener, which is also used by the popup that
        // onItemLongClick attaches.
        listView.setOnTouchListener(listMenuHelper.touchListener);

        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        setNightMode(nightMode);
        // restartLoader discards any previous loader and query, so each new view hierarchy starts
        // again from the unfiltered bookmark query.
        getLoaderManager().restartLoader(LOAD_BOOKMARKS, null, this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the loader triggers onLoaderReset, which takes the cursor out of the adapter.
        getLoaderManager().destroyLoader(LOAD_BOOKMARKS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(getActivity()!=null){
            Statistics.onEvent(getActivity(), "sousuosave");
        }
        ResourceCursorAdapter adapter = (ResourceCursorAdapter) parent.getAdapter();
        Cursor c = (Cursor)adapter.getItem(position);
        // Column 1 is the URL, the same column UrlEnterBookmarksAdapter shows as the URL.
        String url = c.getString(1);
        BrowserUtils.openUrl(getActivity(), url);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        ResourceCursorAdapter adapter = (ResourceCursorAdapter) parent.getAdapter();
        Cursor c = (Cursor)adapter.getItem(position);
        if (c != null) {
            // Column 0 is the row id; it is handed to setUrl, and deleteItem later receives it as
            // the id to delete.
            String itemId = c.getString(0);
            listMenuHelper.setUrl(itemId);
            listMenuHelper.attachTo(listView);
        }

        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case LOAD_BOOKMARKS:
                // Drops the adapter's cursor before the loader releases it.
                cursorAdapter.changeCursor(null);
                break;
            case LOAD_ACCOUNTS:
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The night branch restyles the list, the whole layout and the empty text; the day branch only
     * resets the list background, so the other views keep their earlier styling. listView must
     * already exist, so this only works after onCreateView.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean isNightMode) {
        if(isNightMode){
            listView.setBackgroundResource(R.color.urlenter_list_night_bg);
            listView.setDivider(getResources().getDrawable(R.color.urlenter_list_divider_color_n));
            listView.setDividerHeight(1);
            if(wholeLayout!=null){
                wholeLayout.setBackgroundResource(R.color.urlenter_list_night_bg);
            }
            if(emptyText!=null){
                emptyText.setTextColor(getResources().getColorStateList(R.color.urlenter_item_text_normal_n));
            }
        }else{
            listView.setBackgroundResource(R.color.white);
        }
    }
}
