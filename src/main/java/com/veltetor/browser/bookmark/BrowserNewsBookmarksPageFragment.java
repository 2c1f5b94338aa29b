/*
 * Shows the user's saved news items in a draggable list and lets them open an item, or select and
 * delete items in an edit mode. onCreate reads the title argument and the popup dimensions.
 * onViewCreated installs an adapter, starts the loader if the page is visible and registers a
 * content observer that forces a reload. onLoadFinished replaces the adapter only when the loaded
 * rows differ from the shown ones, then syncs the host activity's toolbar, title and empty state.
 * The editMode and dataLoaded flags carry state across reloads and visibility changes. The host
 * must be a HistoryAndFavoriteActivity, and the fragment must be built with newInstance.
 */
package com.veltetor.browser.bookmark;

import android.app.Dialog;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.utils.eventmodel.BookmarksPageEvent;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.widget.CustomDialog;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashSet;
import java.util.List;

/**
 * The fragment is its own item click listener, long-click listener and loader callback, so all
 * list input and loader results come back through the methods below.
 */
public class BrowserNewsBookmarksPageFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<BookmarkEntity>> {
    private DragSortListView listView;
    private BookmarkListAdapter adapter;
    private View rootView;
    /**
     * Kept apart from the adapter's own flag because onLoadFinished may swap in a new adapter.
     * When this is true, enterEditMode is run again on the new adapter.
     */
    private boolean editMode = false;
    private HistoryAndFavoriteActivity activity;

    private View emptyView;
    private TextView emptyText;
    private LoaderManager loaderManager;
    /**
     * The same id is used to restart the loader, to look it up in the observer and to destroy it
     * in onDestroyView. onCreateLoader returns null for any other id.
     */
    private static final int LOADER_ID = 110;
    /**
     * Created in onCreate, filled in the delete dialog with a copy of the selected ids, and
     * cleared and nulled in onDestroy.
     */
    private HashSet<String> pendingDeleteUrls;

    private String title;

    /**
     * These pixel sizes are read once in onCreate and are used only by showItemMenu to place the
     * long-press popup.
     */
    private int screenHeight;
    private int screenWidth;
    private int dialogHeight;
    private int dialogWidth;
    private int dialogPaddingRight;
    private int dialogPaddingTop;
    private int bottomHeight;

    /**
     * Adapter index of the last long-pressed row, that is the list position minus the header
     * count. It is -1 until the first long press, and the edit button does nothing while it is -1.
     */
    private int selectedPosition = -1;

    /**
     * Set by the first onLoadFinished. Afterwards onViewCreated refreshes the activity right away,
     * and setUserVisibleHint stops restarting the loader.
     */
    private boolean dataLoaded = false;

    /**
     * Gives the fragment a non-null adapter before the first load. onLoadFinished calls
     * adapter.getBookmarks() without a null check. If listView is null, adapter stays null.
     */
    private void setupListView() {
        if (listView != null) {
            adapter = new BookmarkListAdapter(activity, listView, isNightMode);
            adapter.setCurrentFolderId("news_collect");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }
    }

    public void refreshView() {
        if (activity != null)
            activity.bookmarkInitView(isEmptyPlaceholder(), title);
    }

    /**
     * Counts as empty when there is no adapter, no rows, or the only row is a folder (isFolder
     * "1"). For example, one folder row gives true, while one folder plus one link gives false.
     */
    public boolean isEmptyPlaceholder() {
        boolean isEmpty = true;
        if (adapter != null && adapter.getCount() > 0) {
            BookmarkEntity no0Bookmark = adapter.getItem(0);
            boolean is0AFolder = (no0Bookmark != null && "1".equals(no0Bookmark.getIsFolder()));
            boolean isOnlyAFolder = (adapter.getCount() == 1 && is0AFolder);
            isEmpty = isOnlyAFolder;
        }
        return isEmpty;
    }

    /**
     * Adds the id and url of every non-null row to the selection, then passes the selection size
     * through the delete format string. Five rows give the count 5.
     */
    public void selectAll() {
        if (adapter != null) {
            int count = adapter.getCount();
            for (int index = 0; index < count; index++) {
                BookmarkEntity item = adapter.getItem(index);
                if (item != null) {
                    adapter.addSelected(item.getId(), item.getUrl());
                }
            }
            adapter.notifyDataSetChanged();
            activity.bookmarkSelectAll(String.format(activity.getString(R.string.bah_delete_item_format), adapter.getSelectedIds().size()));
        }
    }

    /**
     * Clears any earlier selection so edit mode always starts with nothing checked, and enables
     * drag reordering. The activity and title updates are skipped when no activity is attached.
     */
    public void enterEditMode() {
        editMode = true;
        if (adapter != null) {
            adapter.setEditMode(true);
            if(listView != null){
                listView.setDragEnabled(true);
            }
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            activity.bookmarkInitView(adapter.isEmpty(), title);
        }
        if (activity == null) return;
        activity.bookmarkManager();
        updateTitle(true);
    }

    /**
     * Brings the list in line with the adapter's current edit flag. Outside edit mode, drag is
     * turned off and the selection is dropped before redrawing.
     */
    public void refreshEditState() {
        if (adapter != null) {
            if (!adapter.isEditMode()) {
                if(listView != null){
                    listView.setDragEnabled(false);
                }
                adapter.clearSelection();
            }
            adapter.notifyDataSetChanged();
            updateTitle(adapter.isEditMode());
        }
    }

    /**
     * 删除（选择）
     */
    public void showDeleteDialog(){
        // The dialog is shown before its message and confirm text are set, so it must already
        // exist when they are applied.
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.show();
        dialog.setMessageResId(R.string.bah_delete_choose_bookmark);
        dialog.setConfirmText(activity.getString(R.string.bah_delete));
        dialog.setConfirmTextColor(R.color.A02);

        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (adapter != null) {
                    // Selected urls go to the activity's sync field, while the delete uses the
                    // selected ids. The delete gets its own new HashSet, so it does not depend on
                    // the adapter's selection, which toggleSelectAll may clear right after.
                    HashSet<String> ids = adapter.getSelectedIds();
                    final HashSet<String> urls = adapter.getSelectedUrls();
                    activity.syncBookmarkField(urls);
                    pendingDeleteUrls = (HashSet<String>) ids.clone();
                    BookmarkSyncHelper.deleteBookmarksAsync(activity, new HashSet<String>(pendingDeleteUrls), "news_collect");
                    TJUtils.logEvent(new String[]{"fav_del"});
                    // If every row was selected this leaves edit mode; otherwise it stays in edit
                    // mode with an empty selection.
                    toggleSelectAll();
                }
            }
        });
    }

    /**
     * The title text always comes from the news_collect_title resource, not from the title
     * argument. Only the edit flag changes between calls.
     */
    private void updateTitle(boolean editMode) {
        if (null != adapter && null != activity) {
            String tag = activity.getString( R.string.news_collect_title);
            activity.setMyTitle(tag, editMode);
        }
    }

    /**
     * Keeps edit mode on while emptying the selection, so the checkboxes stay visible but
     * unchecked.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.setEditMode(true);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            activity.bookmarkUnSelectAll();
        }
    }

    /**
     * Uses up the back press only to leave edit mode. It returns false otherwise, so the activity
     * handles back normally.
     */
    public boolean onBackPressed() {
        if (adapter == null) return false;
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            refreshEditState();
            activity.bookmarkInitView(isEmptyPlaceholder(), title);
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On view re-creation after a load, the activity is refreshed at once from the adapter
        // kept in the field, before setupListView replaces it.
        if (dataLoaded) activity.bookmarkInitView(isEmptyPlaceholder(), title);

        // setup listView
        setupListView();

        // The loader starts here only for a visible page. Otherwise setUserVisibleHint starts it
        // once loaderManager is set.
        loaderManager = getLoaderManager();
        if (getUserVisibleHint()) {
            loaderManager.restartLoader(LOADER_ID, null, this).forceLoad();
        }

        //register uri contentObserver
        try {
            // With notifyForDescendants false, only notifications for this URI itself trigger a
            // reload. A registration failure is logged, not thrown. onDestroyView unregisters the
            // observer.
            getContext().getContentResolver().registerContentObserver(BrowserContract.BookmarkContract.CONTENT_URI.buildUpon().build(),
                    false, bookmarkObserver
            );
        } catch (Exception e) {
            TJUtils.logEvent("register_provider_error", e.getMessage());
        }
        BusProvider.getInstance().post(new BookmarksPageEvent(2, true));

        // Night colours are applied here because emptyText, rootView and listView exist only after
        // onCreateView.
        if(isNightMode){
            emptyText.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C031));
            rootView.findViewById(R.id.file_framelayout).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.B031));
            listView.setDivider(ResourceUtils.getDrawable(CompatBrowser.getApplication(),R.drawable.divider_line_shape_night));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must come from newInstance.
        // The cast also requires the host to be a HistoryAndFavoriteActivity.
        Bundle args = getArguments();
        title = args.getString("title");
        activity = (HistoryAndFavoriteActivity) getActivity();
        pendingDeleteUrls = new HashSet<String>();
        screenHeight = ScreenUtil.getScreenHeight(CompatBrowser.getApplication());
        screenWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
        // getDimension returns a float in pixels, and the int cast truncates it.
        dialogHeight = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_height);
        dialogWidth = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_width);
        dialogPaddingRight = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_prigth);
        dialogPaddingTop = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_ptop);
        bottomHeight = (int) activity.getResources().getDimension(R.dimen.download_bottom_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_bookmark_layout, container, false);

        listView = (DragSortListView) rootView.findViewById(R.id.bookmark_listview);

        // Drags only the row's bookmarklink_layout child when there is one, and the whole row
        // otherwise.
        listView.setDragFloatViewListener(new DragSortListView.OnGetDragFloatViewListener() {
            @Override
            public View onGetFloatView(View view) {
                if (view != null) {
                    View floatView = view.findViewById(R.id.bookmarklink_layout);
                    if (floatView != null) {
                        return floatView;
                    }
                }
                return view;
            }
        });

        emptyView = rootView.findViewById(R.id.bookmark_folder_empty);


        emptyText = (TextView) rootView.findViewById(R.id.bookmark_empty_text);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null after onDestroyView, so a resume without a view skips the event and the
        // layout change.
        if (rootView == null) {
            return;
        }
        BusProvider.getInstance().post(new BookmarksPageEvent(2, true));
        rootView.findViewById(R.id.syncing_layout).setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingDeleteUrls != null) {
            pendingDeleteUrls.clear();
            pendingDeleteUrls = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first and then destroying the loader means a late observer callback finds
        // no loader and does nothing.
        getContext().getContentResolver().unregisterContentObserver(bookmarkObserver);
        loaderManager.destroyLoader(LOADER_ID);
        rootView = null;
        listView = null;
        emptyView = null;
        emptyText = null;
    }

    /**
     * In edit mode a tap toggles the row's checkbox, but only when it is visible. Outside edit
     * mode, only items whose category passes isNewsCollect react, through deleteLink.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) return;
        BookmarkEntity item = adapter.getItem(position);
        if (item != null) {
            if (adapter.isEditMode()) {
                CheckBox delcheckbox = (CheckBox) view.findViewById(R.id.delcheckbox);
                if (delcheckbox != null && delcheckbox.getVisibility() == View.VISIBLE) {
                    delcheckbox.setChecked(!delcheckbox.isChecked());
                    onItemChecked(item.getId(), delcheckbox.isChecked(), item.getUrl());
                }
            } else {
                if (BookmarkSyncHelper.isNewsCollect(item.category)) {
                    deleteLink(item.getUrl(), item.previousSourceId);
                    TJUtils.logEvent(new String[]{"fav_click_news"});
                }
            }
        }
    }

    /**
     * Always returns true to consume the long press, but acts only outside edit mode. Header rows
     * are skipped. With one header, a press at position 3 gives selectedPosition 2.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView != null && (adapter == null || !adapter.isEditMode())) {
            int headerViewsCount = listView.getHeaderViewsCount();
            if (position < headerViewsCount) return true; // header click
            selectedPosition = position - headerViewsCount;
            BookmarkEntity item = adapter.getItem(selectedPosition);
            if (item != null) {
                showItemMenu(item.getId(), item.getUrl(), view, getResources().getString(R.string.bookmarks_del_link), getResources().getString(R.string.bookmarks_edit_link));
            }
        }
        return true;
    }

    /**
     * The Handler binds to the looper of the thread that builds the fragment, so onChange runs
     * there. It only forces a reload of a loader that already exists.
     */
    private ContentObserver bookmarkObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (loaderManager != null && loaderManager.getLoader(LOADER_ID) != null) {
                loaderManager.getLoader(LOADER_ID).forceLoad();
            }
        }
    };

    /**
     * The four ? placeholders are bound in order: parent, category, folder and deleted. The query
     * also drops rows whose sourceid is -1 while keeping null ones, and limits account_name to the
     * listed value.
     */
    @Override
    public Loader<List<BookmarkEntity>> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID) {
            BookmarkLoader2 loader = new BookmarkLoader2(CompatBrowser.getApplication(), "parent = ? and category =? and folder =? and deleted = ? and (sourceid !=-1 or sourceid is null) and account_name IN ('2345')");
            String[] selectionArgs = {"10000", "news_collect", "0", "0"};
            loader.setSelectionArgs(selectionArgs);
            return loader;
        } else {
            return null;
        }
    }


    @Override
    public void onLoadFinished(Loader<List<BookmarkEntity>> loader, List<BookmarkEntity> data) {
        // isSameBookmarks treats an empty list as different, so an empty result always rebuilds
        // the adapter. The new adapter uses list mode 1 and starts with no selection, which is why
        // edit mode is re-entered below.
        if (!isSameBookmarks(data, adapter.getBookmarks())) {
            if (listView != null) {
                adapter = new BookmarkListAdapter(activity, listView, isNightMode);
                adapter.setListMode(1);
                adapter.setBookmarks(data);
                adapter.setCurrentFolderId("news_collect");
                listView.setAdapter(adapter);
            }

            if (emptyView != null) {

                if(data == null || data.isEmpty()){
                    emptyView.setVisibility(View.VISIBLE);
                }
                else{
                    emptyView.setVisibility(View.GONE);
                }
            }
            if (editMode) {
                enterEditMode();
            }
        }

        // The edit state is refreshed only while the activity's current item index is 0.
        if(activity.getCurrentItem()==0){
            refreshEditState();
        }

        // In edit mode the title argument is shown with the edit flag. Otherwise the empty view is
        // refreshed only while history is not showing.
        if (editMode) {
            activity.setMyTitle(title, true);
        } else {
            if(!activity.isHistoryShow()) {
                refreshView();
            }
        }

        // The empty view is attached once. Later loads find it already set.
        if(listView != null && listView.getEmptyView() == null && emptyView != null){
            listView.setEmptyView(emptyView);
        }
        dataLoaded = true;
    }

    @Override
    public void onLoaderReset(Loader<List<BookmarkEntity>> loader) {
        // Drops the adapter's rows when the loader is reset.
        adapter.setBookmarks((List<BookmarkEntity>) null);
    }


    @Override
    public void registerForContextMenu(View view) {
        super.registerForContextMenu(view);
    }

    /**
     * Compares the selection size with the row count to choose the activity callback. With 4 rows,
     * 0 selected gives none, 2 gives part and 4 gives all.
     */
    public void onItemChecked(String id, boolean checked, String Url) {
        if (adapter != null) {
            int count = adapter.getCount();
            if (checked) {
                adapter.addSelected(id, Url);
            } else {
                adapter.removeSelected(id, Url);
            }
            adapter.notifyDataSetChanged();
            int selectedCount = adapter.getSelectedIds().size();
            if (selectedCount == 0) {
                activity.bookmarkItemSelectNone();
            } else if (selectedCount < count) {
                activity.bookmarkItemSelectPart(String.format(activity.getString(R.string.bah_delete_item_format), adapter.getSelectedIds().size()));
            } else if (selectedCount == count) {
                activity.bookmarkItemSelectAll(String.format(activity.getString(R.string.bah_delete_item_format), adapter.getSelectedIds().size()));

            }
        }
    }


    /**
     * Leaves edit mode, disables drag and clears the selection before telling the activity, so the
     * activity sees an unselected list.
     */
    public void finishEditMode() {
        editMode = false;
        if (adapter != null) {
            adapter.setEditMode(false);
            if(listView != null){
                listView.setDragEnabled(false);
            }
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        activity.bookmarkComplete(isEmptyPlaceholder());
        updateTitle(false);
    }

    /**
     * When the selection size equals the row count, this leaves edit mode and reports a delete.
     * With 0 rows and 0 selected the counts match, so this branch is taken. Otherwise it stays in
     * edit mode and clears the selection.
     */
    public void toggleSelectAll() {
        if (adapter != null) {
            if (adapter.getCount() == adapter.getSelectedIds().size()) {
                editMode = false;
                adapter.setEditMode(false);
                if(listView != null){
                    listView.setDragEnabled(false);
                }
                activity.bookmarkDelete(true);
                updateTitle(false);
            } else {
                editMode = true;
                adapter.setEditMode(true);
                if(listView != null){
                    listView.setDragEnabled(true);
                }
                adapter.clearSelection();
                activity.bookmarkUnSelectAll();
            }
        }
    }

    private void deleteLink(String url, String previousSourceId) {

        // Does nothing for an invalid url or a missing activity. Otherwise it hands the url and
        // previousSourceId to SdkNewsHelper and closes the activity.
        if (UrlUtil.isValidUrl(url) && activity != null) {
            SdkNewsHelper.handleNewsOperate(url, 14, previousSourceId, 1033);
            activity.finish();
        }
    }

    /**
     * onItemLongClick passes the item's id as the first argument and its url as the second,
     * matching the adapter's addSelected(id, url) order.
     */
    private void showItemMenu(final String linkUrl, final String linkTitle, View parent, String delString, String editString) {
        if (null == parent) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.bookmarkDialog);
        int[] locationViewTemp = new int[2];
        parent.getLocationOnScreen(locationViewTemp);
        int tItemHeight = parent.getHeight();

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.bookmark_choose_dialog, null);
        TextView deleteButton = (TextView) linearLayout.findViewById(R.id.bookmark_choose_del);
        TextView editButton = (TextView) linearLayout.findViewById(R.id.bookmark_choose_ed);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the pressed row to the selection so the selected urls and ids include it.
                // Then it deletes by id, leaves edit mode and removes the row at selectedPosition
                // from the adapter.
                adapter.addSelected(linkUrl, linkTitle);
                HashSet<String> urls = adapter.getSelectedUrls();
                activity.syncBookmarkField(urls);
                HashSet<String> ids = adapter.getSelectedIds();
                BookmarkSyncHelper.deleteBookmarksAsync(activity, ids, "news_collect");
                adapter.setEditMode(false);
                if(listView != null){
                    listView.setDragEnabled(false);
                }
                activity.bookmarkDelete(isEmptyPlaceholder());
                adapter.removeItem(selectedPosition);
                adapter.notifyDataSetChanged();

                if(listView != null){
                    listView.invalidate();
                }
                TJUtils.logEvent(new String[]{"fav_long_del"});
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkJsonItem selectedUrl = new BookmarkJsonItem();
                if (selectedPosition == -1) {
                    return;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The entity is read again at selectedPosition, and its fields are copied into a
                // BookmarkJsonItem for the adapter's edit dialog.
                BookmarkEntity entity = adapter.getItem(selectedPosition);
                if (entity != null) {
                    selectedUrl.rowId = entity.getId();
                    selectedUrl.url = entity.getUrl();
                    selectedUrl.title = entity.getTitle();
                    selectedUrl.folder = entity.getIsFolder();
                    selectedUrl.parentId = entity.getParent();
                    selectedUrl.serverId = entity.getSourceId();
                    selectedUrl.category = entity.category;
                    adapter.showEditDialog(activity, selectedUrl);
                }
            }
        });

        deleteButton.setText(delString);
        editButton.setText(editString);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.TOP;
            // Example: screenHeight 1920, item top 1500, bottomHeight 150, dialogHeight 100, item
            // height 120, padding 20. The rule needs 150+200+60+20=430 but has 420, so y =
            // 1500-200-20 = 1280.
            lp.x = screenWidth / 2 - dialogWidth / 2 - dialogPaddingRight;
            // show below the item when there is room, otherwise above it
            if (screenHeight - locationViewTemp[1] >= bottomHeight + dialogHeight * 2 + tItemHeight / 2 + dialogPaddingTop) {
                lp.y = locationViewTemp[1] + dialogPaddingTop;
            } else {
                lp.y = locationViewTemp[1] - dialogHeight * 2 - dialogPaddingTop;
            }
        }
        dialog.setContentView(linearLayout);
        // A tap outside the popup closes it without running either button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The only place the title argument is set, and onCreate reads it without a null check.
     */
    public static BrowserNewsBookmarksPageFragment newInstance(String title){
        BrowserNewsBookmarksPageFragment fragment = new BrowserNewsBookmarksPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Returns true only when both lists are non-empty, the same size, and equal at each index by
     * id, title and url. The same rows in a new order count as different.
     */
    private boolean isSameBookmarks(List<BookmarkEntity> bookList, List<BookmarkEntity> adapterBookList) {
        boolean flag = false;
        if (bookList == null || bookList.isEmpty()
                || adapterBookList == null || adapterBookList.isEmpty()) {
            return flag;
        }

        if (bookList.size() != adapterBookList.size()) {
            return flag;
        }
        int size = bookList.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.equals(bookList.get(i).getId(), adapterBookList.get(i).getId())
                    || !TextUtils.equals(bookList.get(i).getTitle(), adapterBookList.get(i).getTitle())
                    || !TextUtils.equals(bookList.get(i).getUrl(), adapterBookList.get(i).getUrl())) {
                return flag;
            }
        }
        flag = true;

        return flag;
    }

    /**
     * Until the first load finishes, each visibility change in either direction restarts the
     * loader. Before onViewCreated, loaderManager is still null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!dataLoaded && loaderManager != null) {
            loaderManager.restartLoader(LOADER_ID, null, this).forceLoad();
        }
    }

}
