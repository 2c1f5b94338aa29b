/*
 * Gathers local suggestions for typed text from two sources. Typed-URL entries are read only when
 * the text looks like a URL, and bookmark rows come from the browser's omnibox suggestion
 * provider. Each source is asked for two rows, and appendMatches keeps those whose title or
 * display url contains the text, up to the caller's limit. HistorySuggestionQuery builds the LIKE
 * selection, narrows rows by account, category and parent, and turns bookmark rows into
 * SuggestionItem entries.
 */
package com.veltetor.search.suggest;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltetor.account.AccountCenter;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.provider.BrowserProvider2;
import com.veltetor.search.suggest.model.SuggestionItem;
import com.veltetor.webframe.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestionLoader {

	public static void query(CharSequence refine, final int limit, @NonNull List<SuggestionItem> histories, @NonNull List<SuggestionItem> bookmarks) {
		if (refine == null || TextUtils.isEmpty(refine.toString().trim())) {
			return;
		}

		String refineStr = refine.toString().trim();

		// Typed-URL entries are searched only for URL-like input; the provider query below runs
		// for any non-empty input.
		if (UrlUtil.isUrl(refineStr)) {

			List<SuggestionItem> matches = null;
			if (histories != null) {
				matches = UrlEnterInputDatabase.getInstance().searchByUrl(refineStr, 2);
				appendMatches(refineStr, matches, histories, limit);
			}
		}

		if (bookmarks != null) {
			// queryHistory returns only bookmark rows, and these are what go into the bookmarks
			// list.
			List<SuggestionItem> matches = HistorySuggestionQuery.queryHistory(CompatBrowser.getApplication(), refineStr, 2);
			appendMatches(refineStr, matches, bookmarks, limit);
		}
	}

	/**
	 * Copies up to limit items of origin whose title or url contains refine into result. Urls are
	 * compared in their display form, so a typed scheme matches too.
	 */
	private static void appendMatches(CharSequence refine, List<SuggestionItem> origin, List<SuggestionItem> result, int limit) {
		if (origin == null || result == null) {
			return;
		}
		// Only the first limit entries of origin are examined: with two fetched rows and limit 1,
		// the second row is never considered, even when the first one fails to match.
		int max = Math.min(origin.size(), limit);
		for (int i = 0; i < max; i++) {
			if (origin.get(i) == null) continue;

			if (!TextUtils.isEmpty(refine) && !TextUtils.isEmpty(origin.get(i).title) && origin.get(i).title.contains(refine)) {
				result.add(origin.get(i));
			} else if (TextUtils.isEmpty(refine) || TextUtils.isEmpty(origin.get(i).url) || UrlUtil.getDisplayUrl(origin.get(i).url).contains(UrlUtil.getDisplayUrl(refine.toString()))) {
				result.add(origin.get(i));
			}
		}
	}

	private static class HistorySuggestionQuery {
		private static final String[] PROJECTION = new String[]{
				"title", // 0
				"url", // 1
				"bookmark", // 2
				"parent"
		};
		private static final int TYPE_SEARCH = 0;
		private static final int TYPE_HISTORY = 1;
		private static final int TYPE_BOOKMARK = 2;
		private static final int TYPE_THIRD_PARTY = 3;

		private static List<SuggestionItem> queryHistory(Context context, String refine, final int limit) {
			final List<SuggestionItem> histories = new ArrayList<SuggestionItem>();
			if (context == null || TextUtils.isEmpty(refine) || limit == 0) {
				return histories;
			}

			// Wrapping the text in % turns every LIKE into a substring match, e.g. "abc" becomes
			// "%abc%".
			refine = "%" + refine + "%";
			String selection;
			String[] sa = null;
			// Text that already starts with http or file is matched against url only. The
			// substring cut from URL_MATCH_SELECTION is exactly "url LIKE ?", which takes the
			// single argument.
			if (refine.startsWith("%http") || refine.startsWith("%file")) {
				sa = new String[]{refine};
				selection = URL_MATCH_SELECTION.substring(URL_MATCH_SELECTION.indexOf("url LIKE ?"), URL_MATCH_SELECTION.indexOf("url LIKE ?") + "url LIKE ?".length());
			} else {
				selection = URL_MATCH_SELECTION;
				sa = new String[]{"http://" + refine, "http://www." + refine,"http://3g." + refine, "http://m." + refine, "https://" + refine, "https://m." + refine, refine};
			}
			Uri.Builder builder = BrowserProvider2.OmniboxSuggestions.CONTENT_URI.buildUpon();

			// A positive limit is passed to the provider as a query parameter; a negative limit
			// leaves the query unbounded, and zero has already returned above.
			Uri uri = limit > 0 ? builder.appendQueryParameter("limit", String.valueOf(limit)).build() : builder.build();
			String defaultIdPre = " account IS NULL OR account LIKE '2345'";
			String defaultId = AccountCenter.getDefaultId();
			if (TextUtils.isEmpty(defaultId)) {
				defaultId = "";
			}
			// Rows with no account or with the fixed account value always qualify. Any other
			// default account id is added as an extra alternative, quoted as a literal by
			// sqlEscapeString.
			selection += (" AND (" + ((TextUtils.isEmpty(defaultId) || TextUtils.equals("2345", defaultId)) ? defaultIdPre :
					defaultIdPre + " OR account LIKE "  + DatabaseUtils.sqlEscapeString(defaultId)) + ")");
			selection += (" AND (" + "category is null OR category != 'news_collect'" + ")");
			selection += (" AND (" + "parent != 0" + ")");
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, PROJECTION, selection, refine != null ? sa : null, "parent desc");
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {

						do {
							String title = cursor.getString(0);
							String url = cursor.getString(1);
							boolean isBookmark = cursor.getInt(2) == 1;
							// Rows that are not bookmarks are skipped, so fewer than limit items
							// can come back.
							if (isBookmark)
								histories.add(new SuggestionItem(resolveTitle(title, url), url, 1));
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
				// A failed query is only logged; the method returns the items collected so far,
				// and the finally block closes the cursor.
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			return histories;
		}

		private static String resolveTitle(String title, String url) {
			// A null, empty or whitespace-only title is replaced by a title derived from the url.
			if (TextUtils.isEmpty(title)
					|| TextUtils.getTrimmedLength(title) == 0) {
				return UrlUtil.getTitleFromUrl(url);
			}
			return title;
		}

		private static final String URL_MATCH_SELECTION = "(url LIKE ? OR url LIKE ? OR url LIKE ? OR url LIKE ? OR url LIKE ? OR url LIKE ? OR title LIKE ?)";
	}



}
