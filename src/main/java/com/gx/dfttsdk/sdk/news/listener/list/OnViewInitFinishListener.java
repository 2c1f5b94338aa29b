/*
 * A single callback that gets the news page's ListView once it is built.
 */
package com.gx.dfttsdk.sdk.news.listener.list;

import android.widget.ListView;

/**
 * Told once a news page has built its list.
 */
public interface OnViewInitFinishListener {
    void onInitFinish(ListView listView);
}
