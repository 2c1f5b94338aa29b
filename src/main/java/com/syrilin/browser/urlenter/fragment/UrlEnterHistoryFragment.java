/*
 * Lists browsing history from the bookmark provider (rows with visits > 0 and is_history = 1,
 * newest first) through loader id 1, with a footer row holding a clear-history button and a
 * show-more button separated by a thin divider. onCreateView builds the list, the footer and the
 * adapter, then starts the loader; each result passes through onLoadFinished and swapCursor into
 * the adapter, which shows at most 30 rows. Clicks read the URL from the tapped row's view holder.
 * A long press gives that URL to ListMenuHelper, which calls back deleteItem to remove it through
 * HistoryManager.
 */
package com.syrilin.browser.urlenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.browser.history.HistoryManager;
import com.syrilin.browser.urlenter.UrlEnterViewHolder;
import com.syrilin.browser.urlenter.widget.ListMenuHelper;
import com.syrilin.browser.urlenter.widget.UrlEnterItemListener;
import com.syrilin.common.util.BrowserUtils;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.provider.BookmarkProvider;
import com.pelvivia.log.Statistics;

import java.lang.ref.WeakReference;

@SuppressLint("ValidFragment")
public class UrlEnterHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,UrlEnterItemListener,NightModeable {
	/**
	 * onCreateView passes the literal 1 to initLoader, so this value must stay 1.
	 */
	private static final int LOAD_HSTORY = 1;
	private ResourceCursorAdapter cursorAdapter;
	ListView listView;
	LinearLayout footerLayout;
	private TextView cleanButton;
	private TextView showMoreButton;
	private View divider;
	WeakReference<Activity> activityRef;
	private ListMenuHelper listMenuHelper;
	private FrameLayout wholeLayout;
	private TextView emptyText;
	final boolean nightMode;

	public UrlEnterHistoryFragment() {
		super();
		this.nightMode = false;
	}

	public UrlEnterHistoryFragment(boolean nightMode) {
		super();
		this.nightMode = nightMode;
	}

	/**
	 * changeCursor closes the previous cursor; unlike the bookmark list, no restyling follows.
	 */
	public void swapCursor(Loader<Cursor> loader, Cursor c) {
		switch (loader.getId()) {
			case LOAD_HSTORY:
				cursorAdapter.changeCursor(c);
				break;
			default:
				break;
		}

	}

	/**
	 * Receives the URL that onItemLongClick passed to setUrl, so history is removed by URL, not by
	 * row id.
	 */
	@Override
	public void deleteItem(String url){
		HistoryManager.remove(getActivity(), url);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
			case LOAD_HSTORY:
				// buildUpon().build() with no changes yields the same URI as CONTENT_URI.
				Uri uri = BookmarkProvider.CONTENT_URI.buildUpon().build();
				loader = new CursorLoader(getActivity(), uri, HistoryColumns.PROJECTION, "visits > 0 AND is_history = 1", null,
						"date DESC");
				break;
			default:
				throw new IllegalArgumentException();
		}
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.url_enter_historylist, container, false);
		wholeLayout = (FrameLayout)rootView.findViewById(R.id.whole_tab_layout);
		emptyText = (TextView)rootView. findViewById(R.id.emptytext);
		listMenuHelper = new ListMenuHelper(getActivity(),this);
		listView = (ListView) rootView.findViewById(R.id.urlenter_list);
		View emptyView = rootView.findViewById(R.id.empty);
		listView.setEmptyView(emptyView);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(listMenuHelper.touchListener);

		// The footer buttons are built in code, with day colors that setNightMode overrides later
		// in this method.
		cleanButton = new TextView(getActivity());
		cleanButton.setText(R.string.clean_hitory_text);
		cleanButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		cleanButton.setTextColor(getResources().getColor(R.color.urlinput_list_footer_text_color));
		cleanButton.setGravity(Gravity.CENTER);
		cleanButton.setBackgroundResource(R.drawable.item_bg_selector);

		showMoreButton = new TextView(getActivity());
		showMoreButton.setText(R.string.show_more_history);
		showMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		showMoreButton.setTextColor(getResources().getColor(R.color.urlinput_list_footer_text_color));
		showMoreButton.setGravity(Gravity.CENTER);
		showMoreButton.setBackgroundResource(R.drawable.item_bg_selector);
		divider=new View(getActivity());
		divider.setBackgroundResource(R.color.website_base_divider);

		footerLayout = new LinearLayout(getActivity());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 on both buttons splits the width left after the divider equally between them.
		LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		footerLayout.addView(cleanButton,lparams);
		// The divider is 0.5dp wide and 31dp tall, converted to pixels for this display.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getActivity(), 0.5f), ScreenUtils.dpToPx(getActivity(), 31));
		footerLayout.addView(divider,layoutParams);
		footerLayout.addView(showMoreButton,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
		// The footer row is 50dp tall and fills the list width.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getActivity(), 50));
		footerLayout.setLayoutParams(params);

		// The footer is added before setAdapter, which older platform versions require for
		// footers.
		listView.addFooterView(footerLayout);

		// A new adapter is made for each view hierarchy, since this runs on every onCreateView.
		cursorAdapter = new UrlEnterHistoryAdapter(getActivity(), R.layout.urlenteritem, null, true,nightMode);
		listView.setAdapter(cursorAdapter);
		listView.setOnScrollListener(new HistoryScrollListener(this));
		cleanButton.setOnClickListener(new CleanHistoryClickListener(this));
		showMoreButton.setOnClickListener(new ShowMoreClickListener(this));

		// Must run after the buttons and divider exist, because setNightMode restyles them.
		setNightMode(nightMode);
		// initLoader keeps an existing loader with this id and redelivers its last result when the
		// view is re-created, instead of querying again.
		getLoaderManager().initLoader(1, null, this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(getActivity()!=null) {
			Statistics.onEvent(getActivity(), "sousuolist");
		}
		if(cursorAdapter!=null){
			// The footer row has no tag, so its holder is null and a tap on it opens nothing; rows
			// with a blank URL are ignored too.
			UrlEnterViewHolder holder = (UrlEnterViewHolder) view.getTag();
			if (holder != null && !TextUtils.isEmpty(holder.url)){
				 BrowserUtils.openUrl(getActivity(), holder.url);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		UrlEnterViewHolder holder = (UrlEnterViewHolder) view.getTag();
		// setUrl is skipped for the footer and for blank URLs, but the menu is still attached
		// below.
		if(holder!=null && !TextUtils.isEmpty(holder.url)){
			listMenuHelper.setUrl(holder.url);
		}
		if(listMenuHelper!=null && listView!=null){
			listMenuHelper.attachTo(listView);
		}
		return true;
		
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		swapCursor(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Both branches restyle the footer buttons and divider, so switching either way updates them.
	 * Inside each branch the ternary is decided already: night always picks the night line color,
	 * and day always picks the base divider.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void setNightMode(Boolean isNightMode) {
		if(isNightMode){
			listView.setBackgroundResource(R.color.urlenter_list_night_bg);
			listView.setDivider(getResources().getDrawable(R.color.urlenter_list_divider_color_n));
			listView.setDividerHeight(1);
			cleanButton.setTextColor(getResources().getColorStateList(R.color.urlenter_clean_night_color));
			cleanButton.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
			showMoreButton.setTextColor(getResources().getColorStateList(R.color.urlenter_clean_night_color));
			showMoreButton.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
			divider.setBackgroundResource(isNightMode?R.color.website_base_line_night:R.color.website_base_divider);
			if(wholeLayout!=null){
				wholeLayout.setBackgroundResource(R.color.urlenter_list_night_bg);
			}
			if(emptyText!=null){
				emptyText.setTextColor(getResources().getColorStateList(R.color.urlenter_item_text_normal_n));
			}
		}else{
			listView.setBackgroundResource(R.color.white);
			cleanButton.setTextColor(getResources().getColor(R.color.urlinput_list_footer_text_color));
			cleanButton.setBackgroundResource(R.drawable.item_bg_selector);
			showMoreButton.setTextColor((getResources().getColor(R.color.urlinput_list_footer_text_color)));
			showMoreButton.setBackgroundResource(R.drawable.item_bg_selector);
			divider.setBackgroundResource(isNightMode?R.color.website_base_line_night:R.color.website_base_divider);
		}
	}

}
