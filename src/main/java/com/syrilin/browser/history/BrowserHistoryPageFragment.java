/*
 * Shows browsing history in an expandable list, loaded through a CursorLoader that selects visited
 * history rows, newest first. In normal mode, tapping a row opens its URL in BrowserActivity and
 * closes the host. The manage-bar listener, which is registered with HistoryAndFavoriteActivity,
 * switches into a selection mode where rows show stars, pager swiping is turned off and selected
 * items can be deleted. Long-pressing a row selects it and enters that mode by clicking the host's
 * manage button. Selections are kept through HistoryUtil by URL and cleared on OK and in
 * onDestroy.
 */
package com.syrilin.browser.history;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.syrilin.R;
import com.syrilin.browser.BrowserActivity;
import com.syrilin.browser.addfav.AddFavActivity;
import com.syrilin.browser.bookmark.HisFavViewPager;
import com.syrilin.browser.bookmark.HistoryAndFavoriteActivity;
import com.syrilin.provider.BrowserContract;
import com.syrilin.syncbookmark.BookmarkDao;

/**
 * 历史界面
 */
public class BrowserHistoryPageFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,ExpandableListView.OnChildClickListener {
	HistoryAdapter mAdapter;
	ExpandableListView history;
	private View history_nor_bar;
	private View history_manager_bar;
	public boolean isEdite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.history, container, false);
		history = (ExpandableListView) v.findViewById(R.id.history);
		history.setEmptyView(v.findViewById(R.id.history_empty));
		// Both bars are looked up in the host activity, not in this fragment's view, so they are
		// null if the host lacks those ids.
		history_nor_bar = getActivity().findViewById(R.id.history_nor_bar);
		history_manager_bar = getActivity().findViewById(R.id.history_manager_bar);
		history.setOnChildClickListener(this);
		history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter,
					View itemView, int position, long id) {
				// Long-press is ignored inside AddFavActivity and while already in selection mode.
				// Otherwise it marks the row, records its URL as selected, and reuses the manage
				// button's handling to enter selection mode.
				if(!(getActivity() instanceof AddFavActivity) && itemView instanceof HistoryItem && mAdapter!=null && !mAdapter.isShowStar()){
					HistoryItem it=(HistoryItem) itemView;
					it.setIsManagerChecked(true);
					HistoryUtil.addHistoryItemSelected(getActivity(), it.mUrl);
					getActivity().findViewById(R.id.history_manage).performClick();
					return true;
				}
				return false;
			}
		});
		mAdapter = new HistoryAdapter(getActivity(),false);
		history.setAdapter(mAdapter);
		// Only this host exposes the history manage buttons, so other hosts get no manage-bar
		// listener.
		if(getActivity()!=null&&getActivity() instanceof HistoryAndFavoriteActivity)
			((HistoryAndFavoriteActivity)getActivity()).setHistoryManagerBtnsClickListener(clickListener);
		// restartLoader re-runs the query each time the view is created, instead of reusing an
		// earlier cursor.
		getLoaderManager().restartLoader(LOADER_HISTORY, null, this);
		return v;
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		HistoryItem item= (HistoryItem) v;
		// Outside selection mode, a tap opens the URL in the browser and finishes the host screen.
		if(!item.isShowStar()){
             Intent intent = new Intent(getActivity(), BrowserActivity.class);
             intent.setData(Uri.parse(item.mUrl));
             startActivity(intent);
             getActivity().finish();
		}else {
			// In selection mode, a tap toggles the row's star only when it is visible.
			if(item.getmStar()!=null &&(item.getmStar().getVisibility()==View.VISIBLE)){
				item.getmStar().toggle();
			}
		}
		return false;
	}


	interface HistoryQuery {
		String[]  PROJECTION = {
                "_id",
                "date",
                "title",
                "url",
                "favicon",
                "visits"
            };

            /**
             * Each index is the column's position in PROJECTION; for example, INDEX_URL 3 refers
             * to "url".
             */
            final static int  INDEX_ID                = 0;
            final static int  INDEX_DATE_LAST_VISITED = 1;
            final static int  INDEX_TITE               = 2;
            final static int  INDEX_URL               = 3;
            final static int  INDEX_FAVICON           = 4;
            final static int  INDEX_VISITS            = 5;
        }

	static final int LOADER_HISTORY=1;
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri               uri=BrowserContract.History.CONTENT_URI;
		Uri.Builder       combinedBuilder=uri.buildUpon();
		String[]          projection=HistoryQuery.PROJECTION;
		String orderBy;
		String where;
		CursorLoader loader;
		switch (id) {
		case LOADER_HISTORY:
			orderBy="date DESC";
			where="visits > 0 and is_history = 1";
			loader=new CursorLoader(getActivity(), combinedBuilder.build(), projection, where, null, orderBy);
			return loader;
		default:
   throw new java.lang.IllegalArgumentException();
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case LOADER_HISTORY:
			mAdapter.changeCursor(data);
			// Opens the first group, which is shown expanded whenever new data arrives.
			history.expandGroup(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	 /**
     * Click listener for the buttons of the history manage bar.
     */
	  private View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              switch (v.getId()) {
              case R.id.history_back:
                  getActivity().finish();
                  break;
              case R.id.history_manage:
                  if (mAdapter != null) {
                	  // Turns off swiping between the bookmark and history pages while in
                	  // selection mode.
                	  HisFavViewPager hisFavViewPager=(HisFavViewPager) getActivity().findViewById(R.id.pager);
                	  hisFavViewPager.setScanScroll(false);
                      mAdapter.setShowStar(true);
                      mAdapter.notifyDataSetChanged();
                      history_nor_bar.setVisibility(View.GONE);
                      history_manager_bar.setVisibility(View.VISIBLE);
                      // Loops over indices up to the last visible position; the null check skips
                      // any index that has no child view.
                      int max=history.getLastVisiblePosition();
                      for (int i = 0;i<=max;i++) {
                          View childView = history.getChildAt(i);
						if (childView!=null&&childView.getVisibility()==View.VISIBLE) {
                              View left_rl = childView.findViewById(R.id.left_rl);
                              if (left_rl!=null) {
                              Animation hyperspaceJumpAnimation = AnimationUtils
                              .loadAnimation(getActivity(),R.anim.slide_in_left);
                              left_rl.startAnimation(hyperspaceJumpAnimation);
                              }
						}
					}

                  }
                  break;
              case R.id.history_delete:
            	 int num=HistoryUtil.deleteSelectedHistoryItem(getActivity());
              // Leaves selection mode when the deleted count plus one equals the list's child
              // count; for example, 3 deleted with 4 children clicks OK.
              if(num+1==history.getChildCount()&&getActivity().findViewById(R.id.history_ok)!=null){
            	  getActivity().findViewById(R.id.history_ok).performClick();
                  }
                  break;
              case R.id.history_delete_all:
                  // After everything is deleted, OK is clicked to restore the normal bar and clear
                  // the selection.
                  BookmarkDao.deleteAllHistory(getActivity());
                  if (getActivity().findViewById(R.id.history_ok) != null) {
                      getActivity().findViewById(R.id.history_ok).performClick();
                  }
                  break;
              case R.id.history_ok:
            	  // Reverses the manage step: swiping comes back on, stars are hidden, the bars
            	  // swap back and the stored selection is cleared.
            	  HisFavViewPager hisFavViewPager=(HisFavViewPager) getActivity().findViewById(R.id.pager);
            	  hisFavViewPager.setScanScroll(true);
          			if(mAdapter!=null){
          			  mAdapter.setShowStar(false);
          			  mAdapter.notifyDataSetChanged();
                      history_manager_bar.setVisibility(View.GONE);
                      history_nor_bar.setVisibility(View.VISIBLE);
            		HistoryUtil.clearHistoryItemSelecetdInfo(getActivity());
          			}  	
                  break;
              default:
                  break;
              }
          }
      };

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Discards any selection left over when the fragment goes away without OK being pressed.
		HistoryUtil.clearHistoryItemSelecetdInfo(getActivity());
	}
}
