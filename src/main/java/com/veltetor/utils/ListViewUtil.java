/*
 * Triggers a ListView's item-click handling from code, as if the user had tapped a row.
 */
package com.veltetor.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewUtil {

    private ListViewUtil() {
    }

    /**
     * 模拟点击列表中的第 position 项，触发列表的 OnItemClickListener。
     * The item view is passed when it is on screen, otherwise null. Positions outside the adapter
     * are ignored.
     */
    public static void performItemClick(ListView listView, int position) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Child views exist only for rows on screen, so the index is taken relative to the first
        // visible position: first visible 10 and position 12 give child 2, while an off-screen row
        // makes getChildAt return null.
        View itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        listView.performItemClick(itemView, position, adapter.getItemId(position));
    }
}
