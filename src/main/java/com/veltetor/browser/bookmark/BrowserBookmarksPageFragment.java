/*
 * Shows the root-level bookmarks in a drag-sortable list loaded by a LoaderManager loader, and
 * reloads it when the bookmark content URI changes, when a sync finishes, or after a login. On the
 * page whose title equals bah_title, up to two header rows sit above the bookmark rows: a
 * computer-folder row, added only while logged in and after sync has finished, and a news-folder
 * row. List positions are therefore offset by the header count. Edit mode is tracked both in
 * editMode and in the adapter, and the edit methods keep the adapter, the folder rows, dragging
 * and the host activity's title bar in step. Sync results arrive as messages to BookmarkHandler,
 * backed by a 10-second timeout, while SyncStateUtil holds the shared finished flag and calls back
 * through onSyncChange.
 */
package com.veltetor.browser.bookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.ui.UserCenterActivity;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.DateUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncClient;
import com.veltetor.browser.bookmark.syncbookmark.BookmarkSyncHelper;
import com.veltetor.browser.bookmark.syncbookmark.SyncStateUtil;
import com.veltetor.browser.bookmark.syncbookmark.model.BookmarkJsonItem;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.planetsdk.PlanetSDKHelper;
import com.veltetor.search.searchengine.SearchEngineHelper;
import com.veltetor.starunion.userguide.GoldBubbleManager;
import com.veltetor.usercenter.UserCenterLoginCallBack;
import com.veltetor.usercenter.UserCenterManager;
import com.veltetor.utils.eventmodel.BookmarksPageEvent;
import com.veltetor.view.BookmarkComputerFolderItemLayout;
import com.veltetor.view.BookmarkNewsFolderItemLayout;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;
import com.mobeta.android.dslv.DragSortListView;
import com.zendevan.library1.model.User;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The fragment is its own item-click, long-click, loader and sync-change listener. onCreate casts
 * the host to HistoryAndFavoriteActivity and reads a "title" argument, so it should be created
 * through newInstance inside that activity.
 */
public class BrowserBookmarksPageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<BookmarkEntity>>, SyncStateUtil.OnSyncChangeListener {

    /**
     * Used by every restartLoader, getLoader and destroyLoader call here; onCreateLoader returns
     * null for any other id.
     */
    private static final int LOADER_ID = 110;

    /**
     * Receives sync result messages from BookmarkSyncClient and runs the sync timeout runnable;
     * onDestroy clears everything pending on it.
     */
    private BookmarkHandler handler = new BookmarkHandler(this);

    private LoaderManager loaderManager;
    private View rootView;
    private SharedPreferences preferences;
    /**
     * Both account values are passed to BookmarkLoader2 when the loader is created, and
     * reloadBookmarks rereads them so a loader restarted after login uses the current account.
     */
    private String userName;
    private String userId;
    /**
     * View to show if there is no bookmarks and we don't need to display the
     * progress view
     */
    private View emptyView;
    private DragSortListView listView;
    /**
     * A new adapter is created each time onLoadFinished sees changed data, so callers must read
     * this field rather than keep their own reference.
     */
    private BookmarkListAdapter adapter;
    /**
     * Receives the title, selection, edit-state and history-refresh callbacks; many methods here
     * call it without a null check.
     */
    private HistoryAndFavoriteActivity activity;

    /**
     * Header rows; computerFolderItem is created only while the session is valid, and both are
     * nulled in onDestroyView.
     */
    private BookmarkNewsFolderItemLayout newsFolderItem;
    private BookmarkComputerFolderItemLayout computerFolderItem;

    /**
     * 标志此Fragment是否需要刷新
     */
    private boolean pendingHistoryRefresh = false;

    /**
     * 屏幕的长、宽
     */
    private int screenHeight;
    /**
     * Screen size in pixels, read once in onCreate and used only to place the long-press menu
     * dialog.
     */
    private int screenWidth;
    /**
     * dialog高、宽
     */
    private int dialogHeight;
    /**
     * Dialog size and offsets in pixels, truncated from dimension resources; showItemMenu combines
     * them to choose x and y.
     */
    private int dialogWidth;
    private int dialogPaddingRight;
    private int dialogPaddingTop;
    private int bottomHeight;
    /**
     * 是否处于编辑状态
     */
    private boolean editMode = false;

    /**
     * Set only through setPageType; BookmarkHandler shows its failure toasts only when this equals
     * 2.
     */
    private int pageType;
    private String title;
    /**
     * Holds a snapshot of the adapter's selection taken at delete confirmation; cleared and nulled
     * in onDestroy.
     */
    private HashSet<String> selectedIds;
    /**
     * Adapter index, not list position, of the last long-pressed row; it stays -1 until a long
     * press, and the edit action returns early on -1.
     */
    private int longClickPosition = -1;

    /**
     * Set at the end of every onLoadFinished. Once true, setUserVisibleHint stops forcing loads
     * and onViewCreated updates the host at once.
     */
    private boolean firstLoadDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold "title"; newInstance guarantees both.
        title = getArguments().getString("title");
        // Throws ClassCastException if the host is any other activity.
        activity = (HistoryAndFavoriteActivity) getActivity();
        userName = AccountPrefs.getDefaultId();
        userId = AccountPrefs.getDefaultSecret();
        selectedIds = new HashSet<>();
        screenHeight = ScreenUtil.getScreenHeight(CompatBrowser.getApplication());
        screenWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
        // getDimension returns pixels as float, and the cast truncates them.
        dialogHeight = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_height);
        dialogWidth = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_width);
        dialogPaddingRight = (int) activity.getResources()
                .getDimension(R.dimen.bookmark_choose_dialog_prigth);
        dialogPaddingTop = (int) activity.getResources()
                .getDimension(R.dimen.bookmark_choose_dialog_ptop);
        bottomHeight = (int) activity.getResources()
                .getDimension(R.dimen.download_bottom_height);
        // logMockSync is called only when a session is valid and the network check passes.
        if (AccountPrefs.getInstance().isSessionValid()
            && NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), false)) { //在有网络的情况下
            BookmarkSyncHelper.logMockSync();
        }
    }

    /**
     * 为Fragment添加Tab1和Tab2
     */
    private void addFolderHeaders() {
        // Headers are added only on the page whose title matches bah_title. Other pages have no
        // headers, so onItemClick sends every position to the bookmark branch.
        if (TextUtils.equals(title, getString(R.string.bah_title))) {
            //Tab1
            if (AccountPrefs.getInstance().isSessionValid()) {
                // If a sync is still running, the computer row is not created here. The fragment
                // registers for sync changes instead; onSyncChange restarts the loader, and
                // onLoadFinished adds the row when it sees one header and a valid session.
                if (SyncStateUtil.getInstance().isSyncFinished()) {
                    computerFolderItem = (BookmarkComputerFolderItemLayout) LayoutInflater.from(activity).inflate(R.layout.bookmark_item_folder, null);
                    computerFolderItem.setNightMode(nightMode);
                    if (listView != null) {
                        // Headers are added here before initListAdapter sets the adapter.
                        // onLoadFinished detaches the adapter before it adds headers later.
                        listView.addHeaderView(computerFolderItem);
                    }
                } else {
                    SyncStateUtil.getInstance().addOnSyncChangeListener(BrowserBookmarksPageFragment.this);
                }
            }
            //Tab2
            newsFolderItem = (BookmarkNewsFolderItemLayout) LayoutInflater.from(activity).inflate(R.layout.bookmark_item_news_folder, null);
            newsFolderItem.setNightMode(nightMode);
            if (listView != null) {
                listView.addHeaderView(newsFolderItem);
            }
            //登录后隐藏分割线
            newsFolderItem.setSplitBarShow(!AccountPrefs.getInstance().isSessionValid());
            // Together with the header check in onItemLongClick, this keeps long presses off the
            // news row.
            newsFolderItem.setLongClickable(false);
        }
    }

    /**
     * Entry point for a user-requested sync. Without network it returns; logged in, it syncs at
     * once; logged out, it opens login first.
     */
    public void syncBookmarks() {
        TJUtils.logEvent("history_start_synchronize_bookmark");
        // With no network the method simply returns; the true flag is the same one startSync
        // passes as userTriggered.
        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), true)) {
            return;
        }
        if (AccountPrefs.getInstance().isSessionValid()) {
            TJUtils.logEvent("logined_sync");
            startSync(activity, true);
        } else {
            TJUtils.logEvent("nologin_sync");
            if (ActivityUtil.isActivityAlive(activity)) {
                UserCenterManager.getInstance()
                        .login(true, new UserCenterLoginCallBack("ld_login_fromBookmarks") {
                            @Override
                            protected void onLoginComplete(String i, User user, int i1) {

                                // The login callback may arrive after the activity is gone or
                                // without a session, so both are checked again. It then marks a
                                // sync as needed, listens for its end, starts it, and reloads so
                                // the loader is rebuilt with the new account values.
                                if (ActivityUtil.isActivityAlive(activity) && AccountPrefs.getInstance().isSessionValid()) {
                                    SyncStateUtil.getInstance().setNeedSync(true);
                                    SyncStateUtil.getInstance().addOnSyncChangeListener(BrowserBookmarksPageFragment.this);
                                    startSync(activity, true);
                                    reloadBookmarks();
                                }

                                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("loginsuc").type("login").pageName("favorite"));
                            }
                        });
                CommonTJUtils
                        .sendPropEvent(PropEvent.ofEventId("click").type("login").pageName("favorite"));
            }
        }
    }

    /**
     * Starts a sync only when there is network, no sync is running, and the host is alive;
     * otherwise it does nothing.
     */
    public void startSync(final HistoryAndFavoriteActivity hostActivity, boolean userTriggered) {
        /**
         * 1、当前有可以使用的网络 2、当前没有正在进行的同步
         */
        if (NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), userTriggered)
                && SyncStateUtil.getInstance().isSyncFinished()
                && hostActivity != null
                && !hostActivity.isFinishing()) {
            // Registering here makes onSyncChange restart the loader once the sync reports
            // finished.
            SyncStateUtil.getInstance().addOnSyncChangeListener(BrowserBookmarksPageFragment.this);

            hostActivity.bookmarkSyncing();
            // The handler passed here receives the result codes that BookmarkHandler.handleMessage
            // switches on.
            BookmarkSyncClient.initBookmarkSync(hostActivity, handler);
            /**
             * 设置一个10秒的超时定时器，超时后将同步状态标记为已结束
             */
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!SyncStateUtil.getInstance().isSyncFinished()) {
                        SyncStateUtil.getInstance().setSyncFinished(true);
                        if (hostActivity != null && !hostActivity.isFinishing()) {
                            CustomToast.showShort(hostActivity, R.string.bah_sync_timeout);
                            updateEditState();
                        }
                    }
                }
            }, 10000L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result while logged in is handled like a completed login: sync is marked
        // needed, started, and the bookmarks are reloaded with fresh account values.
        if (AccountPrefs.getInstance().isSessionValid()) {
            SyncStateUtil.getInstance().setNeedSync(true);
            SyncStateUtil.getInstance().addOnSyncChangeListener(BrowserBookmarksPageFragment.this);
            startSync(activity, true);
            reloadBookmarks();
        }
    }

    public void showDeleteConfirm(Context context) {
        // The dialog is shown before its message and confirm button are configured.
        final CustomDialog dialog = new CustomDialog(context);
        dialog.show();
        dialog.setMessageResId(R.string.bah_delete_choose_bookmark);
        dialog.setConfirmText(CompatBrowser.getApplication().getString(R.string.bah_delete));
        dialog.setConfirmTextColor(R.color.A02);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (adapter != null && activity != null) {
                    // Order matters. The URLs go to the host first, and the ids are copied twice
                    // (once into selectedIds, once for the async delete) so later selection
                    // changes cannot alter the delete. deleteSelected runs last and still sees the
                    // full selection when it compares counts.
                    HashSet<String> ids = adapter.getSelectedIds();
                    HashSet<String> urls = adapter.getSelectedUrls();
                    activity.syncBookmarkField(urls);
                    selectedIds = (HashSet<String>) ids.clone();
                    BookmarkSyncHelper.deleteBookmarksAsync(BrowserBookmarksPageFragment.this.activity, new HashSet<String>(selectedIds), "root");
                    TJUtils.logEvent("fav_del");
                    deleteSelected();
                }
            }
        });
    }

    /**
     * 更新标题栏的编辑状态
     */
    private void updateTitle(boolean isEditPattern) {
        // Does nothing until an adapter exists; it passes the host's current title name together
        // with the edit flag.
        if (adapter != null && activity != null) {
            activity.setMyTitle(activity.mTitleName, isEditPattern);
        }
    }

    /**
     * Static so the static BookmarkHandler can call it with an explicit activity. It logs out of
     * the account, user center, planet SDK, news SDK and gold bubble state, then opens login. On
     * completion it opens UserCenterActivity and finishes this activity.
     */
    private static void requireLogin(final Activity activity, int code) {
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }

        AccountPrefs.getInstance().logout();
        UserCenterManager.clearUserInfo();
        PlanetSDKHelper.getInstance().logout();
        SdkNewsHelper.onAccountLogout();
        GoldBubbleManager.getInstance().reset();
        UserCenterManager.getInstance()
                .login(true, new UserCenterLoginCallBack("ld_login_fromBookmarks") {
                    @Override
                    protected void onLoginComplete(String i, User user, int i1) {
                        if (ActivityUtil.isActivityAlive(activity)) {
                            Intent intent = new Intent();
                            intent.setClass(activity, UserCenterActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("loginsuc").type("login").pageName("favorite"));
                    }
                });
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("login").pageName("favorite"));
    }

    /**
     * The title is stored under "title"; onCreate reads it back, and addFolderHeaders compares it
     * to decide whether headers appear.
     */
    public static BrowserBookmarksPageFragment newInstance(String title) {
        BrowserBookmarksPageFragment fragment = new BrowserBookmarksPageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<List<BookmarkEntity>> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_ID: {
                BookmarkLoader2 loader = new BookmarkLoader2(CompatBrowser.getApplication(), userId, userName);
                // The four arguments bind in order to the parent, category, folder and deleted
                // placeholders; the sourceid value is written inline. The "or category is null"
                // clause is needed because in SQL a comparison with NULL is never true, so rows
                // without a category would otherwise be dropped.
                String[] selectionArgs = new String[]{"10000", "news_collect", "0", "0"};
                String selection = "parent = ?"
                        + " and (category !=? or category is null)"
                        + " and folder =?"
                        + " and deleted = ?"
                        + " and (sourceid !=-1 or sourceid is null)";
                loader.setSelection(selection);

                loader.setSelectionArgs(selectionArgs);

                return loader;
            }
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework attaches the view.
        rootView = inflater.inflate(R.layout.browser_bookmark_layout, container, false);
        listView = (DragSortListView) rootView.findViewById(R.id.bookmark_listview);
        // When a row is dragged, its inner bookmarklink_layout becomes the floating view; if that
        // child is missing, the whole row is used.
        listView.setDragFloatViewListener(new DragSortListView.OnGetDragFloatViewListener() {

            @Override
            public View onGetFloatView(View itemView) {
                if (itemView != null) {
                    View v = itemView.findViewById(R.id.bookmarklink_layout);
                    if (v != null) {
                        return v;
                    }
                }
                return itemView;
            }
        });
        // Not attached to the list here; onLoadFinished or a failed-sync message attaches it, so
        // it is not shown before data arrives.
        emptyView = rootView.findViewById(R.id.bookmark_folder_empty);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectedIds != null) {
            selectedIds.clear();
            selectedIds = null;
        }
        // Removes the timeout runnable and any queued sync results, so none of them run against a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        SyncStateUtil.getInstance().removeOnSyncChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 取消书签监听
         */
        getContext().getContentResolver().unregisterContentObserver(bookmarkObserver);
        /**
         * 取消书签加载
         */
        loaderManager.destroyLoader(LOADER_ID);
        SyncStateUtil.getInstance().removeOnSyncChangeListener(this);
        // After this, methods that touch views check listView and the header fields for null.
        rootView = null;
        listView = null;
        emptyView = null;
        computerFolderItem = null;
        newsFolderItem = null;
    }

    /**
     * Called after a confirmed delete. The rows themselves are not removed here. If every row was
     * selected, edit mode ends: for 5 rows with 5 selected, the host gets bookmarkDelete(true).
     * Otherwise, for example 5 rows with 2 selected, the list stays in edit mode with the
     * selection cleared.
     */
    public void deleteSelected() {
        if (adapter == null) return;
        if (adapter.getCount() == adapter.getSelectedIds().size()) {
            editMode = false;
            adapter.setEditMode(false);
            setFoldersEnabled(false);
            if (listView != null) {
                listView.setDragEnabled(false);
            }
            activity.bookmarkDelete(true);
            updateTitle(false);
        } else {
            editMode = true;
            adapter.setEditMode(true);
            setFoldersEnabled(true);
            if (listView != null) {
                listView.setDragEnabled(true);
            }
            adapter.clearSelection();
            activity.bookmarkUnSelectAll();
        }
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * Adds each non-null row's id and URL to the adapter selection, redraws, and shows the host
     * the selected count through bah_delete_item_format.
     */
    public void selectAll() {
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                BookmarkEntity entity = adapter.getItem(i);
                if (entity != null) {
                    adapter.addSelected(entity.getId(), entity.getUrl());
                }
            }
            adapter.notifyDataSetChanged();
            activity.bookmarkSelectAll(String.format(activity.getString(R.string.bah_delete_item_format),
                    adapter.getSelectedIds().size()));
        }
    }

    public void refreshView() {
        if (activity != null) {
            // The flag is hasOnlySubfolder, so an empty list or a single folder row counts as
            // having only a subfolder.
            activity.bookmarkInitView(hasOnlySubfolder(), title);
        }
    }

    /**
     * Outside edit mode, this disables dragging and drops any selection. It always redraws and
     * syncs the title bar. It runs after sync results and after the timeout.
     */
    public void updateEditState() {
        if (adapter != null) {
            if (!adapter.isEditMode()) {
                if (listView != null) {
                    listView.setDragEnabled(false);
                }
                adapter.clearSelection();
            }
            adapter.notifyDataSetChanged();
            updateTitle(adapter.isEditMode());
        }
    }

    /**
     * Returns true only when the back press was used to leave adapter edit mode; the caller should
     * then not handle it further.
     */
    public boolean onBackPressed() {
        if (adapter == null) return false;
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            setFoldersEnabled(false);
            updateEditState();
            activity.bookmarkInitView(hasOnlySubfolder(), title);
            return true;
        }
        return false;
    }

    /**
     * True for no adapter, an empty list, or exactly one row whose folder flag is "1". For
     * example, [folder] gives true, [folder, link] gives false, and [link] gives false.
     */
    public boolean hasOnlySubfolder() {
        if (adapter != null && adapter.getCount() > 0) {
            BookmarkEntity firstEntity = adapter.getItem(0);
            boolean firstItemIsFolder = firstEntity != null && "1"
                    .equals(firstEntity.getIsFolder());
            int onlyFolderCount = 1;
            return adapter.getCount() == onlyFolderCount && firstItemIsFolder;
        }
        return true;
    }

    public void enterEditMode() {
        // The field is set before the adapter so that a later onLoadFinished, which replaces the
        // adapter, can re-enter edit mode.
        editMode = true;
        if (adapter != null) {
            adapter.setEditMode(true);
            setFoldersEnabled(true);
            if (listView != null) {
                listView.setDragEnabled(true);
            }
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            // Unlike refreshView, this passes adapter.isEmpty() rather than hasOnlySubfolder.
            activity.bookmarkInitView(adapter.isEmpty(), title);
        }
        if (activity == null) {
            return;
        }
        activity.bookmarkManager();
        updateTitle(true);
    }

    public void exitEditMode() {
        // Mirrors enterEditMode: clears the field, turns off adapter edit mode, drag and
        // selection, and re-enables the folder rows before notifying the host.
        editMode = false;
        if (adapter != null) {
            adapter.setEditMode(false);
            setFoldersEnabled(false);
            if (listView != null) {
                listView.setDragEnabled(false);
            }
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        if (activity != null) {
            activity.bookmarkComplete(hasOnlySubfolder());
        }
        updateTitle(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include headers. With two headers, 0 is the computer row and 1 the news row;
        // with one header, 0 is the news row; with none, every position is a bookmark. For
        // example, with 2 headers, position 3 is adapter item 1.
        int headerViewsCount = listView.getHeaderViewsCount();
        // Folder rows do nothing while in edit mode.
        if (headerViewsCount == 2 && position == 0) {
            if (adapter != null && adapter.isEditMode()) return;
            Intent mainIntent = new Intent(getActivity(), BookmarkFolderActivity.class);
            mainIntent.putExtra("title", getActivity().getResources().getString(R.string.bookmarks_pc));
            mainIntent.putExtra("source", "10001");
            getActivity().overridePendingTransition(R.anim.hot_bookmark_folder_in, R.anim.hot_bookmark_folder_out);
            getActivity().startActivity(mainIntent);
            TJUtils.logEvent("fav_open_floder");
            return;
        } else if ((headerViewsCount == 2 && position == 1) || headerViewsCount == 1 && position == 0) {
            if (adapter != null && adapter.isEditMode()) return;

            // Opening the news folder posts a BookmarksPageEvent on the bus instead of starting an
            // activity.
            BusProvider.getInstance().post(new BookmarksPageEvent(1, false));
            TJUtils.logEvent("fav_open_newsfloder");
            if (handler != null) {
                // This clears every pending runnable and message on the handler, including a
                // pending sync timeout and any queued sync result.
                handler.removeCallbacksAndMessages(null);
            }
            return;
        } else {
            if (adapter == null) return;
            final BookmarkEntity item = adapter.getItem(position - headerViewsCount);
            if (item != null) {
                if (adapter.isEditMode()) {
                    // In edit mode a tap toggles the row's checkbox, but only when it is visible,
                    // and then updates the selection and the host's counter.
                    final CheckBox cb = (CheckBox) view.findViewById(R.id.delcheckbox);
                    if (cb != null && cb.getVisibility() == View.VISIBLE) {
                        cb.setChecked(!cb.isChecked());
                        updateSelection(item.getId(), cb.isChecked(), item.getUrl());
                    }
                } else {
                    // News-collected rows go through openNewsItem, which also finishes the host;
                    // other rows open their URL through SearchEngineHelper.
                    if (BookmarkSyncHelper.isNewsCollect(item.category)) {
                        openNewsItem(item.getUrl(), item.previousSourceId);
                        TJUtils.logEvent("fav_click_news");
                    } else {
                        SearchEngineHelper.openUrl(getActivity(), item.getUrl());
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Always returns true, so the long press is consumed and no click follows. Header rows and
        // edit mode show no menu.
        if (adapter != null && adapter.isEditMode())
            return true;
        final int headerViewsCount = listView.getHeaderViewsCount();
        if (position < headerViewsCount) {
            return true;
        }
        // Stored so the menu's delete and edit actions can find the same row after the dialog
        // opens.
        longClickPosition = position - headerViewsCount;
        final BookmarkEntity item = adapter.getItem(longClickPosition);
        if (item != null) {
            showItemMenu(item.getId(), item.getUrl(), view, getResources().getString(R.string.bookmarks_del_link), getResources().getString(R.string.bookmarks_edit_link));
        }
        return true;
    }

    private void openNewsItem(String url, String sourceId) {
        // Invalid URLs are ignored. On success the host activity is finished, so the page closes
        // after opening the news item.
        if (UrlUtil.isValidUrl(url)) {
            if (activity != null) {
                SdkNewsHelper.openNewsDetail(url,
                        14,
                        sourceId, 1033);
                activity.finish();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a recreated view after an earlier load, the host is updated at once instead of
        // waiting for the next load.
        if (firstLoadDone) {
            activity.bookmarkInitView(hasOnlySubfolder(), title);
        }
        // Headers go in before initListAdapter sets the adapter.
        addFolderHeaders();
        initListAdapter();
        // loaderManager is first assigned here, so setUserVisibleHint skips loading when it is
        // called before the view exists.
        loaderManager = getLoaderManager();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Only a visible page loads now; a hidden page loads when setUserVisibleHint later fires.
        if (getUserVisibleHint()) {
            loaderManager.restartLoader(LOADER_ID, null, this).forceLoad();
        }
        try {
            // Registered without descendants. A registration failure is only logged, in which case
            // provider changes no longer trigger reloads.
            getContext().getContentResolver().registerContentObserver(BrowserContract.BookmarkContract.CONTENT_URI.buildUpon().build(), false, bookmarkObserver);
        } catch (Exception e) {
            TJUtils.logEvent("register_provider_error", e.getMessage());
        }
        BusProvider.getInstance().post(new BookmarksPageEvent(2, false));
        if (nightMode) {
            rootView.findViewById(R.id.file_framelayout).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B031));
            listView.setDivider(ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.divider_line_shape_night));
        }
    }

    /**
     * Uses "root" as the folder id, the same value onLoadFinished gives each replacement adapter.
     */
    private void initListAdapter() {
        if (listView != null) {
            adapter = new BookmarkListAdapter(activity, listView, nightMode);
            adapter.setCurrentFolderId("root");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }
    }

    private void reloadBookmarks() {
        // The flag makes the next onLoadFinished pass its data to the host's refreshBookmarkForHis
        // exactly once.
        pendingHistoryRefresh = true;
        userName = AccountPrefs.getDefaultId();
        userId = AccountPrefs.getDefaultSecret();
        // restartLoader drops the old loader and calls onCreateLoader again, so the account values
        // read just above reach the new BookmarkLoader2.
        loaderManager.restartLoader(LOADER_ID, null, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<List<BookmarkEntity>> loader, List<BookmarkEntity> data) {
        if (listView != null) {
            // Rebinding is skipped only when the new list matches the old one by id, title and URL
            // in order. isSameList treats empty lists as different, so an empty result always
            // rebinds.
            if (!isSameList(data, adapter.getBookmarks())) {
                boolean logined = AccountPrefs.getInstance().isSessionValid();
                final int headCount = listView.getHeaderViewsCount();
                // One header while logged in means only the news row is present. The adapter is
                // detached, the news row removed, and the headers re-added as computer then news,
                // so the computer row stays at position 0 as onItemClick expects. If sync is still
                // running, only the news row returns.
                if (headCount == 1 && logined) { //需要加computerFolderItem
                    listView.setAdapter(null);
                    if (newsFolderItem != null) listView.removeHeaderView(newsFolderItem);
                    computerFolderItem = (BookmarkComputerFolderItemLayout) LayoutInflater
                            .from(activity)
                            .inflate(R.layout.bookmark_item_folder, null);
                    computerFolderItem.setNightMode(nightMode);
                    // The computer folder is added only once sync has finished. Until then the list
                    // is rebound with the news folder alone.
                    if (SyncStateUtil.getInstance().isSyncFinished()) {
                        listView.addHeaderView(computerFolderItem);
                    }
                    if (newsFolderItem != null) listView.addHeaderView(newsFolderItem);
                    adapter = new BookmarkListAdapter(activity, listView, nightMode);
                    adapter.setBookmarks(data);
                    adapter.setCurrentFolderId("root");
                    listView.setAdapter(adapter);
                } else if (headCount == 2 && !logined) { //需要去掉computerFolderItem
                    // Two headers while logged out means the computer row must go, which leaves
                    // the news row at position 0.
                    if (computerFolderItem != null) listView.removeHeaderView(computerFolderItem);
                    adapter = new BookmarkListAdapter(activity, listView, nightMode);
                    adapter.setBookmarks(data);
                    adapter.setCurrentFolderId("root");
                    listView.setAdapter(adapter);
                    // The replacement adapter is put back into edit mode when the fragment was
                    // editing.
                    if (editMode)
                        enterEditMode();
                } else {
                    adapter = new BookmarkListAdapter(activity, listView, nightMode);
                    adapter.setBookmarks(data);
                    adapter.setCurrentFolderId("root");
                    listView.setAdapter(adapter);
                    if (editMode)
                        enterEditMode();
                }
            }
        }

        // The edit state is refreshed only when the host's current item is 0.
        if (activity.getCurrentItem() == 0) {
            updateEditState();
        }
        if (editMode) {
            activity.bookmarkManager();
        } else if (!activity.isHistoryShow()) {
            refreshView();
        }
        // The empty view is attached once, after the first load, so it is not shown while the list
        // is still loading.
        if (listView != null && listView.getEmptyView() == null && emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        firstLoadDone = true;
        activity.reCheck();
        // The pending flag set by reloadBookmarks or a sync success is consumed here, once.
        if (pendingHistoryRefresh) {
            pendingHistoryRefresh = false;
            activity.refreshBookmarkForHis(data);
        }
        if (newsFolderItem != null) {
            newsFolderItem.setSplitBarShow(!AccountPrefs.getInstance().isSessionValid());
        }
    }

    private boolean isSameList(List<BookmarkEntity> newData, List<BookmarkEntity> oldData) {
        // Null or empty on either side counts as different. For example, [a] against [a] with the
        // same title and URL is the same, while [a] against [] is not.
        if (newData == null || newData.isEmpty() || oldData == null || oldData.isEmpty()) {
            return false;
        }
        if (newData.size() == oldData.size()) {
            int size = newData.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(newData.get(i).getId(), oldData.get(i).getId())
                        || !TextUtils.equals(newData.get(i).getTitle(), oldData.get(i).getTitle())
                        || !TextUtils.equals(newData.get(i).getUrl(), oldData.get(i).getUrl())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader<List<BookmarkEntity>> loader) {
        // Clears the adapter's rows when the loader is reset.
        adapter.setBookmarks(null);
    }

    /**
     * Static and holding only a weak reference, so queued messages and the 10-second runnable do
     * not keep the fragment alive. Messages arriving after the fragment is collected or detached
     * are dropped.
     */
    private static class BookmarkHandler extends Handler {
        private WeakReference<BrowserBookmarksPageFragment> fragmentRef;

        public BookmarkHandler(BrowserBookmarksPageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            final BrowserBookmarksPageFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Every result branch sets the shared sync flag to finished, which lets startSync
            // begin a new sync.
            switch (msg.what) {
                case 0:
                    TJUtils.logEvent("history_synchronize_bookmark", "succ");
                    CustomToast.showShort(fragment.activity, R.string.sync_ok_str);
                    String curSyncTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm");
                    // Stores the time, formatted as "yyyy-MM-dd HH:mm", under "bookmarksynctime"
                    // in the default preferences; commit writes synchronously.
                    // pendingHistoryRefresh then makes the next load forward its data to the host.
                    fragment.preferences.edit().putString("bookmarksynctime",
                            curSyncTime).commit();
                    // no synchronized
                    SyncStateUtil.getInstance().setSyncFinished(true);
                    if (fragment.getActivity() == null) return;
                    fragment.pendingHistoryRefresh = true;
                    break;
                case 3:
                    TJUtils.logEvent("history_synchronize_bookmark", "fail");
                    // The failure toasts appear only when pageType equals 2; the sync flag and
                    // edit state are reset regardless.
                    if (fragment.getPageType() == 2) {
                        CustomToast.showShort(fragment.activity, R.string.bah_sync_denied);
                    }
                    // no synchronized
                    SyncStateUtil.getInstance().setSyncFinished(true);
                    if (fragment.getActivity() == null) return;
                    fragment.updateEditState();
                    break;
                case 1:
                    TJUtils.logEvent("history_synchronize_bookmark", "fail");
                    if (fragment.getPageType() == 2) {
                        CustomToast.showShort(fragment.activity, R.string.bah_sync_timeout);
                    }
                    // no synchronized
                    SyncStateUtil.getInstance().setSyncFinished(true);
                    if (fragment.getActivity() == null) return;
                    fragment.updateEditState();
                    break;
                case 2:
                    TJUtils.logEvent("history_synchronize_bookmark", "fail");
                    if (fragment.getPageType() == 2) {
                        CustomToast.showShort(fragment.activity, R.string.bah_sync_fail);
                    }
                    // no synchronized
                    SyncStateUtil.getInstance().setSyncFinished(true);
                    // This branch also hides the syncing layout, attaches the empty view, and
                    // reloads the bookmarks, which sets pendingHistoryRefresh.
                    if (fragment.rootView != null) {
                        fragment.rootView.findViewById(R.id.syncing_layout).setVisibility(View.GONE);
                    }
                    if (fragment.listView != null && fragment.emptyView != null) {
                        fragment.listView.setEmptyView(fragment.emptyView);
                    }
                    fragment.reloadBookmarks();
                    if (fragment.getActivity() == null) return;
                    fragment.updateEditState();
                    break;
                case 4:
                    if (fragment == null || !ActivityUtil.isActivityAlive(fragment.activity)) {
                        return;
                    }
                    // arg1 is passed through to requireLogin. Confirming the dialog logs out and
                    // opens login, while cancel only dismisses.
                    final int code = msg.arg1;
                    final CustomDialog dialog = new CustomDialog(fragment.activity);
                    dialog.show();
                    dialog.setMessageResId(R.string.account_error_msg);
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            BrowserBookmarksPageFragment.requireLogin(fragment.activity, code);
                        }
                    });
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Sets only the field; the adapter is untouched until onLoadFinished or enterEditMode reads
     * it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * The Handler is created on the thread that constructs the fragment, which needs a Looper.
     * onChange forces the existing loader to reload without restarting it, so the account values
     * and pendingHistoryRefresh are left unchanged.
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

    private void showItemMenu(final String id, final String url, View v, String delStr, String edStr) {
        if (v == null) return;
        // Builds a small floating menu positioned next to the pressed row rather than a context
        // menu.
        final Dialog dialog = new Dialog(activity, R.style.bookmarkDialog);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bookmark_choose_dialog, null);
        TextView delView = (TextView) layout.findViewById(R.id.bookmark_choose_del);
        TextView editView = (TextView) layout.findViewById(R.id.bookmark_choose_ed);
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete adds this row to the adapter selection and deletes the whole selection
                // asynchronously. It then removes the row locally at longClickPosition so the list
                // updates before any reload.
                adapter.addSelected(id, url);
                HashSet<String> urls = adapter.getSelectedUrls();
                activity.syncBookmarkField(urls);
                HashSet<String> ids = adapter.getSelectedIds();
                BookmarkSyncHelper.deleteBookmarksAsync(activity, ids, "root");
                adapter.setEditMode(false);
                setFoldersEnabled(false);
                if (listView != null) {
                    listView.setDragEnabled(false);
                }
                activity.bookmarkDelete(hasOnlySubfolder());
                adapter.removeItem(longClickPosition);
                adapter.notifyDataSetChanged();
                if (listView != null) listView.invalidate();
                TJUtils.logEvent("fav_long_del");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkJsonItem item = new BookmarkJsonItem();
                if (longClickPosition == -1) {
                    return;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Copies the row's fields into a BookmarkJsonItem for the adapter's edit dialog.
                BookmarkEntity entity = adapter.getItem(longClickPosition);
                if (entity != null) {
                    item.rowId = entity.getId();
                    item.url = entity.getUrl();
                    item.title = entity.getTitle();
                    item.folder = entity.getIsFolder();
                    item.parentId = entity.getParent();
                    item.serverId = entity.getSourceId();
                    item.category = entity.category;
                    adapter.showEditDialog(activity, item);
                }
            }
        });
        delView.setText(delStr);
        editView.setText(edStr);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            // x centres the dialog horizontally, shifted left by dialogPaddingRight.
            params.x = screenWidth / 2 - dialogWidth / 2 - dialogPaddingRight;
            // The menu opens below the row when there is room, otherwise above it. For example,
            // with screenHeight 1920, row top 1500, bottomHeight 150, dialogHeight 120, row height
            // 100 and padding 20, the space needed is 150+240+50+20=460 but only 420 is free, so
            // y=1500-240-20=1240.
            if (screenHeight - location[1] >= bottomHeight + 2 * dialogHeight + v.getHeight() / 2 + dialogPaddingTop)
                params.y = location[1] + dialogPaddingTop;
            else {
                params.y = location[1] - 2 * dialogHeight - dialogPaddingTop;
            }
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void registerForContextMenu(View view) {
        // Delegates unchanged to the framework.
        super.registerForContextMenu(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until the first load completes, each visibility change restarts the loader, but only if
        // onViewCreated has already set loaderManager.
        if (firstLoadDone)
            return;
        if (loaderManager != null) {
            loaderManager.restartLoader(LOADER_ID, null, this).forceLoad();
        }
    }

    public void setPageType(int type) {
        pageType = type;
    }

    /**
     * 编辑状态下，文件夹不可点击
     */
    public void setFoldersEnabled(boolean enable) {
        // The argument means edit mode is on, so true disables both folder rows and false enables
        // them.
        if (computerFolderItem != null) {
            computerFolderItem.setEnabled(!enable);
        }
        if (newsFolderItem != null) {
            newsFolderItem.setEnabled(!enable);
        }
    }

    public void updateSelection(String id, boolean isSelected, String url) {
        if (adapter != null) {
            // total is read before the change. For example, with total 4, a selection of 0 reports
            // none, 2 reports part with the count, and 4 reports all.
            final int total = adapter.getCount();
            if (isSelected) {
                adapter.addSelected(id, url);
            } else {
                adapter.removeSelected(id, url);
            }
            adapter.notifyDataSetChanged();
            int selectedSize = adapter.getSelectedIds().size();
            if (selectedSize == 0) {
                activity.bookmarkItemSelectNone();
            } else if (selectedSize < total) {
                activity.bookmarkItemSelectPart(String.format(activity.getString(R.string.bah_delete_item_format), adapter.getSelectedIds().size()));
            } else if (selectedSize == total) {
                activity.bookmarkItemSelectAll(String.format(activity.getString(R.string.bah_delete_item_format), adapter.getSelectedIds().size()));
            }
        }
    }

    /**
     * Puts the adapter into edit mode with an empty selection and disabled folder rows, and tells
     * the host nothing is selected. The editMode field and drag state are left unchanged.
     */
    public void beginEdit() {
        if (adapter != null) {
            adapter.setEditMode(true);
            setFoldersEnabled(true);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            activity.bookmarkUnSelectAll();
        }
    }

    @Override
    public void onSyncChange(boolean isFinish) {
        // Only finished syncs matter. The restart runs on the UI thread, and restarting rather
        // than forcing a load rebuilds the loader with the current account values.
        if (isFinish && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("BrowserBookmarksPageFragment", "onSyncChange");
                    loaderManager.restartLoader(LOADER_ID, null, BrowserBookmarksPageFragment.this).forceLoad();
                }
            });
        }
    }

}
