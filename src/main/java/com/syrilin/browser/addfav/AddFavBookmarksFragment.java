/*
 * Lists the bookmarked rows of the browser history provider, loading them in the background with a
 * CursorLoader whose results feed AddFavBookmarksListAdapter. The adapter is built empty in
 * onCreate and attached in onCreateView. The loader is restarted in onCreateView and destroyed in
 * onDestroyView, so each new view gets a fresh query. When the result is empty, the fragment asks
 * AddFavActivity to switch to the history tab.
 */
package com.syrilin.browser.addfav;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrilin.R;
import com.syrilin.provider.BrowserContract;

public class AddFavBookmarksFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private AddFavBookmarksListAdapter mBookmarkAdapters;

	private ListView bookmarkListview;

	private static final int LOADER_WEB = 1;

	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects only rows flagged as bookmarks, using the column layout of the history tab's
		// query.
		String where = "is_bookmark = 1 ";
		CursorLoader loader = new CursorLoader(getActivity(),
				BrowserContract.History.CONTENT_URI,
				AddFavHistoryFragment.HistoryQuery.PROJECTION, where, null, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// changeCursor also closes the previous cursor, so older results are not kept open when
		// the loader delivers again.
		mBookmarkAdapters.changeCursor(cursor);

		if (cursor == null || cursor.getCount() == 0) {
			// Assumes the host is AddFavActivity, since any other host would throw
			// ClassCastException here. The null check covers a fragment that is already detached.
			AddFavActivity ad = (AddFavActivity) getActivity();
			if (ad != null) {
				ad.setCurrentTab(1);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mBookmarkAdapters.changeCursor(null);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mContext = getActivity();
		mBookmarkAdapters = new AddFavBookmarksListAdapter(mContext,
				R.layout.add_fav_item, null, true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.browser_bookmark_layout, container, false);

		bookmarkListview = (ListView) mRoot.findViewById(R.id.bookmark_listview);
		bookmarkListview.setEmptyView(mRoot.findViewById(android.R.id.empty));
		bookmarkListview.setAdapter(mBookmarkAdapters);

		getLoaderManager().restartLoader(LOADER_WEB, null, this);
		return mRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If the loader had delivered data, destroying it calls onLoaderReset, which detaches the
		// cursor from the adapter.
		getLoaderManager().destroyLoader(LOADER_WEB);
	}

}
