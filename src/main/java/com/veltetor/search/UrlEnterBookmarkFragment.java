/*
 * Shows the user's bookmarks as a folder list inside the URL-entry screen, opening a tapped
 * bookmark in the browser and offering deletion of top-level entries on long press. A single
 * loader, created in onResume, is retargeted by giving it the selection "parent = ? and deleted =
 * ?" with a folder id, where "10000" is the root; its results reach the adapter through
 * onLoadFinished. Folder taps push an id/title pair onto pathStack and set currentParent, and
 * goBack unwinds them. A content observer on the bookmarks URI, registered in onCreateView and
 * removed in onDestroyView, forces a reload when bookmark data changes.
 */
package com.veltetor.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.IHomeControlService;
import com.veltetor.INightInterface;
import com.veltetor.R;
import com.veltetor.account.AccountCenter.AccountPrefs;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.BookmarkEntity;
import com.veltetor.browser.bookmark.BookmarkLoader2;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.search.view.DeletePopupWindow;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * The lint suppression is there because the only constructor takes arguments, the parent fragment
 * and the night-mode flag, which this class keeps in fields instead of a Bundle.
 */
@SuppressLint("ValidFragment")
public class UrlEnterBookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<BookmarkEntity>>, INightInterface, DeletePopupWindow.IDeleteAction {
    private static final int BOOKMARK_LOADER_ID = 110;
    /**
     * Held weakly so this list does not keep the parent fragment alive; get() can return null,
     * which some callers check before use.
     */
    private WeakReference<BrowserUrlEnterFragment> fragmentRef;
    private Context context;
    private FrameLayout wholeLayout;
    private TextView emptyText;
    /**
     * The Handler binds to the looper of the thread that builds the fragment, so onChange runs
     * there; a change that arrives before onResume creates the loader, or after onDestroyView
     * destroys it, is ignored.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (loaderManager != null && (loaderManager.getLoader(BOOKMARK_LOADER_ID)) != null) {
                loaderManager.getLoader(BOOKMARK_LOADER_ID).forceLoad();
            }
        }
    };
    private DeletePopupWindow deletePopup;
    private View rootView;
    /**
     * Source id of the folder whose children are on screen; goBack compares the top of pathStack
     * with it to tell whether that entry is the folder being left.
     */
    private String currentParent;
    private UrlEnterBookmarkAdapter adapter;

    private LoaderManager loaderManager;
    /**
     * One [folderId, title] pair per folder opened, with the deepest folder on top; onItemClick
     * pushes and goBack pops.
     */
    private final Stack<String[]> pathStack = new Stack<>();
    /**
     * Read from AccountPrefs in onCreate and passed to the BookmarkLoader2 constructor, so both
     * must be set before onResume creates the loader.
     */
    private String accountId;
    private String accountName;
    private ListView listView;
    public UrlEnterBookmarkFragment(BrowserUrlEnterFragment mainFragment, boolean isNightMode) {
        this.isNightMode = isNightMode;
        fragmentRef = new WeakReference<BrowserUrlEnterFragment>(mainFragment);
    }

    /**
     * Example: stack [A, B] with currentParent B pops B, matches it, peeks A, then loads A's
     * children under title A and leaves [A]; the next call pops A, matches again, finds the stack
     * empty and shows the root.
     */
    public void goBack() {
        if(!isAdded()){
            return;
        }
        String parent;
        String[] paths;
        if(pathStack.size()>0){
           paths = pathStack.pop();
            // The entry below is only peeked, not popped, so it stays on the stack and the next
            // goBack pops it as the current folder.
            if(paths!=null&&TextUtils.equals(paths[0],currentParent)){
                if(pathStack.size()>0){
                    paths=pathStack.lastElement();
                }else if(pathStack.size()==0&&paths!=null&&TextUtils.equals(paths[0],currentParent)){
                    loadRootBookmarks();
                    return;
                }
            }
        }else {
            loadRootBookmarks();
            return;
        }

            // An entry with an empty id is treated as the root.
            if(paths!=null&&paths.length>0&&TextUtils.isEmpty(paths[0])){
                loadRootBookmarks();
                return;
            }
            if (paths == null || paths.length <= 0) {
                return;
            }

            parent = paths[0];
            currentParent=parent;
            String[] selectionArgs = new String[]{parent, "0"};

        // The loader is forced here with its old selection and again inside loadBookmarks once the
        // parent folder's selection is set.
        getLoaderManager().getLoader(BOOKMARK_LOADER_ID).forceLoad();
        // Entries pushed by onItemClick always hold two elements, so this branch loads the parent
        // folder with its title.
        if (paths.length > 1) {
            loadBookmarks("parent = ? and deleted = ? ", selectionArgs, paths[1]);
        }

    }
    /**
     * Shows the non-deleted children of root folder "10000" when the loader exists, and in every
     * case tells the parent fragment it is at the root; pathStack and currentParent are left
     * unchanged.
     */
    public void loadRootBookmarks(){
        String[] rootSelectArg = new String[]{"10000", "0"};
        String rootSelect = "parent = ? and deleted = ? ";
        Loader<List<BookmarkEntity>> curLoader = getLoaderManager().getLoader(BOOKMARK_LOADER_ID);
        if (curLoader != null) {
            BookmarkLoader2 bookmarkLoader = (BookmarkLoader2) curLoader;
            bookmarkLoader.setSelection(rootSelect);
            bookmarkLoader.setSelectionArgs(rootSelectArg);
            curLoader.forceLoad();
        }
        fragmentRef.get().showBookmarkRoot(true);


    }
    /**
     * The given id is wrapped in a one-element set and handed to BookmarkSyncHelper with the
     * "root" argument; the list refreshes through contentObserver if the provider reports the
     * change.
     */
    @Override
    public void doDeleteRecord(String str) {
        if (adapter != null) {
            HashSet<String> delList = new HashSet<>(1);
            delList.add(str);
            BookmarkSyncHelper.deleteBookmarksAsync(context, delList, "root");
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("delete").type("search").pageName("favorite").position("item"));
        }
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(fragmentRef!=null&&fragmentRef.get()!=null){
                    fragmentRef.get().hideInputMethod();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // deletePopup and listView come from onCreateView, which runs before this callback, so
        // wiring them here finds both set.
        listView.setOnTouchListener(deletePopup.touchListener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Applied last because setNightMode dereferences the adapter, which onCreateView has
        // already created.
        setNightMode(isNightMode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountName = AccountPrefs.getDefaultId();
        accountId = AccountPrefs.getDefaultSecret();
        context = getActivity();
        setHasOptionsMenu(true);
        // Cached so the observer, onResume and onDestroyView share the same manager.
        loaderManager = getLoaderManager();

    }

    @Override
    public Loader<List<BookmarkEntity>> onCreateLoader(int id, Bundle args) {
        Loader<List<BookmarkEntity>> loader = null;
        switch (id) {
            case BOOKMARK_LOADER_ID:
                loader = new BookmarkLoader2(getActivity(), accountId, accountName);
                break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.url_enter_bookmarklist, container, false);
        wholeLayout = (FrameLayout) rootView.findViewById(R.id.whole_tab_layout);
            emptyText = (TextView) rootView.findViewById(R.id.emptytext);
        deletePopup = new DeletePopupWindow(getActivity(), this);
         listView = (ListView) rootView.findViewById(android.R.id.list);
            listView.setEmptyView(rootView.findViewById(R.id.empty));
        adapter = new UrlEnterBookmarkAdapter(context, isNightMode);
            listView.setAdapter(adapter);
        // With notifyForDescendants false, only notifications for the bookmarks URI itself or its
        // ancestors trigger onChange; a failure to register is logged and the list still works
        // without live updates.
        if (getContext() != null && getContext().getContentResolver() != null) {
            try {
                getContext().getContentResolver().registerContentObserver(BrowserContract.Bookmarks.CONTENT_URI.buildUpon().build(), false, contentObserver);
            } catch (Exception e) {
                TJUtils.logEvent("register_provider_error", e.getMessage());
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the loader calls onLoaderReset, which empties the adapter; the observer is
        // unregistered to pair with onCreateView, and view fields are nulled so the views can be
        // collected.
        loaderManager.destroyLoader(BOOKMARK_LOADER_ID);
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        rootView = null;
        listView = null;
        wholeLayout = null;
        emptyText = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            TJUtils.logEvent(new String[]{"urlenterbookmarkfragment_item"});
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("favorite").position("item"));
        }
        BookmarkEntity bookmarkEntity = adapter.getItem(position);
        if (bookmarkEntity != null) {
            String isFolder = bookmarkEntity.getIsFolder();
            // A folder is marked by the string "1"; any other value, null included, is opened as a
            // page.
            if ("1".equals(isFolder)) {
                String sourceID = bookmarkEntity.getSourceId();
                String title = bookmarkEntity.getTitle();
                // load child
                String[] selectionArgs = new String[]{sourceID + "", "0"};
                pathStack.add(new String[]{sourceID, title});
                currentParent = sourceID;
                loadBookmarks("parent=? and deleted=?", selectionArgs, title);

            } else {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().hideInputMethod();
                    // Both services are looked up by name in ServiceRegistry and may be absent, so
                    // each call is skipped on null.
                    IHomeControlService homecontrolService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
                    if(homecontrolService!=null){
                        homecontrolService.showWeb(bookmarkEntity.getUrl(), 2);
                    }
                    ISearchPageService searchService = ServiceRegistry.getInstance().getService("BrowserActivity_Search", ISearchPageService.class);
                    if(searchService!=null){
                        searchService.hideBrowserUrlPage(getActivity());
                    }
                }

            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            TJUtils.logEvent(new String[]{"urlenterhistoryfragment_item_one"});
        }
        BookmarkEntity bookmarkEntity = adapter.getItem(position);
        if (bookmarkEntity != null) {
            String sourceID = bookmarkEntity.getSourceId();
            String parentId = bookmarkEntity.getParent();
            // Only items directly under root "10000" whose source id is not "10001" get the delete
            // popup; returning true in every case consumes the long press so no item click
            // follows.
            if (!TextUtils.equals("10001", sourceID) && TextUtils.equals("10000", parentId)) {
                String recordId = bookmarkEntity.getId();
                deletePopup.setRecordId(recordId);
                deletePopup.showOnList(listView);
            }
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader<List<BookmarkEntity>> loader) {
        if (loader == null) {
            return;
        }
        int loaderId = loader.getId();
        if (loaderId == BOOKMARK_LOADER_ID) {
            // Clearing the adapter drops rows that point at data the reset loader no longer holds.
            adapter.setItems(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards any existing loader, including a folder selection, and builds a
        // new one through onCreateLoader; pathStack and currentParent keep their values.
        loaderManager.restartLoader(BOOKMARK_LOADER_ID, null, this).forceLoad();

    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean nightMode) {
        // The adapter is dereferenced without a check, so this must run after onCreateView; in day
        // mode only the background is reset.
        adapter.setNightMode(nightMode);
        if (nightMode) {
            if (wholeLayout != null) {
                wholeLayout.setBackgroundResource(R.color.color_2b2640);
            }
            if (emptyText != null) {
                emptyText.setTextColor(getResources().getColor(R.color.C031));
            }

        } else {
            if (wholeLayout != null) {
                wholeLayout.setBackgroundResource(R.color.color_FFFFFFFF);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<List<BookmarkEntity>> loader, List<BookmarkEntity> data) {
        if (adapter != null) {
            adapter.setItems(data);

        }


    }

    /**
     * Does nothing when no loader exists; otherwise swaps in the selection, reloads, and passes
     * the title to the parent fragment while context is set, printing any ClassCastException.
     */
    public void loadBookmarks(String selection, String[] selectionArgs, String title) {
        Loader<List<BookmarkEntity>> curLoader = getLoaderManager().getLoader(BOOKMARK_LOADER_ID);
        if (curLoader != null) {
            BookmarkLoader2 bookmarkLoader = (BookmarkLoader2) curLoader;
            bookmarkLoader.setSelection(selection);
            bookmarkLoader.setSelectionArgs(selectionArgs);
            curLoader.forceLoad();
            try {
                if (context != null) {
                    fragmentRef.get().setBookmarkFolderTitle(title);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

}
