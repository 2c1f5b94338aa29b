/*
 * Turns typed text into a SuggestionList for SuggestionsAdapter with the help of
 * SuggestionsHelper. performFiltering clears the state for empty input, starts new loads only when
 * the text has changed, and then builds the list from the data that has arrived so far.
 * publishResults hands that list to the adapter on the UI thread. Both collaborators are held
 * weakly, so a filter that outlives them produces no results.
 */
package com.veltetor.search.suggest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.veltetor.search.suggest.model.SuggestionItem;

import java.lang.ref.WeakReference;

/**
 * 搜索联想的过滤器
 */
public class SuggestionsFilter extends Filter {

	private WeakReference<SuggestionsAdapter> adapterRef;
	private WeakReference<SuggestionsHelper> helperRef;

	SuggestionsFilter(SuggestionsAdapter adapter, SuggestionsHelper helper) {
		this.adapterRef = new WeakReference<>(adapter);
		this.helperRef = new WeakReference<>(helper);
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		if (resultValue == null) {
			return "";
		}
		String url = "";
		if (resultValue instanceof SuggestionItem) {
			// The title is preferred as the text put back into the input; the url is used only
			// when the title is null.
			url = ((SuggestionItem) resultValue).getTitle() != null ? ((SuggestionItem) resultValue).getTitle() : ((SuggestionItem) resultValue).getUrl();
		}
		return url;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		if (helperRef == null || adapterRef == null) {
			return null;
		}
		SuggestionsAdapter adapter = adapterRef.get();
		SuggestionsHelper helper = helperRef.get();
		if (adapter == null || helper == null) {
			return null;
		}
		FilterResults filterResults = new FilterResults();
		if (constraint != null) {
			constraint = constraint.toString().trim();
		}
		// Empty or whitespace-only input records the empty query, cancels pending loads and
		// publishes an empty list with count 0.
		if (TextUtils.isEmpty(constraint)) {
			adapter.setQuery(constraint);
			helper.cancelPending();
			filterResults.count = 0;
			SuggestionsHelper.SuggestionList list = new SuggestionsHelper.SuggestionList();
			filterResults.values = list;
			return filterResults;
		}

		// Because the query is compared with the one the adapter already stores, the re-filter
		// that SuggestionsHelper issues when data arrives rebuilds the list without restarting the
		// loads.
		if (!TextUtils.equals(constraint, adapter.getQuery())) {
			adapter.setQuery(constraint);
			helper.updateQuery(constraint);
		}
		SuggestionsHelper.SuggestionList list = helper.buildItemList(constraint.toString());

		// The reported count comes from getDisplayCount, so it can differ from the number of built
		// items.
		filterResults.count = adapter.getDisplayCount(list.items.size());
		filterResults.values = list;

		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results == null || results.values == null || !(results.values instanceof SuggestionsHelper.SuggestionList) || adapterRef == null) {
			return;
		}
		final SuggestionsAdapter adapter = adapterRef.get();
		if (adapter == null) {
			return;
		}
		Context context = adapter.getContext();
		// Results are delivered only when the adapter's context is an Activity; otherwise nothing
		// reaches the adapter.
		if (context != null && context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.setSuggestions((SuggestionsHelper.SuggestionList) results.values);
					}
				}
			});
		}
	}

}
