/*
 * Binds one history cursor row into the shared view holder and caps the list at 30 rows. It reads
 * column 0 as the id, 2 as the title and 3 as the URL, and it decodes column 4 as an image blob on
 * every bind. The context must be an AbsBrowserSearchActivity.
 */
package com.syrilin.browser.urlenter.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.syrilin.R;
import com.syrilin.browser.urlenter.AbsBrowserSearchActivity;
import com.syrilin.browser.urlenter.AbsUrlEnterAdapter;
import com.syrilin.browser.urlenter.UrlEnterViewHolder;

public final class UrlEnterHistoryAdapter extends AbsUrlEnterAdapter {

    public UrlEnterHistoryAdapter(Context context, int layout, Cursor c,
            boolean autoRequery,boolean nightMode) {
        super(context, layout, c, true,nightMode);
        // The cast fails at construction if the host is any other kind of context.
        activity = (AbsBrowserSearchActivity)context;
    }

    @Override
    protected void bindItem(Cursor cursor, UrlEnterViewHolder holder) {
        holder.container.setVisibility(View.VISIBLE);
        holder.title = cursor.getString(2);
        holder.url = cursor.getString(3);
        holder.titleView.setText(holder.title);
        holder.urlView.setText(holder.url);
        holder.itemId = cursor.getString(0);
        byte[] data = cursor.getBlob(4);
        // A row without icon bytes shows the default globe icon, so a recycled view does not keep
        // the previous row's icon.
        if (data != null) {
            Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
            holder.iconView.setImageBitmap(icon);
        } else {
            holder.iconView.setImageResource(R.drawable.default_site_earth);
        }
        if(flag){
            holder.container.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.urlenter_item_text_normal_n));
            holder.urlView.setTextColor(activity.getResources().getColor(R.color.urlenter_item_text_sub_n));
        }
    }


    /**
     * Caps the rows shown, however many the query returns; 45 rows show 30, and 12 show all 12.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        return count <= 30 ? count : 30;
    }
}
