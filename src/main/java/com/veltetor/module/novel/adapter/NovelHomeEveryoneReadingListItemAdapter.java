/*
 * Lists the home page's everyone-reading books as numbered one-line rows. updateData replaces the
 * internal list with only the titled models, tells the optional callbacks whether anything is
 * left, and then redraws. onCreateViewHolder builds each row as a bare TextView. onBindViewHolder
 * fills in the text, colour and click handler, and the click handler passes the book's url to the
 * click listener.
 */
package com.veltetor.module.novel.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.module.novel.model.NovelHomeEveryoneReadingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“大家都在读”的条目适配器：每行一个排名和书名，点击打开该书。没有书名的条目不显示。
 */
public class NovelHomeEveryoneReadingListItemAdapter extends RecyclerView.Adapter<NovelHomeEveryoneReadingListItemAdapter.ReadingItemHolder> {
    /**
     * May be null, in which case rows ignore clicks.
     */
    private final NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener;
    /**
     * The adapter's own filtered copy; the caller's list is never kept.
     */
    private final List<NovelHomeEveryoneReadingModel> books = new ArrayList<>();
    private InitViewCallbacks callbacks;
    private boolean nightMode;

    /**
     * Told after each updateData, before the redraw, whether any row remains.
     */
    interface InitViewCallbacks {
        void onBookListEmptyCallback();

        void onBookListNotEmptyCallback();
    }

    public NovelHomeEveryoneReadingListItemAdapter(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallbacks(InitViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Only stores the flag; colours change when rows are next bound.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void updateData(boolean nightMode, List<NovelHomeEveryoneReadingModel> readingModels) {
        setNightMode(nightMode);
        // The list is cleared first, so a null list leaves no rows and triggers the empty
        // callback.
        books.clear();
        if (readingModels != null) {
            for (NovelHomeEveryoneReadingModel model : readingModels) {
                // Untitled models are dropped, so numbering counts only the rows that are shown:
                // [A, untitled, C] shows "1  A" and "2  C".
                if (model != null && !TextUtils.isEmpty(model.title)) {
                    books.add(model);
                }
            }
        }
        if (callbacks != null) {
            if (books.isEmpty()) {
                callbacks.onBookListEmptyCallback();
            } else {
                callbacks.onBookListNotEmptyCallback();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public ReadingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Padding is 12dp converted by DensityUtil; the text is 15sp, on one line and ellipsized
        // at the end.
        int padding = DensityUtil.dip2px(parent.getContext(), 12.0F);
        textView.setPadding(padding, padding, padding, padding);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReadingItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(ReadingItemHolder holder, int position) {
        final NovelHomeEveryoneReadingModel model = books.get(position);
        // The rank is position + 1, followed by two spaces.
        holder.titleView.setText((position + 1) + "  " + model.title);
        // Uses colour resource C011 in night mode and C010 otherwise.
        holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(),
                nightMode ? R.color.C011 : R.color.C010));
        // A new listener is set on every bind, so a recycled row always opens the model it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or a url, the click does nothing, not even the tracking call.
                if (clickListener == null || model.url == null) {
                    return;
                }
                TJUtils.trackEvent(new String[]{});
                clickListener.onHomeBookClick(model.url);
            }
        });
    }

    /**
     * The holder's itemView is the TextView itself.
     */
    static class ReadingItemHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ReadingItemHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
