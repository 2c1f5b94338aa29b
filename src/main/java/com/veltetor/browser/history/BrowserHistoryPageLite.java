/*
 * Shows browsing history rows with at least one visit, newest date first, in an expandable list
 * and lets the user act on a tapped entry. onCreateView builds the list, wires the group and child
 * click handlers, attaches the adapter and restarts the loader. onCreateLoader supplies a
 * CursorLoader, and onLoadFinished hands its cursor to bindCursor, which gives it to the adapter
 * and opens the first group. A child tap either adds the row as a quick link through the inherited
 * quickLinksListener or flips the row's favorite star. onDestroy calls HistoryUtils.release with
 * the activity.
 */
package com.veltetor.browser.history;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.veltetor.commwebsite.QuickLinksBaseFrament;
import com.veltetor.provider.BrowserContract;
import com.syrilin.R;

public class BrowserHistoryPageLite extends QuickLinksBaseFrament implements LoaderManager.LoaderCallbacks, ExpandableListView.OnChildClickListener {

    ExpandableListView expandableList;
    HistoryExpandableAdapter adapter;

    /**
     * Loader id shared by restartLoader, onCreateLoader and bindCursor; onCreateLoader throws for
     * any other id and bindCursor ignores it.
     */
    private static final int LOADER_QUERY = 1;

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // The raw LoaderCallbacks type delivers the result as Object, so it is cast back to the
        // Cursor that onCreateLoader's loader produces.
        bindCursor(loader, (Cursor) cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c5, container, false);
        expandableList = (ExpandableListView) view.findViewById(R.id.ny);
        expandableList.setEmptyView(view.findViewById(R.id.nz));

        // The listener runs before the list changes state, so a collapsed group's toggle is
        // checked and an expanded group's toggle is unchecked, matching the state the group is
        // about to take.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ToggleButton toggle = (ToggleButton) v.findViewById(R.id.o7);
                if (null != toggle) {
                    if(!expandableList.isGroupExpanded(groupPosition)){
                        toggle.setChecked(true);
                    }else{
                        toggle.setChecked(false);
                    }
                }
                // Returning false lets the list carry out its normal expand or collapse.
                return false;
            }
        });

        expandableList.setOnChildClickListener(this);
        adapter = new HistoryExpandableAdapter(getActivity(), false);
        expandableList.setAdapter(adapter);

        // restartLoader discards any earlier loader with this id, so each created view starts a
        // fresh query.
        getLoaderManager().restartLoader(LOADER_QUERY, null, this);
        return view;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The cast requires the adapter's child views to be HistoryItemView instances.
        HistoryItemView historyitem = (HistoryItemView) v;

        // Without a star the row's title and url become a quick link; with one, the star is
        // toggled only while visible, which fires HistoryItemView's listener and adds or removes
        // the favorite.
        if(!historyitem.isShowStar()){
            quickLinksListener.addQuickLinks(historyitem.title, historyitem.url);
        }else{
            if(null!=historyitem.getmStar()
                    &&(historyitem.getmStar().getVisibility() == View.VISIBLE)){
                historyitem.getmStar().toggle();
            }
        }
        return false;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = BrowserContract.History.CONTENT_URI.buildUpon().build();
        switch (id) {
            case LOADER_QUERY: {
                // Requests the PROJECTION columns for rows with visits > 0, ordered by date
                // descending, with no selection arguments.
                return new CursorLoader(getActivity(),
                        uri,
                        HistoryColumns.PROJECTION,
                        "visits > 0",
                        null,
                        "date DESC");
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cur) {
        switch (loader.getId()) {
            case LOADER_QUERY:{
                adapter.setCursor(cur);
                // Group 0 is expanded on every load result, including reloads.
                expandableList.expandGroup(0);
                break;
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        HistoryUtils.release(getActivity());
    }

    /**
     * Column names requested from the history provider; their order fixes the column indexes in
     * the cursor the adapter receives.
     */
    interface HistoryColumns {
        static final String[] PROJECTION = new String[] {
                "_id",
                "date",
                "title",
                "url",
                "favicon",
                "visits",
        };
    }
}
