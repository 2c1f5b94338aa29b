/*
 * Shows placeholder rows while real content loads: one identical row of two grey bars per entry in
 * list. The strings themselves are never drawn.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.gx.dfttsdk.sdk.news.common.utils.DensityUtils;

import java.util.List;

/**
 * Grey placeholder rows shown while the news list loads, one per list entry.
 */
public class PreloadAdapter extends BaseAdapter {
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#EEEEEE");
    private final Context context;
    private final List<String> list;

    public PreloadAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All placeholder rows look the same, so a recycled row is returned unchanged.
        if (convertView != null) {
            return convertView;
        }
        int pad = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Two bars, each 14dp high. The second starts pad / 2 below the first: 12dp / 2 = 6dp.
        for (int i = 0; i < 2; i++) {
            View bar = new View(context);
            bar.setBackgroundColor(PLACEHOLDER_COLOR);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 14));
            lp.topMargin = i == 0 ? 0 : pad / 2;
            row.addView(bar, lp);
        }
        return row;
    }
}
