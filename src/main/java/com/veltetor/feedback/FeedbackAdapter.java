/*
 * Adapter over a list of FeedbackItem. Each row is a vertical layout built in code, with three
 * TextViews kept in a holder stored as the view's tag. Rows are reused: getView fills the message,
 * a line joining time and area, and the reply, which is shown only when present.
 */
package com.veltetor.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the feedback list: the message, its time and region, and the reply when there is one.
 */
public class FeedbackAdapter extends BaseAdapter {

    private final Context context;
    private List<FeedbackItem> list;

    public FeedbackAdapter(Context context, List<FeedbackItem> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem never meet null.
        this.list = list == null ? new ArrayList<FeedbackItem>() : list;
    }

    public void setList(List<FeedbackItem> list) {
        // The list view redraws only after notifyDataSetChanged, which this method does not call.
        this.list = list == null ? new ArrayList<FeedbackItem>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows are built once and their holder stored as the tag; reused rows read the holder
        // back from the tag.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.content = new TextView(context);
            holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.info = new TextView(context);
            holder.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.reply = new TextView(context);
            holder.reply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.reply.setPadding(0, dp(6), 0, 0);
            row.addView(holder.content);
            row.addView(holder.info);
            row.addView(holder.reply);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        FeedbackItem item = getItem(position);
        holder.content.setText(item.getFeedback());
        // Time and area are joined by two spaces, and either may be missing. Example: a time with
        // no area shows just the time.
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(item.getFeedback_time())) {
            info.append(item.getFeedback_time());
        }
        if (!TextUtils.isEmpty(item.getArea())) {
            if (info.length() > 0) {
                info.append("  ");
            }
            info.append(item.getArea());
        }
        holder.info.setText(info);
        // Visibility is set in both branches because a reused row may still be hidden or shown
        // from its previous item.
        if (TextUtils.isEmpty(item.getReply())) {
            holder.reply.setVisibility(View.GONE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setText("回复：" + item.getReply());
        }
        return convertView;
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density, dropping the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class Holder {
        TextView content;
        TextView info;
        TextView reply;
    }
}
