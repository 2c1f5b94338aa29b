/*
 * Builds list rows from the shared newsList on every getView call and keeps the keys of read news
 * in readNewsCache. setReadNewsCache replaces those keys and updateReadItem adds one; both redraw
 * the list so title colours follow the cache. Refresh-marker items stop after their time line.
 * Other items show title, source and up to two label lines, and only the column-tag labels report
 * clicks to the listener.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.callback.ActionCallback;
import com.gx.dfttsdk.sdk.news.common.base.SuperType;
import com.gx.dfttsdk.sdk.news.common.base.listener.OnItemGenericTypeListener;
import com.gx.dfttsdk.sdk.news.common.newdisplay.news.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a news list: a news title (greyed once read) with its source, the refresh marker
 * with its time, and a row of channel labels whose clicks go to the item listener as
 * NID_FULL_UP_CHANNEL_ITEM with the label index.
 */
public class NewsListAdapter extends BaseAdapter {
    private static final int COLOR_TITLE = Color.parseColor("#222222");
    /**
     * Also used for every source name, so a read title and a source line look the same.
     */
    private static final int COLOR_READ = Color.parseColor("#999999");

    private final Context context;
    private final List<News> newsList;
    private final OnItemGenericTypeListener<NewsItemDisplay.NewsItemDisplayEnum> listener;
    /**
     * Plain list, so contains is a linear scan. updateReadItem adds only keys that are not yet
     * here, but setReadNewsCache copies keys as given.
     */
    private final List<String> readNewsCache = new ArrayList<>();
    private boolean recommendMode = false;
    private ActionCallback actionCallback;

    public NewsListAdapter(Context context, List<News> newsList,
                           OnItemGenericTypeListener<NewsItemDisplay.NewsItemDisplayEnum> listener) {
        this.context = context;
        this.newsList = newsList;
        this.listener = listener;
    }

    public void setRecommendMode(boolean recommendMode) {
        this.recommendMode = recommendMode;
    }

    public boolean isRecommendMode() {
        return recommendMode;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Keys of the read news; their titles show as read.
     */
    public void setReadNewsCache(List<String> keys) {
        // Replaces the cache rather than merging into it; a null list leaves it empty.
        readNewsCache.clear();
        if (keys != null) {
            readNewsCache.addAll(keys);
        }
        // Redraws visible rows so their title colours match the new keys.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getItem for a position.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isRead(News news) {
        // A news counts as read when its own flag is set or its key is cached. Without a key only
        // the flag counts.
        return news.isRead() || (news.getKey() != null && readNewsCache.contains(news.getKey()));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is never used, so no row carries
        // views or colours from an earlier position.
        News news = getItem(position);
        int pad = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        // AbsListView.LayoutParams because the row is a direct child of the list.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A refresh marker shows only its update time and returns before any title, source or
        // labels are added.
        if (news.getLinkUI() == NewsLinkUIEnum.REFRESH_LIST) {
            TextView marker = new TextView(context);
            marker.setGravity(Gravity.CENTER);
            marker.setText(news.getUpdateTime());
            row.addView(marker);
            return row;
        }
        // A null title or source leaves that line out rather than showing an empty one.
        if (news.getTitle() != null) {
            TextView title = new TextView(context);
            title.setText(news.getTitle());
            title.setTextColor(isRead(news) ? COLOR_READ : COLOR_TITLE);
            row.addView(title);
        }
        if (news.getSourceName() != null) {
            TextView source = new TextView(context);
            source.setText(news.getSourceName());
            source.setTextColor(COLOR_READ);
            row.addView(source);
        }
        // Column tags get click handlers; the other tags are only shown.
        addLabels(row, position, news.getColumnTags(), true);
        addLabels(row, position, news.getTags(), false);
        return row;
    }

    private void addLabels(LinearLayout row, final int position, List<SuperType> labels, boolean clickable) {
        // Null or empty labels add nothing, not even an empty line.
        if (labels == null || labels.isEmpty()) {
            return;
        }
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        int gap = DensityUtils.dp2px(context, 8);
        for (int i = 0; i < labels.size(); i++) {
            SuperType label = labels.get(i);
            TextView tv = new TextView(context);
            tv.setPadding(0, 0, gap, 0);
            // A ColumnTag shows its name and any other label its String.valueOf text, which is
            // "null" for a null entry.
            tv.setText(label instanceof ColumnTag ? ((ColumnTag) label).getName() : String.valueOf(label));
            if (clickable) {
                // Copied into a final local so each click reports its own label: the third label
                // reports 2.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the labels still show, but clicks do nothing.
                        if (listener != null) {
                            listener.onItemGenericType(position,
                                    NewsItemDisplay.NewsItemDisplayEnum.NID_FULL_UP_CHANNEL_ITEM, index);
                        }
                    }
                });
            }
            line.addView(tv);
        }
        row.addView(line);
    }

    /**
     * Marks the news read, redraws the list and tells the action callback.
     */
    public void updateReadItem(int position, News news, ListView listView) {
        // Records each key once. A news without a key adds nothing, but the list still redraws and
        // the callback still runs.
        if (news != null && news.getKey() != null && !readNewsCache.contains(news.getKey())) {
            readNewsCache.add(news.getKey());
        }
        notifyDataSetChanged();
        // Called after the redraw request, on every call, whether or not a key was added.
        if (actionCallback != null) {
            actionCallback.onAction();
        }
    }
}
