/*
 * Turns one home-page node's book list into at most four RecyclerView rows, all in one horizontal
 * or vertical style chosen by the node's item type. Callers register callbacks and then call
 * updateData, which stores the node, keeps only books with a title, reports empty or not empty
 * through the callbacks and refreshes the list. onCreateViewHolder inflates the layout for the
 * type. onBindViewHolder tags the row with its book, applies the current day or night theme and
 * fills the cover, text and status views. A click reads the tagged book back, records a tracking
 * event and passes the book's URL to the shared click listener.
 */
package com.veltetor.module.novel.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.TextFormatUtil;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.NovelNumberFormatter;
import com.veltetor.module.novel.NovelImageLoader;
import com.veltetor.module.novel.model.NovelHomeNodesBookModel;
import com.veltetor.module.novel.model.NovelHomeNodesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页中间横竖列表的条目适配器
 */

public class NovelHomeBookListItemAdapter extends RecyclerView.Adapter {
    /**
     * Cap on shown rows; getItemCount returns the smaller of this and the list size.
     */
    private final int maxItemCount = 4;
    private boolean nightMode;
    /**
     * Color resource passed to the image loader as the cover placeholder; setNightMode keeps it in
     * step with nightMode.
     */
    private int placeholderColor;
    /**
     * Usable row width in pixels, the screen width less 16dp, computed once in the constructor;
     * each horizontal item takes a quarter of it.
     */
    private int itemWidth;
    private NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener;
    /**
     * Filtered books in display order; updateData refills this list, and onBindViewHolder tags
     * each bound row with one of its entries.
     */
    private List<NovelHomeNodesBookModel> books = new ArrayList<>();
    private InitViewCallbacks callbacks;
    /**
     * Last non-empty node passed to updateData; its itemType decides the view type, whether the
     * update-status tag can show and which click branch fires.
     */
    private NovelHomeNodesModel nodesModel;

    /**
     * Tells the host after each updateData whether any book survived filtering.
     */
    interface InitViewCallbacks {
        void onBookListEmptyCallback();

        void onBookListNotEmptyCallback();
    }

    public NovelHomeBookListItemAdapter(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener) {
        this.clickListener = clickListener;
        // Example: on a 1080px-wide screen where 16dp converts to 48px, itemWidth is 1032px, so
        // each horizontal item is 258px wide.
        itemWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) - DensityUtil.dip2px(CompatBrowser.getApplication(), 16.0F);
    }

    @Override
    public int getItemCount() {
        if (books == null) {
            return 0;
        }
        // Example: 6 books give 4 rows, and 3 books give 3.
        return books.size() < maxItemCount ? books.size() : maxItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type because the list holds the books of a single node; -1
        // is returned until updateData has stored a node.
        if (nodesModel != null) {
            return nodesModel.itemType;
        }
        LogUtil.log("", "getItemViewType(), TYPE_ERROR");
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NovelHomeNodesBookModel model = books.get(position);
        // The book is stored as the row's tag so the click handler inside the holder can find the
        // book that the recycled row now shows.
        holder.itemView.setTag(model);
        if (holder instanceof VerticalBookItemHolder) {
            VerticalBookItemHolder verticalBookItemHolder = (VerticalBookItemHolder) holder;
            verticalBookItemHolder.setClickListener(clickListener);
            // The theme is applied again on every bind because a recycled holder may have been
            // themed before the last setNightMode.
            verticalBookItemHolder.applyTheme(nightMode);
            bindVerticalItem(verticalBookItemHolder, model);
        } else if (holder instanceof HorizontalBookItemHolder) {
            HorizontalBookItemHolder horizontalBookItemHolder = (HorizontalBookItemHolder) holder;
            horizontalBookItemHolder.setClickListener(clickListener);
            horizontalBookItemHolder.applyTheme(nightMode);
            bindHorizontalItem(horizontalBookItemHolder, model);
        } else {
            LogUtil.log("", "onBindViewHolder, 未知 ViewHolder!");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 8 and 10 use the horizontal layout and 7 and 9 the vertical one; the horizontal
        // row width is forced to a quarter of itemWidth, so four covers span the usable width.
        switch (viewType) {
            case 8:
            case 10:
                View horizontalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.novel_listitem_horizontallist, parent, false);
                horizontalView.getLayoutParams().width = itemWidth / 4;
                return new HorizontalBookItemHolder(horizontalView, nightMode);
            case 7:
            case 9:
                View verticalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.novel_listitem_verticallist, parent, false);
                return new VerticalBookItemHolder(verticalView, nightMode);
        }

        LogUtil.log("", "");
        return null;
    }

    public void setCallbacks(InitViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // The placeholder color has to follow the mode because the image loader call reads it at
        // bind time.
        this.placeholderColor = this.nightMode ? R.color.B031 : R.color.B030;
    }

    public void updateData(boolean nightMode, NovelHomeNodesModel nodesModel) {
        // Night mode is set first so that the refresh below rebinds with the new theme. When the
        // node or its list is null or empty, only the empty callback fires, and the stored node
        // and books are left as they were.
        setNightMode(nightMode);
        if (nodesModel == null || nodesModel.books == null || nodesModel.books.isEmpty()) {
            if (callbacks != null) callbacks.onBookListEmptyCallback();
            return;
        }
        this.nodesModel = nodesModel;
        if (books == null) {
            books = new ArrayList<>();
        }
        // Example: three books, one of them with an empty child_title, leave two rows; if every
        // book is dropped, the empty callback fires instead.
        List<NovelHomeNodesBookModel> list = filterValidBooks(nodesModel.books);
        // The list is cleared and refilled instead of replaced, so the adapter keeps reading the
        // same list object.
        books.clear();
        books.addAll(list);
        if (!books.isEmpty()) {
            if (callbacks != null) callbacks.onBookListNotEmptyCallback();
            notifyDataSetChanged();
        } else {
            if (callbacks != null) callbacks.onBookListEmptyCallback();
        }
    }

    /**
     * 过滤掉非法模型（没有书名的）
     */
    private List<NovelHomeNodesBookModel> filterValidBooks(List<NovelHomeNodesBookModel> srcBooks) {
        // Returns a new list that is never null, skips null entries and books without a title, and
        // keeps the source order.
        List<NovelHomeNodesBookModel> list = new ArrayList<>();
        if (srcBooks == null || srcBooks.isEmpty()) return list;
        for (NovelHomeNodesBookModel model : srcBooks) {
            if (model == null) continue;
            if (!TextUtils.isEmpty(model.child_title)) list.add(model);
        }
        return list;
    }

    private void bindVerticalItem(VerticalBookItemHolder holder, NovelHomeNodesBookModel model) {
        if (holder == null || model == null) return;
        //设置书封面
        if (!TextUtils.isEmpty(model.child_img)) {
            // The cover loads only when an image URL is present, using the current day or night
            // placeholder color.
            NovelImageLoader.loadImage(model.child_img, holder.mBookCover, placeholderColor);
        }
        // The finish tag shows only for item type 7 when isSerial parses to the integer 0; any
        // other value, another type or an empty isSerial hides it.
        if (nodesModel != null && nodesModel.itemType == 7 && !TextUtils.isEmpty(model.isSerial)) {
            if (Integer.valueOf(model.isSerial) == 0) {
                holder.mUpdateStatus.setVisibility(View.VISIBLE);
                holder.mUpdateStatus.setImageResource(R.drawable.news_novel_tag_finish);
            } else {
                holder.mUpdateStatus.setVisibility(View.GONE);
            }
        } else {
            holder.mUpdateStatus.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.child_title)) {
            holder.setItemVisible(true);
            holder.mBookName.setText(model.child_title);
        } else {
            holder.setItemVisible(false);
        }

        if (!TextUtils.isEmpty(model.shortIntro)) {
            // The intro goes through TextFormatUtil before display; a missing intro falls back to
            // a fixed string resource, as a missing author does below.
            holder.mBookDescription.setText(TextFormatUtil.format(model.shortIntro));
        } else {
            holder.mBookDescription.setText(CompatBrowser.getApplication().getString(R.string.novel_no_short_introduction));
        }

        if (!TextUtils.isEmpty(model.author)) {
            holder.mAuthor.setText(model.author);
        } else {
            holder.mAuthor.setText(CompatBrowser.getApplication().getString(R.string.novel_unknown_author));
        }
        // Popularity is hidden for zero or negative follower counts; a positive count is formatted
        // by NovelNumberFormatter inside the novel_popularity string.
        if (model.latelyFollower > 0) {
            holder.mPopularityCount.setVisibility(View.VISIBLE);
            holder.mPopularityCount.setText(CompatBrowser.getApplication().getString(R.string.novel_popularity, NovelNumberFormatter.format(model.latelyFollower)));
        } else {
            holder.mPopularityCount.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.tags)) {
            holder.mNovelType.setVisibility(View.VISIBLE);
            // Only the last comma-separated tag is shown; for example, "a,b,c" shows "c".
            String[] split = model.tags.split(",");
            holder.mNovelType.setText(split[split.length - 1]);
        } else {
            holder.mNovelType.setVisibility(View.GONE);
        }
    }

    private void bindHorizontalItem(HorizontalBookItemHolder holder, NovelHomeNodesBookModel model) {
        // Horizontal rows fill only the cover, title and author, because this layout binds no
        // status, intro, popularity or tag views.
        if (holder == null || model == null) return;
        //设置书封面
        if (!TextUtils.isEmpty(model.child_img)) {
            NovelImageLoader.loadImage(model.child_img, holder.mBookCover, placeholderColor);
        }
        if (!TextUtils.isEmpty(model.child_title)) {
            holder.setItemVisible(true);
            holder.mBookName.setText(model.child_title);
        } else {
            holder.setItemVisible(false);
        }

        if (!TextUtils.isEmpty(model.author)) {
            holder.mAuthor.setText(model.author);
        } else {
            holder.mAuthor.setText(CompatBrowser.getApplication().getString(R.string.novel_unknown_author));
        }
    }

    /**
     * Row holder for types 7 and 9; as an inner class it reads the adapter's nodesModel when
     * clicked.
     */
    public class VerticalBookItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vertical_list_item)
        public LinearLayout mListItem;
        @BindView(R.id.iv_book_cover)
        public ImageView mBookCover;
        @BindView(R.id.iv_book_update_status)
        public ImageView mUpdateStatus;
        @BindView(R.id.book_cover_stroke)
        public View mBookCoverStroke;
        @BindView(R.id.tv_book_name)
        public TextView mBookName;
        @BindView(R.id.tv_book_description)
        public TextView mBookDescription;
        @BindView(R.id.tv_author)
        public TextView mAuthor;
        @BindView(R.id.tv_popularity_count)
        public TextView mPopularityCount;
        @BindView(R.id.novel_type)
        public TextView mNovelType;
        @BindView(R.id.list_item_divider)
        public View mItemDivider;
        /**
         * Same view as itemView; the click handler reads the book tag from it.
         */
        private View rootView;
        private NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener;

        public VerticalBookItemHolder(View itemView, boolean nightMode) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
            applyTheme(nightMode);
            // The listener is attached once per holder and reads the current tag and clickListener
            // at click time, so rebinding a recycled row needs no new listener. A click does
            // nothing without a listener, without a book tag, or when the node type is neither 7
            // nor 9.
            mListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) return;
                    if (rootView.getTag() == null || !(rootView.getTag() instanceof NovelHomeNodesBookModel))
                        return;
                    if (nodesModel != null && nodesModel.itemType == 7) {
                        TJUtils.trackEvent(new String[]{});
                        clickListener.onHomeBookClick(((NovelHomeNodesBookModel) rootView.getTag()).child_url);
                    } else if (nodesModel != null && nodesModel.itemType == 9) {
                        TJUtils.trackEvent(new String[]{});
                        clickListener.onHomeBookClick(((NovelHomeNodesBookModel) rootView.getTag()).child_url);
                    }
                }
            });
        }

        /**
         * Acts only when the visibility actually changes, so a bind with no change triggers no
         * relayout; hiding also sets the height to 0, and showing restores WRAP_CONTENT.
         */
        private void setItemVisible(boolean visible) {
            if (itemView == null) return;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) return;
            if (visible) {
                if (itemView.getVisibility() != View.VISIBLE) {
                    itemView.setVisibility(View.VISIBLE);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemView.setLayoutParams(layoutParams);
                }
            } else {
                if (itemView.getVisibility() == View.VISIBLE) {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }

        public void setClickListener(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private void applyTheme(boolean nightMode) {
            // Both branches set the same ten properties, so switching either way fully overwrites
            // the previous theme.
            if (nightMode) {
                mListItem.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mBookCover.setBackgroundResource(R.color.B041);
                mBookCoverStroke.setBackgroundResource(R.drawable.novel_book_cover_stroke_night);
                mBookName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mBookDescription.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C031));
                mAuthor.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C031));
                mPopularityCount.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C031));
                mNovelType.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C031));
                mNovelType.setBackgroundResource(R.drawable.novel_bg_novel_type_night);
                mItemDivider.setBackgroundResource(R.color.B041);
            } else {
                mListItem.setBackgroundResource(R.drawable.novel_block_item_selector);
                mBookCover.setBackgroundResource(R.color.B040);
                mBookCoverStroke.setBackgroundResource(R.drawable.novel_book_cover_stroke);
                mBookName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mBookDescription.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C030));
                mAuthor.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C030));
                mPopularityCount.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C030));
                mNovelType.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C030));
                mNovelType.setBackgroundResource(R.drawable.novel_bg_novel_type);
                mItemDivider.setBackgroundResource(R.color.B040);
            }
        }
    }

    /**
     * Row holder for types 8 and 10; it also reads the adapter's itemWidth to restore its width.
     */
    public class HorizontalBookItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.horizontal_list_item)
        public LinearLayout mListItem;
        @BindView(R.id.iv_book_cover)
        public ImageView mBookCover;
        @BindView(R.id.book_cover_mask_selector)
        public View mBookCoverMaskSelector;
        @BindView(R.id.tv_book_name)
        public TextView mBookName;
        @BindView(R.id.tv_author)
        public TextView mAuthor;
        private NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener;

        public HorizontalBookItemHolder(View itemView, boolean nightMode) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            applyTheme(nightMode);
            // Same pattern as the vertical holder, but the tag is read from itemView and the click
            // fires only for node types 8 and 10.
            mListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) return;
                    if (itemView.getTag() == null || !(itemView.getTag() instanceof NovelHomeNodesBookModel))
                        return;
                    if (nodesModel != null && nodesModel.itemType == 8) {
                        TJUtils.trackEvent(new String[]{});
                        clickListener.onHomeBookClick(((NovelHomeNodesBookModel) itemView.getTag()).child_url);
                    } else if (nodesModel != null && nodesModel.itemType == 10) {
                        TJUtils.trackEvent(new String[]{});
                        clickListener.onHomeBookClick(((NovelHomeNodesBookModel) itemView.getTag()).child_url);
                    }
                }
            });
        }

        /**
         * Collapses the width rather than the height, since width is what onCreateViewHolder fixes
         * for this layout; showing restores itemWidth / 4, the width set at inflation.
         */
        private void setItemVisible(boolean visible) {
            if (itemView == null) return;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) return;
            if (visible) {
                if (itemView.getVisibility() != View.VISIBLE) {
                    itemView.setVisibility(View.VISIBLE);
                    layoutParams.width = itemWidth / 4;
                    itemView.setLayoutParams(layoutParams);
                }
            } else {
                if (itemView.getVisibility() == View.VISIBLE) {
                    itemView.setVisibility(View.GONE);
                    layoutParams.width = 0;
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }

        public void setClickListener(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private void applyTheme(boolean nightMode) {
            // Only the cover background, the mask and the two text colors are themed here; the row
            // background is not changed.
            if (nightMode) {
                mBookCover.setBackgroundResource(R.color.B041);
                mBookCoverMaskSelector.setBackgroundResource(R.drawable.novel_book_cover_mask_selector_night);
                mBookName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mAuthor.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C031));
            } else {
                mBookCover.setBackgroundResource(R.color.B040);
                mBookCoverMaskSelector.setBackgroundResource(R.drawable.novel_book_cover_mask_selector);
                mBookName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mAuthor.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C030));
            }
        }
    }
}
