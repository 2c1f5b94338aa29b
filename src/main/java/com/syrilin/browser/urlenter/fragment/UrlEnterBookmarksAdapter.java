/*
 * Binds one bookmark cursor row into the shared UrlEnterViewHolder, reading column 0 as the id, 1
 * as the URL and 2 as the title, with a fixed bookmark icon and the secondary view hidden. The
 * context is cast to Activity, and bindItem uses it for the night colors when the inherited flag
 * is set.
 */
package com.syrilin.browser.urlenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.syrilin.R;
import com.syrilin.browser.urlenter.AbsUrlEnterAdapter;
import com.syrilin.browser.urlenter.UrlEnterViewHolder;

public final class UrlEnterBookmarksAdapter extends AbsUrlEnterAdapter {

    public UrlEnterBookmarksAdapter(Context context, int layout, Cursor c,
            boolean autoRequery,boolean nightMode) {
        // Always passes true for autoRequery, whatever value the caller gives.
        super(context, layout, c, true,nightMode);
        activity = (Activity)context;
    }

    @Override
    protected void bindItem(Cursor cursor, UrlEnterViewHolder holder) {
        holder.container.setVisibility(View.VISIBLE);
        holder.secondaryView.setVisibility(View.GONE);
        holder.title = cursor.getString(2);
        holder.url = cursor.getString(1);
        holder.titleView.setText(holder.title);
        holder.urlView.setText(holder.url);
        holder.itemId = cursor.getString(0);

        holder.iconView.setImageResource(R.drawable.ab_collect_icon);
        // The night colors are only applied when flag is set; nothing here resets them otherwise.
        if(flag){
            holder.container.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.urlenter_item_text_normal_n));
            holder.urlView.setTextColor(activity.getResources().getColor(R.color.urlenter_item_text_sub_n));
        }
    }
}
