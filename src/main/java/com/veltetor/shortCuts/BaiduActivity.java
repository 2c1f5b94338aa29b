/*
 * Search shortcut screen built in code: a single-line keyword field above a list of stored inputs.
 * A loader reads matching records off the main thread and fills the list. A search action turns
 * the text into a url with the current engine, and a tapped row opens its stored url. Either way
 * the url goes to BrowserActivity and this screen finishes. Clearing history empties the input
 * database and has the field reload.
 */
package com.veltetor.shortCuts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.BrowserActivity;
import com.veltetor.database.UrlEnterInputDatabase;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.suggest.model.HistoryItem;
import com.veltetor.search.view.UrlKeywordView;
import com.veltetor.webframe.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The search shortcut: a keyword field over the list of earlier inputs that match what is typed.
 * A submitted keyword (or a picked record) is opened in {@link BrowserActivity}.
 */
public class BaiduActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<List<HistoryItem>>,
        UrlKeywordView.HistoryCallback, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * Holds the suggestion list and the clean-history footer button, and calls back into
     * onCleanHistory.
     */
    private BackFinishEditText mKeywordView;
    private ListView mSuggestionList;
    private ArrayAdapter<String> mAdapter;
    /**
     * Loaded records, kept parallel to the adapter's strings so that a list position maps to the
     * same record in onItemClick.
     */
    private final List<HistoryItem> mItems = new ArrayList<HistoryItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mKeywordView = new BackFinishEditText(this);
        mKeywordView.setSingleLine(true);
        mKeywordView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mKeywordView.setOnEditorActionListener(this);
        root.addView(mKeywordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSuggestionList = new ListView(this);
        // Height 0 with weight 1 makes the list fill the space the field leaves.
        root.addView(mSuggestionList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mSuggestionList.setAdapter(mAdapter);
        mSuggestionList.setOnItemClickListener(this);
        mKeywordView.setSuggestionListView(mSuggestionList);
        mKeywordView.setHistoryCallback(this);

        // Loader id 0; forceLoad is needed because InputRecordLoader does not override
        // onStartLoading, so it would not start on its own.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<List<HistoryItem>> onCreateLoader(int id, Bundle args) {
        // The keyword is read once, when the loader is created; later typing does not change this
        // loader's filter.
        return new InputRecordLoader(this, mKeywordView.getText().toString());
    }

    @Override
    public void onLoadFinished(Loader<List<HistoryItem>> loader, List<HistoryItem> data) {
        mItems.clear();
        mAdapter.clear();
        if (data != null) {
            for (HistoryItem item : data) {
                mItems.add(item);
                // Rows show the title, or the url when the title is empty; a record with an empty
                // title and url "a" shows "a".
                mAdapter.add(TextUtils.isEmpty(item.title) ? item.url : item.title);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The clean-history footer is shown only while there are records to clear.
        TextView cleanButton = mKeywordView.getCleanHistoryButton();
        // The footer count checks keep the footer from being added twice or removed when absent;
        // with three records and no footer it is added once.
        if (mItems.isEmpty()) {
            if (mSuggestionList.getFooterViewsCount() > 0) {
                mSuggestionList.removeFooterView(cleanButton);
            }
        } else if (mSuggestionList.getFooterViewsCount() == 0) {
            mSuggestionList.addFooterView(cleanButton);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<HistoryItem>> loader) {
        // Drops the old rows when the loader is reset, so the list no longer refers to its data.
        mItems.clear();
        mAdapter.clear();
    }

    @Override
    public void onCleanHistory() {
        // Clears every stored input, then has the field reload its suggestions so the list
        // reflects the empty database.
        UrlEnterInputDatabase.getInstance().clearAll();
        mKeywordView.reloadSuggestions();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the keyboard's search or go action, or a hardware Enter key-down; any other
        // action returns false so the field handles it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            String keyword = v.getText().toString();
            // Blank or whitespace-only input is consumed without opening anything.
            if (TextUtils.getTrimmedLength(keyword) == 0) {
                return true;
            }
            SearchEngineBO engine = SearchEngineManager.getCurrentEngine(this);
            // The engine url is null when no current engine is returned; it is passed with the
            // keyword to UrlUtil.toUrl.
            openUrl(UrlUtil.toUrl(this, keyword, true, engine != null ? engine.url : null));
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check also skips the footer row, whose position equals mItems.size().
        if (position >= 0 && position < mItems.size()) {
            openUrl(mItems.get(position).url);
        }
    }

    /**
     * Empty urls are ignored; otherwise BrowserActivity gets a VIEW intent with the url as data,
     * and this screen finishes so Back does not return to it.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        finish();
    }

    /**
     * Reads the input records whose title or url contains the keyword (all of them for an empty
     * keyword).
     */
    static class InputRecordLoader extends AsyncTaskLoader<List<HistoryItem>> {
        private final String mKeyword;

        InputRecordLoader(Context context, String keyword) {
            super(context);
            // Null becomes empty and surrounding spaces are trimmed, so " ab " matches records
            // containing "ab".
            mKeyword = keyword == null ? "" : keyword.trim();
        }

        @Override
        public List<HistoryItem> loadInBackground() {
            List<HistoryItem> all = UrlEnterInputDatabase.getInstance().getInputList();
            List<HistoryItem> result = new ArrayList<HistoryItem>();
            // Returns an empty list, never null, when the database gives none.
            if (all == null) {
                return result;
            }
            for (HistoryItem item : all) {
                if (item == null) {
                    continue;
                }
                // Case-sensitive substring match on title or url; an empty keyword keeps every
                // non-null record.
                if (mKeyword.isEmpty()
                        || (item.title != null && item.title.contains(mKeyword))
                        || (item.url != null && item.url.contains(mKeyword))) {
                    result.add(item);
                }
            }
            return result;
        }
    }
}
