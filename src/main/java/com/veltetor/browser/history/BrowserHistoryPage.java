/*
 * Shows browsing history in an expandable list whose groups always stay expanded, with the first
 * visible group's title pinned at the top. Data comes from a loader: onLoadFinished copies the
 * result into historyItems and posts to HistoryHandler, which binds it to the adapter on the main
 * thread, expands every group and calls exitEditMode. A content observer on the history URI forces
 * that loader to reload when the provider reports a change. Edit mode is state shared between the
 * adapter's edit flag, its collection of selected ids and deleteAllMode, and each change is
 * reported to the host activity through its history callbacks. onCreate must run before
 * onCreateView, because activity, handler and loaderManager are set there.
 */
package com.veltetor.browser.history;

import android.app.Dialog;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.statistics.UmengReporter;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.bookmark.HistoryAndFavoriteActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.searchengine.SearchEngineHelper;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BrowserHistoryPage extends BaseFragment implements
		PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnChildClickListener,
		LoaderManager.LoaderCallbacks<List<HistoryEntry>>, AdapterView.OnItemLongClickListener {
	/**
	 * Set by a cast in onCreate, so the host activity must be a HistoryAndFavoriteActivity or
	 * onCreate throws.
	 */
	private HistoryAndFavoriteActivity activity;

	private View rootView;

	private PinnedHeaderExpandableListView historyList;

	// 是否处于管理（编辑）模式
	private boolean deleteAllMode = false;

	/**
	 * Inflated on first request by getPinnedHeader and reused; bindGroupHeader does nothing while
	 * it is null.
	 */
	private View pinnedHeaderView;

	/**
	 * The page's own copy of the last loader result; it stays null until the first load finishes,
	 * and updateSelection compares selection counts against its size.
	 */
	private ArrayList<HistoryEntry> historyItems;
	private HistoryAdapter historyAdapter;
	/**
	 * Applies loader results on the main looper, holding this page only weakly.
	 */
	private HistoryHandler handler;
	private LoaderManager loaderManager;
	/**
	 * The only id onCreateLoader answers; any other id gets null.
	 */
	private static final int LOADER_ID = 0;
	// 数据已经加载完成
	private boolean dataLoaded = false;
	private TextView emptyTextView;

	/**
	 * These screen sizes and dimensions are read in onCreateView and used only to place the
	 * long-press dialog.
	 */
	private int screenHeight;
	private int screenWidth;
	private int bottomBarHeight;
	private int dialogHeight;
	private int dialogWidth;
	private int dialogPaddingRight;
	private int dialogPaddingTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HistoryAndFavoriteActivity) getActivity();
		handler = new HistoryHandler(this, Looper.getMainLooper());
		loaderManager = getLoaderManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.history, container, false);

		screenHeight = ScreenUtil.getScreenHeight(CompatBrowser.getApplication());
		screenWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication());

		dialogHeight = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_height);
		dialogWidth = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_width);
		dialogPaddingRight = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_prigth);
		dialogPaddingTop = (int) activity.getResources().getDimension(R.dimen.bookmark_choose_dialog_ptop);
		bottomBarHeight = (int) activity.getResources().getDimension(R.dimen.download_bottom_height);

		emptyTextView = (TextView) rootView.findViewById(R.id.history_empty_text);
		historyList = (PinnedHeaderExpandableListView) rootView.findViewById(R.id.history);
		historyList.setEmptyView(rootView.findViewById(R.id.history_empty));
		historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		historyAdapter = new HistoryAdapter(historyList, activity);
		historyList.setAdapter(historyAdapter);
		historyList.setOnHeaderUpdateListener(this);
		historyList.setOnChildClickListener(this);
		historyList.setOnItemLongClickListener(this);
		// Returning true consumes every group click, so a group can never collapse.
		historyList.setGroupClickListenerWithToggle(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
				return true;
			}
		}, false);

		historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Row animations run for 200 ms only while the list is idle; during a scroll or
				// fling the duration is 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					historyAdapter.setAnimDuration(200);
				} else {
					historyAdapter.setAnimDuration(0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// A registration failure is only logged, and provider changes will then not trigger a
		// reload.
		try {
			getContext().getContentResolver().registerContentObserver(
					BrowserContract.HistoryContract.CONTENT_URI.buildUpon().build(), false, contentObserver);
		} catch (Exception e) {
			TJUtils.logEvent("register_provider_error", e.getMessage());
		}

		// nightMode comes from BaseFragment and must be set before the view is created; only night
		// colours are applied here, and day colours are never restored.
		if (nightMode) {
			rootView.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B031));
			historyList.setDivider(ResourceUtils.getDrawable(CompatBrowser.getApplication(),
					R.drawable.divider_line_shape_night));
			historyList.setChildDivider(ResourceUtils.getDrawable(CompatBrowser.getApplication(),
					R.drawable.divider_line_shape_night));
			historyAdapter.setNightMode(nightMode);
			emptyTextView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C031));
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When the view is rebuilt after data has already loaded, the cached items are rebound and
		// expanded without reloading; otherwise the activity is shown a non-empty state while the
		// loader starts.
		if (dataLoaded && historyAdapter != null && historyItems != null) {
			historyAdapter.setHistoryItems(historyItems);
			for (int i = 0; i < historyAdapter.getGroupCount(); i++) {
				historyList.expandGroup(i);
			}
			activity.historyInitView(isHistoryEmpty());
		} else {
			activity.historyInitView(false);
			startLoader();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The observer and the loader are released with the view; HistoryHandler skips list work
		// while historyList is null.
		getContext().getContentResolver().unregisterContentObserver(contentObserver);
		loaderManager.destroyLoader(LOADER_ID);
		rootView = null;
		historyList = null;
		pinnedHeaderView = null;
		emptyTextView = null;
	}

	/**
	 * forceLoad runs only if the loader still exists, so no change arrives through this observer
	 * after onDestroyView.
	 */
	private ContentObserver contentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			if (loaderManager != null && loaderManager.getLoader(LOADER_ID) != null) {
				loaderManager.getLoader(LOADER_ID).forceLoad();
			}
		}
	};

	/**
	 * 标记所有操作完成
	 */
	public void finishDeleteMode() {
		// Clears both the edit flag and the selection, then reports the empty state of the list to
		// the activity.
		if (historyAdapter != null) {
			historyAdapter.setEditMode(false);
			historyAdapter.getBookmarkUrls().clear();
			historyAdapter.notifyDataSetChanged();
		}
		deleteAllMode = false;
		activity.historyComplete(isHistoryEmpty());
		updateTitle(false);
	}

	/**
	 * 选中全部历史记录并在后台删除
	 */
	public void deleteSelectedHistory() {
		// Every entry is marked, so the whole history is deleted. The ids are copied into a new
		// HashSet so the background thread does not work on the adapter's collection, which later
		// clears change.
		if (historyAdapter != null && historyItems != null) {
			historyAdapter.setEditMode(true);
			for (HistoryEntry entry : historyItems) {
				historyAdapter.getBookmarkUrls().add(entry.getId());
			}
			final HashSet<String> selectedIds = new HashSet<String>(historyAdapter.getBookmarkUrls());
			new Thread(new Runnable() {
				@Override
				public void run() {
					HistoryUtil.deleteHistoryItems(selectedIds);
				}
			}).start();
		}
		// If the loader already exists this does nothing, and the refresh relies on the content
		// observer.
		ensureLoader();
	}

	/**
	 * 选中或取消选中单个item
	 */
	public void updateSelection(HistoryEntry entry, boolean isChecked) {
		// Does nothing until both the adapter and the loaded items exist.
		if (historyAdapter == null || historyItems == null) {
			return;
		}
		int allItemCount = historyItems.size();
		if (entry != null) {
			if (isChecked) {
				historyAdapter.getBookmarkUrls().add(entry.getId());
			} else if (historyAdapter.getBookmarkUrls() != null && historyAdapter.getBookmarkUrls().size() != 0) {
				historyAdapter.getBookmarkUrls().remove(entry.getId());
			}
		}
		int itemSelected = 0;
		if (historyAdapter.getBookmarkUrls() != null) {
			itemSelected = historyAdapter.getBookmarkUrls().size();
		}
		// 状态栏更新每个itme选择状态
		if (itemSelected == 0) {
			activity.historyItemSelectNone();
		} else if (itemSelected < allItemCount) {
			activity.historyItemSelectPart(String.format(activity.getString(R.string.bah_delete_item_format),
					itemSelected));
		} else if (itemSelected == allItemCount) {
			activity.historyItemSelectAll(String.format(activity.getString(R.string.bah_delete_item_format),
					itemSelected));
		}

		historyAdapter.notifyDataSetChanged();

	}

	/**
	 * 点击重新选择All，选择所有item
	 */
	public void selectAllItems() {
		// Marks every loaded entry without deleting anything, and passes the resulting count to
		// the activity's text.
		if (historyAdapter != null && historyItems != null) {
			historyAdapter.setEditMode(true);
			for (HistoryEntry entry : historyItems) {
				historyAdapter.getBookmarkUrls().add(entry.getId());
			}
            historyAdapter.onResume();
			activity.historySelectAll(String.format(activity.getString(R.string.bah_delete_item_format),
					historyAdapter.getBookmarkUrls().size()));
		}
	}

	/**
	 * 进入历史管理（编辑）模式，主要针对状态栏的“删除”操作
	 */
	public void deleteAllHistory() {
		// Enters edit mode with nothing selected; deleteAllMode is what isSelectMode reports.
		UmengReporter.onEvent("his_man");
		if (historyAdapter != null) {
			historyAdapter.setEditMode(true);
			historyAdapter.getBookmarkUrls().clear();
			historyAdapter.notifyDataSetChanged();
		}
		deleteAllMode = true;
		activity.historyManager();
		updateTitle(true);
	}

	/**
	 * 退出编辑模式
	 */
	public void exitEditMode() {
		// Edit flag, selection and deleteAllMode are all reset, and the title mode then follows
		// the adapter's edit flag.
		if (historyAdapter != null) {
			historyAdapter.setEditMode(false);
			historyAdapter.getBookmarkUrls().clear();
			historyAdapter.notifyDataSetChanged();
		}
		deleteAllMode = false;
		activity.historyInitView(isHistoryEmpty());
		if (historyAdapter == null) {
			updateTitle(false);
		} else {
		    updateTitle(historyAdapter.getEditMode());
		}
	}

	/**
	 * 展示删除选择框
	 */
	public void showDeleteDialog() {
		if (activity == null) {
			LogUtil.e("BrowserHistoryPage", "nullpoiter in showDeleteDialog");
			return;
		}
		// The dialog is shown first and configured afterwards; confirming dismisses it and then
		// deletes the whole history through deleteSelectedHistory.
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.show();
		dialog.setMessageResId(R.string.bah_delete_choose_history);
		dialog.setConfirmText(activity.getString(R.string.bah_delete));
		dialog.setConfirmTextColor(R.color.A02);
		dialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UmengReporter.onEvent("his_man_del");
				dialog.dismiss();
				deleteSelectedHistory();
				TJUtils.logEvent(new String[]{"history_clear_all"});
			}
		});

	}

	/**
	 * 清除所有选中的状态
	 */
	public void clearSelection() {
		// Unlike exitEditMode, the page stays in edit mode and only the selection is emptied.
		if (historyAdapter != null) {
			historyAdapter.setEditMode(true);
			historyAdapter.getBookmarkUrls().clear();
            historyAdapter.onPause();
			activity.historyUnSelectAll();
		}
	}

	/**
	 * 更新改变展示信息
	 */
	public void refreshAdapter() {
		// Rebinds the cached items without reloading them and without re-expanding groups.
		if (historyAdapter != null) {
			if (historyItems != null) {
				historyAdapter.setHistoryItems(historyItems);
			}
		}
	}

	/**
	 * 判断是否处于CheckMode状态
	 */
	public boolean isSelectMode() {
		return deleteAllMode;
	}

	/**
	 * back键监听
	 *
	 * @return 返回false则关闭窗口
	 */
	public boolean onBackPressed() {
		if (historyAdapter == null) {
			return false;
		}
		// Returning true consumes the back press by leaving edit mode; otherwise the caller closes
		// the window.
		if (historyAdapter.getEditMode()) {
			exitEditMode();
			return true;
		}
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Created once and reused; activity is fetched again if onCreate has not set it yet.
		if (pinnedHeaderView != null){
			return pinnedHeaderView;
		}
		if (activity == null) {
            activity = (HistoryAndFavoriteActivity) getActivity();
        }
		pinnedHeaderView = activity.getLayoutInflater().inflate(R.layout.history_header_forbh, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		pinnedHeaderView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		return pinnedHeaderView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// A negative position means no group is visible, so the header is left as it is.
		if (firstVisibleGroupPos > -1) {
			HistoryExpandableAdapter.HistoryGroup historyGroup =
					(HistoryExpandableAdapter.HistoryGroup) historyAdapter.getGroup(firstVisibleGroupPos);
			if (historyGroup != null) {
				bindGroupHeader(historyGroup);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning false leaves the list's default child-click handling in place.
		HistoryEntry item = (HistoryEntry) historyAdapter.getChild(groupPosition, childPosition);
		SearchEngineHelper.openUrl(getActivity(), item.getUrl());
		return false;
	}

	@Override
	public Loader<List<HistoryEntry>> onCreateLoader(int id, Bundle args) {
		if (id == LOADER_ID) {
			return new HistoryItemLoader(CompatBrowser.getApplication());
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<List<HistoryEntry>> loader, List<HistoryEntry> data) {
		if (loader == null) {
			return;
		}
		if (loader.getId() == LOADER_ID) {
			// historyItems keeps its own copy of the delivered list; the view update itself is
			// done by HistoryHandler on the main thread.
			historyItems = new ArrayList<>(data);
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public void onLoaderReset(Loader<List<HistoryEntry>> loader) {
	}

	private void startLoader() {
		// initLoader reuses an existing loader with this id, and forceLoad makes each call reload.
		loaderManager.initLoader(LOADER_ID, null, this).forceLoad();
	}

	private boolean isHistoryEmpty() {
		return historyAdapter == null || historyAdapter.isEmpty();
	}

	private void ensureLoader() {
		// Creates the loader again only when there is none, for example after onDestroyView
		// destroyed it.
		if (loaderManager == null || loaderManager.getLoader(LOADER_ID) == null) {
			loaderManager = getLoaderManager();
			loaderManager.initLoader(LOADER_ID, null, this).forceLoad();
		}
	}

	/**
	 * The weak reference keeps a pending message from holding on to a fragment that is already
	 * gone.
	 */
	private static class HistoryHandler extends Handler {
		WeakReference<BrowserHistoryPage> pageRef;

		public HistoryHandler(BrowserHistoryPage page, Looper looper) {
			super(looper);
			this.pageRef = new WeakReference<BrowserHistoryPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			BrowserHistoryPage page = pageRef.get();
			if (page == null || page.historyItems == null) {
				return;
			}
			if (page.historyList != null) {
				// When no adapter exists, one is built with the current night mode before the
				// items are bound; both branches expand every group.
				if (page.historyAdapter == null) {
					page.historyAdapter = new HistoryAdapter(page.historyList, page.activity);
					page.historyAdapter.setNightMode(page.nightMode);
					page.historyList.setAdapter(page.historyAdapter);
					page.historyAdapter.setHistoryItems(page.historyItems);
					int groupCount = page.historyAdapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						page.historyList.expandGroup(i);
					}
				} else {
					page.historyAdapter.setHistoryItems(page.historyItems);
					int groupCount = page.historyAdapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						page.historyList.expandGroup(i);
					}
				}
			}

			// The pinned header is bound to the title of group 0 after each load.
			HistoryExpandableAdapter.HistoryGroup group =
					(HistoryExpandableAdapter.HistoryGroup) page.historyAdapter.getGroup(0);
			if (group != null) {
				page.bindGroupHeader(group);
			}
			// dataLoaded lets onActivityCreated and setUserVisibleHint reuse the cache;
			// exitEditMode runs after every load, so a reload ends edit mode and clears any
			// selection.
			page.dataLoaded = true;
			page.exitEditMode();
			super.handleMessage(msg);
		}
	}

	private void showLongClickMenu(final View view, final String historyKey) {
		// isDestroyed exists only from API 17, so older versions check only isFinishing.
		if (activity == null || activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) || view == null) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.bookmarkDialog);
		int[] position = new int[2];
		view.getLocationOnScreen(position);
		int height = view.getHeight();
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.history_choose_dialog, null);
		dialogView.findViewById(R.id.bookmark_choose_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TJUtils.logEvent(new String[]{"his_long_del"});
				// The single row is deleted on the calling thread, and a result above 0 counts as
				// success.
				int result = HistoryUtil.deleteHistoryItem(activity, historyKey);
				if (result > 0) {
					CustomToast.showShort(activity, R.string.bah_del_success);
				} else {
					CustomToast.showShort(activity, R.string.bah_del_fail);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				activity.historyDelete(isHistoryEmpty());
				// Reloads only if the loader is missing; otherwise the refresh relies on the
				// content observer.
				ensureLoader();
			}
		});
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.TOP;
			wl.x = screenWidth / 2 - dialogWidth / 2 - dialogPaddingRight;
			// 下方空间足够则显示在条目下方，否则显示在上方
			int showDialogHeight = bottomBarHeight + dialogHeight * 2 + height / 2;
			if (screenHeight - position[1] >= showDialogHeight + dialogPaddingTop) {
				wl.y = position[1] + dialogPaddingTop;
			} else {
				wl.y = position[1] - dialogHeight - dialogPaddingTop;
			}
		}
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void updateTitle(boolean isCheckedMode) {
		// Does nothing if either the adapter or the activity is missing.
		if (historyAdapter != null && activity != null) {
			activity.setMyTitle(activity.mTitleName, isCheckedMode);
		}
	}

	private void bindGroupHeader(HistoryExpandableAdapter.HistoryGroup historyGroup) {
		// Night colours are applied only when night mode is on; day colours are never restored
		// here.
		if (historyGroup != null && pinnedHeaderView != null) {
			String title = historyGroup.title;
			TextView tv = (TextView) pinnedHeaderView.findViewById(R.id.history_group_title);
			tv.setText(title);
			if (nightMode) {
				pinnedHeaderView
						.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B031));
				tv.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C021));
			}
		}
	}

	/**
	 * Only stores the flag, which is applied when views or the adapter are next built; isNight
	 * must not be null because it is unboxed.
	 */
	public void setNightMode(Boolean isNight) {
		nightMode = isNight;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		// Only history rows outside edit mode get the menu, and returning true consumes the long
		// press.
		if (view instanceof HistoryItemLayout) {
			if (historyAdapter != null && !historyAdapter.getEditMode()) {
				String key = ((HistoryItemLayout) view).getEntity().getId();
				showLongClickMenu(view, key);
				return true;
			}
		}
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Skipped until onCreateView has run. It follows onActivityCreated, except that cached
		// data is refreshed with notifyDataSetChanged rather than rebound.
		if (isVisibleToUser && rootView != null) {
			if (dataLoaded && historyAdapter != null && historyItems != null) {
				historyAdapter.notifyDataSetChanged();
				activity.historyInitView(isHistoryEmpty());
			} else {
				activity.historyInitView(false);
				startLoader();
			}
		}
	}

}
