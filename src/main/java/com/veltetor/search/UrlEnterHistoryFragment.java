/*
 * Shows up to 30 recent history entries below the browser's URL-entry field, opening a tapped
 * entry and deleting one entry by long press or all of them through a footer row and confirmation
 * dialog. A HistoryItemLoader feeds the adapter through onLoadFinished, and a content observer on
 * the history URI forces it to reload when history changes. Views are built in onCreateView, and
 * listeners, footer and adapter are attached in onActivityCreated, which also applies the
 * night-mode colors. onResume forces a fresh query every time, and onPause dismisses any open
 * clear dialog.
 */
package com.veltetor.search;

import android.annotation.SuppressLint;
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
import com.veltetor.base.BaseFragment;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.browser.BrowserContract;
import com.veltetor.browser.history.HistoryEntry;
import com.veltetor.browser.history.HistoryItemLoader;
import com.veltetor.browser.history.HistoryUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.search.view.DeletePopupWindow;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.services.search.ISearchPageService;
import com.veltetor.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 地址栏输入 - 历史列表
 */
@SuppressLint("ValidFragment")
public class UrlEnterHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<HistoryEntry>>, INightInterface, DeletePopupWindow.IDeleteAction {

    /**
     * Identifies the single history loader to LoaderManager and to the observer's lookup.
     */
    private static final int HISTORY_LOADER_ID = 1;
    private FrameLayout wholeLayout;
    private View footerView;
    private TextView clearAllText, emptyText;
    /**
     * Posts on the looper of the thread that builds the fragment; changes that arrive while no
     * loader exists are ignored.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (loaderManager != null && (loaderManager.getLoader(HISTORY_LOADER_ID)) != null) {
                loaderManager.getLoader(HISTORY_LOADER_ID).forceLoad();
            }
        }
    };
    /**
     * Kept so onPause can dismiss a dialog that is still showing.
     */
    private CustomDialog clearDialog;
    private ListView listView;
    private DeletePopupWindow deletePopup;

    private LoaderManager loaderManager;
    private UrlEnterHistoryAdapter adapter;

    /**
     * Held weakly so this list does not keep the parent fragment alive.
     */
    private WeakReference<BrowserUrlEnterFragment> fragmentRef;

    public UrlEnterHistoryFragment(BrowserUrlEnterFragment mainFragment, boolean isNightMode) {
        this.isNightMode = isNightMode;
        fragmentRef = new WeakReference<BrowserUrlEnterFragment>(mainFragment);
    }

    @Override
    public void doDeleteRecord(String mUrlAddress) {
        HistoryUtil.deleteHistoryItem(getActivity(), mUrlAddress);
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("delete").type("search").pageName("history").position("item"));
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        // deletePopup and listView were created in onCreateView, which runs before this callback.
        listView.setOnTouchListener(deletePopup.touchListener);
        //清空历史纪律视图
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.urlenter_clean_layout, null);
        clearAllText = (TextView) footerView.findViewById(R.id.urlenter_clean_all);
        clearAllText.setText(R.string.clean_hitory_text);
        // The footer is added before setAdapter, because older ListView versions refuse footers
        // added after an adapter is set.
        listView.addFooterView(footerView);
        adapter = new UrlEnterHistoryAdapter(getActivity(), isNightMode);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(fragmentRef!=null&& fragmentRef.get()!=null){
                    fragmentRef.get().hideInputMethod();
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                TJUtils.logEvent(new String[]{"urlenterhistoryfragment_clear"});
                showClearDialog();
            }
        });
        // Called last because setNightMode uses the adapter created just above.
        setNightMode(isNightMode);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the observer, onResume and onDestroyView share the same manager.
        loaderManager = getLoaderManager();
    }

    @Override
    public Loader<List<HistoryEntry>> onCreateLoader(int id, Bundle args) {
        Loader<List<HistoryEntry>> loader = null;
        switch (id) {
            case HISTORY_LOADER_ID:
                loader = new HistoryItemLoader(getContext());
                ((HistoryItemLoader) loader).setSortSuffix(" limit 30");
                break;
        }
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.url_enter_historylist, container, false);
        wholeLayout = (FrameLayout) rootView.findViewById(R.id.whole_tab_layout);
        emptyText = (TextView) rootView.findViewById(R.id.emptytext);
        deletePopup = new DeletePopupWindow(getActivity(),this);
            listView = (ListView) rootView.findViewById(R.id.urlenter_list);
        listView.setEmptyView((rootView.findViewById(R.id.empty)));

            // With notifyForDescendants false, only notifications for the history URI itself or
            // its ancestors reach the observer; a registration failure is logged and the list then
            // lacks live updates.
            if (getContext() != null && getContext().getContentResolver() != null) {
                try {
                    getContext().getContentResolver().registerContentObserver(BrowserContract.History.CONTENT_URI.buildUpon().build(), false, contentObserver);
                } catch (Exception e) {
                    TJUtils.logEvent("register_provider_error", e.getMessage());
                }
            }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with onCreateView; destroying the loader stops observer reloads, and
        // view fields are nulled so the views can be collected.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        loaderManager.destroyLoader(HISTORY_LOADER_ID);
        listView = null;
        wholeLayout = null;
        emptyText = null;
        footerView = null;
        clearAllText = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("search").pageName("history").position("item"));
        TJUtils.logEvent(new String[]{"urlenterhistoryfragment_item"});
        if (adapter != null) {
            HistoryEntry historyItem = (HistoryEntry) adapter.getItem(position);
            // Entries with no URL are ignored, so only a real address reaches showWeb.
            if (historyItem != null && !TextUtils.isEmpty(historyItem.getUrl())) {

                fragmentRef.get().hideInputMethod();
                IHomeControlService homecontrolService = ServiceRegistry.getInstance().getService("BrowserActivity_Homepage", IHomeControlService.class);
                if(homecontrolService!=null){
                    homecontrolService.showWeb(historyItem.getUrl(), 2);
                }
                ISearchPageService searchPageService = ServiceRegistry.getInstance().getService("BrowserActivity_Search", ISearchPageService.class);
                if(searchPageService!=null){
                    searchPageService.hideBrowserUrlPage(getActivity());
                }
            }
        }


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            TJUtils.logEvent(new String[]{"urlenterhistoryfragment_item_one"});
        }
        // The record id is updated only for an entry with a URL; the popup opens whenever it and
        // the list exist, and returning true stops a click from following the long press.
        HistoryEntry historyItem = (HistoryEntry) adapter.getItem(position);
        if (historyItem != null && !TextUtils.isEmpty(historyItem.getUrl())) {
            String recordId = historyItem.getId();
            deletePopup.setRecordId(recordId);
        }
        if (deletePopup != null && listView != null) {
            deletePopup.showOnList(listView);
        }

        return true;
    }
    @Override
    public void onLoadFinished(Loader<List<HistoryEntry>> loader, List<HistoryEntry> data) {
        if (adapter != null) {
            adapter.setItems(data);
        }

    }

    @Override
    public void onLoaderReset(Loader<List<HistoryEntry>> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible fragment.
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader, and forceLoad makes it query again on every resume
        // so the list picks up visits made elsewhere.
        loaderManager.initLoader(HISTORY_LOADER_ID,null,this).forceLoad();

    }

    /**
     * 显示清空历史记录提示框
     */
    private void showClearDialog() {
        // Skips the dialog when the activity is gone, since it is built on that activity.
        if (!ActivityUtil.isActivityAlive(getActivity())) {
            return;
        }
        clearDialog = new CustomDialog(getActivity(), R.layout.dialog_clearhistory);
        clearDialog.show();
        TextView network_status_textview = (TextView) (clearDialog.findViewById(R.id.dialog_clearhistory_text));
        network_status_textview.setText(R.string.dialog_clean_his_message);
        TextView hint_text_view = (TextView) (clearDialog.findViewById(R.id.dialog_clearhistory_subtext));
        hint_text_view.setText(R.string.dialog_his_hint);
        // Night colors here follow the stored "reader_mode_night_53" preference, not this
        // fragment's isNightMode field.
        if (PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "reader_mode_night_53", false)) {
            network_status_textview.setTextColor(getActivity().getResources().getColor(R.color.C011));
            hint_text_view.setTextColor(getActivity().getResources().getColor(R.color.C031));
        }
        clearDialog.setConfirmTextResId(R.string.dialog_his_clear);
        clearDialog.setConfirmTextColor(R.color.A02);
        clearDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After all history is deleted the footer is removed so the clear-all row
                // disappears; it is added again only in onActivityCreated.
                clearDialog.dismiss();
                HistoryUtil.deleteAllHistory();
                if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null) {
                    listView.removeFooterView(footerView);
                }
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("delete").type("search").pageName("history").position("all"));
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean nightMode) {
        // notifyDataSetChanged redraws existing rows with the new mode; switching to day mode
        // changes neither background nor text colors here.
        adapter.setNightMode(nightMode);
        adapter.notifyDataSetChanged();

        if (nightMode) {
            if (wholeLayout != null) {
                wholeLayout.setBackgroundResource(R.color.color_2b2640);
            }
            if (emptyText != null) {
                emptyText.setTextColor(getResources().getColor(R.color.C031));
            }
            if (clearAllText != null) {
                clearAllText.setTextColor(getResources().getColor(R.color.C021));
                clearAllText.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
            }

        }

    }

}
