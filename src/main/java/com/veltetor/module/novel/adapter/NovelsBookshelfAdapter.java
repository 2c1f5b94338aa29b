/*
 * Drives the bookshelf grid. Each stored book gets a cover tile, and one "add book" tile follows
 * the books. Outside select mode the add tile is always present; in select mode it appears only
 * when the list is empty. View types are layout resource ids, so onCreateViewHolder inflates the
 * type directly and ViewHolderFactory picks the matching holder. Each holder's bindItem() reads
 * the adapter's shared state (the entity list, the selected set, selectMode, nightMode and
 * coverColorRes). Clicks either toggle membership in selectedEntities and report the new count, or
 * go to OnItemClickListener.
 */
package com.veltetor.module.novel.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.account.AccountCenter;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.NovelImageLoader;
import com.veltetor.module.novel.NovelsHelper;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 小说书架页adapter
 */
public class NovelsBookshelfAdapter extends RecyclerView.Adapter<NovelsBookshelfAdapter.BaseViewHolder> {
    /**
     * Public and mutated in place by setEntities() and deleteSelected(). Callers that change it
     * directly must notify the adapter themselves.
     */
    public List<NovelsBookshelfEntity> entities = new ArrayList<>();
    /**
     * Holds the entities ticked in select mode. Its size is what isAllSelected() and the
     * select-state listener report.
     */
    public Set<NovelsBookshelfEntity> selectedEntities = new HashSet<>();

    private boolean selectMode;
    public OnSelectStateChangeListener selectStateListener;
    public OnItemClickListener itemClickListener;

    private boolean nightMode;

    /**
     * Colour resource passed to NovelImageLoader for covers: B031 at night, B030 by day. It is
     * recomputed in setNightMode() and again whenever a holder is created.
     */
    private int coverColorRes;

    /**
     * 获得绑定的数据列表
     */
    public List<NovelsBookshelfEntity> getEntities() {
        return entities;
    }

    /**
     * Returns a copy, so the caller may modify the result without touching the selection.
     */
    public List<NovelsBookshelfEntity> getSelectedEntities() {
        return new ArrayList<>(selectedEntities);
    }

    /**
     * Compares sizes only. An empty shelf with an empty selection counts as all selected.
     */
    public boolean isAllSelected() {
        return selectedEntities.size() == entities.size();
    }

    @Override
    public int getItemCount() {
        // An empty shelf still shows one tile, at position 0; getItemViewType makes it the add
        // tile. Example: 5 books give 6 items normally (the add tile at position 5) and 5 in
        // select mode.
        if (entities.size() == 0) {
            return 1;
        }
        return selectMode ? entities.size() : entities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position equal to the book count is the trailing add tile. That position exists only
        // outside select mode, or when the list is empty.
        if (position == entities.size()
                || (entities.size() == 0 && !selectMode)) {
            // The layout id doubles as the view type, so onCreateViewHolder can inflate it
            // unchanged.
            viewType = AddBookViewHolder.layoutRes;
        } else {
            viewType = BookshelfViewHolder.layoutRes;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Passes the whole list; each holder picks its own entry by position.
        holder.bind(position, entities);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Does not notify the adapter. Bookshelf holders apply the theme only in their
        // constructor, so they keep the old colours until new holders are created. The add tile
        // re-themes on every bind.
        this.coverColorRes = nightMode ? R.color.B031 : R.color.B030;
    }

    /**
     * 删除已选择的書
     */
    public void deleteSelected() {
        for (NovelsBookshelfEntity entity : selectedEntities) {
            entities.remove(entity);
        }
        selectedEntities.clear();
        // A full refresh is needed because removals shift positions and can bring back the add
        // tile.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(viewType, parent, false);
        ViewHolderFactory viewHolderFactory = new ViewHolderFactory();
        // Refreshed here so holders created after a night-mode change load covers with the current
        // colour.
        this.coverColorRes = nightMode ? R.color.B031 : R.color.B030;
        return viewHolderFactory.createViewHolder(view, viewType);
    }

    public void setOnSelectStateChangeListener(OnSelectStateChangeListener selectStateListener) {
        this.selectStateListener = selectStateListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // The listener receives the full book count, which equals the selected count once all are
        // added.
        selectedEntities.addAll(entities);
        if (selectStateListener != null) {
            selectStateListener.onSelectStateChange(entities.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setEntities(List<NovelsBookshelfEntity> src) {
        // A null source is treated as an empty shelf, which leaves only the add tile. The
        // selection is always reset, and the items are copied into the existing list rather than
        // stored by reference.
        if (null == src) {
            src = new ArrayList<>();
        }
        entities.clear();
        selectedEntities.clear();
        entities.addAll(src);
        notifyDataSetChanged();
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        selectedEntities.clear();
        if (selectStateListener != null) {
            selectStateListener.onSelectStateChange(0);
        }
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // The selection is cleared on every mode switch, but the select-state listener is not
        // called.
        selectedEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * 选择状态变化监听
     */
    public interface OnSelectStateChangeListener {
        /**
         * count is the number of selected entities after the change; 0 after clearSelection().
         */
        void onSelectStateChange(int count);
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position captured when the tile was bound.
         */
        void onItemClick(int position, NovelsBookshelfEntity novelsBookshelfEntity);

        void onAddItemClick();
    }

    /**
     * 书架ViewHolder
     */
    class BookshelfViewHolder extends BaseViewHolder {
        /**
         * Also serves as this holder's view type in getItemViewType and ViewHolderFactory.
         */
        public static final int layoutRes = R.layout.item_novels_bookshelf;
        @BindView(R.id.rel_bookshelf_cover_bg)
        RelativeLayout mRelBookCoverBg;
        @BindView(R.id.rel_item_bookshelf_default_container)
        RelativeLayout mRelDefaultContainer;
        @BindView(R.id.rel_item_bookshelf_check_container)
        RelativeLayout mRelCheckContainer;
        @BindView(R.id.img_item_bookshelf_cover)
        ImageView mImgCover;
        @BindView(R.id.img_item_bookshelf_update)
        ImageView mImgUpdate;
        @BindView(R.id.tv_item_bookshelf_label)
        TextView mTvLabel;
        @BindView(R.id.cb_item_bookshelf_check)
        ImageView mCheckBox;
        @BindView(R.id.tv_item_bookshelf_last_chapter)
        TextView mTvLastChapter;
        @BindView(R.id.tv_item_bookshelf_error_title)
        TextView mTvErrorTitle;
        @BindView(R.id.book_cover_mask_selector)
        View mBookCoverMaskSelector;

        public BookshelfViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The theme is applied once, here, using the adapter's nightMode at creation time.
            updateTheme(nightMode);
        }

        private void updateTheme(boolean nightMode) {
            if (nightMode) {
                mImgCover.setBackgroundResource(R.color.B041);
                mTvLabel.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mBookCoverMaskSelector.setBackgroundResource(R.drawable.novel_book_cover_mask_selector_night);
            } else {
                mImgCover.setBackgroundResource(R.color.B040);
                mTvLabel.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mBookCoverMaskSelector.setBackgroundResource(R.drawable.novel_book_cover_mask_selector);
            }
        }

        @Override
        protected void bindItem(int position, List<NovelsBookshelfEntity> src) {
            super.bindItem(position, src);
            final NovelsBookshelfEntity novelsBookshelfEntity = src.get(position);
            //前三项顶部留出间距，其余项无间距
            if (position < 3) {
                // The cast requires the RecyclerView to use a GridLayoutManager.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.topMargin = CompatBrowser.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
                itemView.setLayoutParams(layoutParams);
            } else {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.topMargin = 0;
                itemView.setLayoutParams(layoutParams);
            }
            //设置封面和标题
            if (TextUtils.isEmpty(novelsBookshelfEntity.cover)) {
                ImageLoadUtil.getInstance(mImgCover.getContext()).displayResourceRgb(R.drawable.news_novel_bookshelf_defaultcover, mImgCover);
                if(novelsBookshelfEntity.title!=null){
                    mTvErrorTitle.setVisibility(View.VISIBLE);
                    mTvErrorTitle.setText(novelsBookshelfEntity.title);
                }
            } else {
                mTvErrorTitle.setVisibility(View.GONE);
                // The stored cover value is turned into a URL by NovelsHelper before loading.
                String imgUrl = NovelsHelper.toCoverUrl(novelsBookshelfEntity.cover);
                NovelImageLoader.display(imgUrl, mImgCover, coverColorRes);
            }
            if(novelsBookshelfEntity.title !=null){
                mTvLabel.setText(novelsBookshelfEntity.title);
            }
            //是否是编辑模式
            if (selectMode) {
                mRelDefaultContainer.setVisibility(View.GONE);
                mRelCheckContainer.setVisibility(View.VISIBLE);
                // Checkbox state mirrors set membership. The click handler below reads it back to
                // decide whether to add or remove.
                mCheckBox.setSelected(selectedEntities.contains(src.get(position)));
            } else {
                //显示书籍更新标签
                if (AccountCenter.getInstance().hasNovelsToken()) {
                    //登录状态:如果上次更新时间大于本地更新时间，显示更新图标
                    long localUpdateTime = novelsBookshelfEntity.user_updated;
                    long updateTime = novelsBookshelfEntity.updated;
                    if (localUpdateTime > 0 && updateTime > localUpdateTime) {
                        //显示更新标签
                        mImgUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mImgUpdate.setVisibility(View.GONE);
                    }
                    // A recommend flag of 1 takes precedence over the "new" tag; both share the
                    // mUpdate image view.
                    if (novelsBookshelfEntity.recommendFlag == 1) {
                        ImageLoadUtil.getInstance(mImgUpdate.getContext()).displayResourceRgb(R.drawable.news_novel_tag_recommend, mImgUpdate);
                        mImgUpdate.setVisibility(View.VISIBLE);
                    } else {
                        //服务器更新时间较新时显示new标签
                        if (novelsBookshelfEntity.user_updated < novelsBookshelfEntity.updated) {
                            ImageLoadUtil.getInstance(mImgUpdate.getContext()).displayResourceRgb(R.drawable.news_novel_tag_new, mImgUpdate);
                            mImgUpdate.setVisibility(View.VISIBLE);
                        } else {
                            mImgUpdate.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //未登录状态 :显示推荐小说角标，不显示更新时间
                    if (novelsBookshelfEntity.recommendFlag == 1) {
                        ImageLoadUtil.getInstance(mImgUpdate.getContext()).displayResourceRgb(R.drawable.news_novel_tag_recommend, mImgUpdate);
                        mImgUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mImgUpdate.setVisibility(View.GONE);
                    }
                }
                // A positive order fills the last-chapter string with that number; otherwise the
                // text is cleared and hidden, so a recycled view shows nothing stale.
                if (novelsBookshelfEntity.order > 0) {
                    mTvLastChapter.setText(CompatBrowser.getApplication().getString(R.string.novel_book_shelf_last_chapter, novelsBookshelfEntity.order));
                    mTvLastChapter.setVisibility(View.VISIBLE);
                } else {
                    mTvLastChapter.setText("");
                    mTvLastChapter.setVisibility(View.GONE);
                }
                mRelDefaultContainer.setVisibility(View.VISIBLE);
                mRelCheckContainer.setVisibility(View.GONE);
            }
            // The listener captures position and src from this bind, so it acts on the entry that
            // was shown when the tile was last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        if (mCheckBox.isSelected()) {
                            // Toggling uses the checkbox's current selected state, set in bindItem
                            // from selectedEntities.
                            selectedEntities.remove(src.get(position));
                        } else {
                            selectedEntities.add(src.get(position));
                        }
                        if (selectStateListener != null) {
                            selectStateListener.onSelectStateChange(selectedEntities.size());
                        }
                        // Rebinding just this item re-runs bindItem, which updates the checkbox
                        // from the set.
                        notifyItemRangeChanged(position, 1);
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, novelsBookshelfEntity);
                        }
                    }
                }
            });
        }

    }

    /**
     * 添加書ViewHolder
     */
    class AddBookViewHolder extends BaseViewHolder {
        /**
         * Also serves as this holder's view type.
         */
        public static final int layoutRes = R.layout.item_novels_add;
        @BindView(R.id.rel_item_add_book)
        RelativeLayout mRelAddBook;
        @BindView(R.id.img_add_book)
        ImageView mImgAddBook;
        @BindView(R.id.tv_add_book)
        TextView mTvAddBook;

        public AddBookViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void updateTheme(boolean nightMode) {
            if (nightMode) {
                mRelAddBook.setBackgroundResource(R.drawable.novel_add_book_placeholder_selector_night);
                mImgAddBook.setImageResource(R.drawable.news_novel_bookshelf_add_night);
                mTvAddBook.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
            } else {
                mRelAddBook.setBackgroundResource(R.drawable.novel_add_book_placeholder_selector);
                mImgAddBook.setImageResource(R.drawable.news_novel_bookshelf_add);
                mTvAddBook.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
            }
        }

        @Override
        protected void bindItem(int position, List<NovelsBookshelfEntity> src) {
            super.bindItem(position, src);
            //前三项顶部留出间距，其余项无间距
            if (position < 3) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.topMargin = CompatBrowser.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
                itemView.setLayoutParams(layoutParams);
            } else {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.topMargin = 0;
                itemView.setLayoutParams(layoutParams);
            }
            // Re-applied on every bind, so this tile follows setNightMode() without being
            // recreated.
            updateTheme(nightMode);
            // Only the inner container is clickable, not the whole item view.
            mRelAddBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddItemClick();
                    }
                }
            });
        }
    }

    /**
     * bind() simply delegates to bindItem(); subclasses override bindItem() and the base version
     * does nothing.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position, List<NovelsBookshelfEntity> src) {
            bindItem(position, src);
        }

        protected void bindItem(int position, List<NovelsBookshelfEntity> src) {
        }

    }

    class ViewHolderFactory {
        public BaseViewHolder createViewHolder(View view, int viewType) {
            // Any view type other than the add tile's layout id falls back to a bookshelf holder.
            if (viewType == BookshelfViewHolder.layoutRes) {
                return new BookshelfViewHolder(view);
            } else if (viewType == AddBookViewHolder.layoutRes) {
                return new AddBookViewHolder(view);
            } else {
                return new BookshelfViewHolder(view);
            }
        }
    }

}
