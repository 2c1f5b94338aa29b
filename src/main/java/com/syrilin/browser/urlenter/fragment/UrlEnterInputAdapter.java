/*
 * Binds suggestion rows for the URL-entry list and caps the list at 30 rows. Column 0 is the id, 1
 * the title, 2 the URL and 4 the row type. Type "0" rows hide the URL line and get a
 * KeywordClickListener on the click view, while all other rows show the URL and get a
 * UrlClickListener. Both listeners receive this adapter and the row's holder. The listener field
 * is stored through setListener.
 */
package com.syrilin.browser.urlenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.syrilin.R;
import com.syrilin.browser.urlenter.AbsUrlEnterAdapter;
import com.syrilin.browser.urlenter.UrlEnterViewHolder;
import com.syrilin.browser.urlenter.widget.UrlEnterItemListener;

public final class UrlEnterInputAdapter extends AbsUrlEnterAdapter {

    /**
     * Null until setListener is called.
     */
    UrlEnterItemListener listener;

    public UrlEnterInputAdapter(Context context, int layout, Cursor c,
            boolean autoRequery,boolean nightMode) {
        super(context, layout, c, true,nightMode);
        activity = (Activity)context;
    }

    @Override
    protected void bindItem(Cursor cursor, UrlEnterViewHolder holder) {
        holder.container.setVisibility(View.VISIBLE);
        holder.title = cursor.getString(1);
        holder.url = cursor.getString(2);
        holder.type = cursor.getString(4);
        holder.titleView.setText(holder.title);
        holder.urlView.setText(holder.url);
        holder.itemId = cursor.getString(0);
        // A null type fails this test, so it is treated like a URL row.
        if ("0".equals(holder.type)) {
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.keyword_url_search_icon));
            holder.urlView.setVisibility(View.GONE);
            // A new listener is set on each bind and replaces the one left on a recycled view.
            holder.clickView.setOnClickListener(new KeywordClickListener(this,holder));
        } else {
            holder.urlView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.keyword_url_search_icon));
            holder.clickView.setOnClickListener(new UrlClickListener(this, holder));
        }
        // The click view is shown for both row types.
        holder.clickView.setVisibility(View.VISIBLE);
        if(flag){
            holder.container.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.urlenter_item_text_normal_n));
            holder.urlView.setTextColor(activity.getResources().getColor(R.color.urlenter_item_text_sub_n));
        }
    }

    public void setListener(UrlEnterItemListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception from the parent count is logged and counted as zero rows; otherwise the count
     * is capped, so 100 rows show 30.
     */
    @Override
    public int getCount() {
        int count = 0;
        try {
            count = super.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count <= 30 ? count : 30;
    }


}
