package com.veltetor.browser.bookmark;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.search.searchengine.SearchEngineHelper;

import java.util.List;

/**
 * Lists the bookmarks of one bookmark folder, such as the computer folder synced from the PC
 * (intent extras: "title" for the header, "source" for the folder id the rows have as parent).
 * Tapping a bookmark opens its page.
 */
public class BookmarkFolderActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<List<BookmarkEntity>>, AdapterView.OnItemClickListener {

    private static final int LOADER_ID = 1;

    private ListView listView;
    private BookmarkListAdapter adapter;
    private String folderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderId = getIntent().getStringExtra("source");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextSize(18);
        titleView.setText(getIntent().getStringExtra("title"));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        adapter = new BookmarkListAdapter(this, listView, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<List<BookmarkEntity>> onCreateLoader(int id, Bundle args) {
        BookmarkLoader2 loader = new BookmarkLoader2(getApplicationContext(), "parent = ? and deleted = ?");
        loader.setSelectionArgs(new String[]{folderId != null ? folderId : "", "0"});
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<BookmarkEntity>> loader, List<BookmarkEntity> data) {
        adapter.setBookmarks(data);
    }

    @Override
    public void onLoaderReset(Loader<List<BookmarkEntity>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkEntity item = adapter.getItem(position - listView.getHeaderViewsCount());
        if (item != null) {
            SearchEngineHelper.openUrl(this, item.getUrl());
        }
    }
}
