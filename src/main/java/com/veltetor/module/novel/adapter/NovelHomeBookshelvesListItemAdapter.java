/*
 * Feeds a RecyclerView with up to three bookshelf tiles, each a third of the screen wide. Stored
 * books come first; when there are fewer than three books, one "add book" placeholder follows
 * them. setBooks copies the list, records night mode and refreshes; each bind then reads that mode
 * and the shared click listener. Book tiles show cover, title, reading progress and a recommend or
 * update tag, and open a read URL built from the book id and a chapter. The placeholder opens the
 * URL last given to setHomeBookUrl.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.NovelImageLoader;
import com.veltetor.module.novel.NovelNumberFormatter;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import java.util.ArrayList;
import java.util.List;

public class NovelHomeBookshelvesListItemAdapter extends RecyclerView.Adapter {
    /**
     * Cap on tiles; once the books reach this count, no placeholder is shown.
     */
    private static final int MAX_VISIBLE_ITEMS = 3;
    public static final int VIEW_TYPE_BOOK = 1;
    public static final int VIEW_TYPE_PLACEHOLDER = 2;

    /**
     * Starts empty, so before any setBooks the count is 1 and only the placeholder shows.
     */
    private List<NovelsBookshelfEntity> books = new ArrayList<>();
    private NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener listener;
    private String homeBookUrl;
    private boolean nightMode;
    /**
     * Color resource passed to NovelImageLoader with each cover URL; setNightMode picks it.
     */
    private int coverBackgroundRes;
    /**
     * Read once in the constructor; every tile gets a third of it.
     */
    private int screenWidth;

    public NovelHomeBookshelvesListItemAdapter(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener listener) {
        this.listener = listener;
        screenWidth = ScreenUtil.getScreenWidth(CompatBrowser.getApplication());
    }

    @Override
    public int getItemCount() {
        // With 0 books this gives 1 (the placeholder only). With 2 books it gives 3: two books
        // plus the placeholder. With 5 books it gives 3: the first three books and no placeholder.
        return books == null ? 1 : (books.size() < MAX_VISIBLE_ITEMS) ? books.size() + 1 : MAX_VISIBLE_ITEMS;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is shown as a placeholder, not a book.
        return (books != null && position < books.size() && books.get(position) != null) ?
                VIEW_TYPE_BOOK : VIEW_TYPE_PLACEHOLDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookshelvesItemBookHolder) {
            BookshelvesItemBookHolder bookHolder = (BookshelvesItemBookHolder) holder;
            // The listener is set again on every bind because holders are reused across positions.
            bookHolder.setListener(listener);
            // This repeats the check in getItemViewType; a book holder at a position with no book
            // keeps whatever it showed last.
            if (books != null && position < books.size() && books.get(position) != null) {
                NovelsBookshelfEntity book = books.get(position);
                // The click handler reads this tag, so a reused holder opens the book it currently
                // shows.
                holder.itemView.setTag(book);
                bindBook(bookHolder, book);
            }
        } else if (holder instanceof BookshelvesItemPlaceholderHolder) {
            BookshelvesItemPlaceholderHolder placeholderHolder = (BookshelvesItemPlaceholderHolder) holder;
            placeholderHolder.setListener(listener);
            // The theme is applied on each bind, so a mode change reaches a placeholder only when
            // it is bound again.
            placeholderHolder.applyNightTheme(nightMode);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == parent) return null;
        if (viewType == VIEW_TYPE_BOOK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.novel_listitem_bookshelves, parent, false);
            // For example, a 1080-pixel-wide screen gives tiles 360 pixels wide, three per screen
            // width.
            view.getLayoutParams().width = screenWidth/3;
            return new BookshelvesItemBookHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.novel_listitem_bookshelves_placeholder, parent, false);
            view.getLayoutParams().width = screenWidth/3;
            return new BookshelvesItemPlaceholderHolder(view);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // This does not notify the RecyclerView; visible tiles keep their old colors until they
        // are bound again, which setBooks triggers.
        coverBackgroundRes = nightMode ? R.color.B031 : R.color.B030;
    }

    public void setBooks(boolean nightMode, List<NovelsBookshelfEntity> books) {
        setNightMode(nightMode);
        // A null list keeps the current books and skips the refresh, although the night mode above
        // is already stored.
        if (books == null) return;
        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setBooks runs again.
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    public void setHomeBookUrl(String homeBookUrl) {
        // Null is ignored, so the previous URL stays in use.
        if (homeBookUrl == null) return;
        this.homeBookUrl = homeBookUrl;
    }

    // 绑定书籍Item信息
    private void bindBook(BookshelvesItemBookHolder holder, NovelsBookshelfEntity book) {
        // Every view state below is set on both branches because holders are reused and would
        // otherwise keep the previous book's look.
        if (holder == null || book == null) return;

        //设置是否为夜间模式View
        if (nightMode) {
            holder.mBookCover.setBackgroundResource(R.color.B041);
            holder.mBookCoverMaskSelector.setBackgroundResource(R.drawable.novel_book_cover_mask_selector_night);
            holder.mBookName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
        } else {
            holder.mBookCover.setBackgroundResource(R.color.B040);
            holder.mBookCoverMaskSelector.setBackgroundResource(R.drawable.novel_book_cover_mask_selector);
            holder.mBookName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
        }

        //判断小说是否有封面
        if (!TextUtils.isEmpty(book.getCover())) {
            NovelImageLoader.loadImage(NovelNumberFormatter.getCoverUrl(book.getCover()),holder.mBookCover, coverBackgroundRes);
            // The title overlay is hidden when there is a cover URL and shown over the default
            // cover when there is none.
            holder.mTvErrorTitle.setVisibility(View.GONE);

        } else {
            ImageLoadUtil.getInstance(holder.mBookCover.getContext()).
                    displayResource(R.drawable.news_novel_bookshelf_defaultcover, holder.mBookCover);
            holder.mTvErrorTitle.setVisibility(View.VISIBLE);  //进行标题展示
            // A null title leaves the overlay with whatever text it held before.
            if (book.title != null) {
                holder.mTvErrorTitle.setText(book.title);
            }
        }

        //设置小说的标题
        if (!TextUtils.isEmpty(book.getTitle())) {
            holder.mBookName.setText(book.getTitle());
            holder.mBookName.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the tile keeps the space of its title line.
            holder.mBookName.setVisibility(View.INVISIBLE);
        }

        //设置小说的阅读进度
        int progress = book.order;
        // order fills the progress string: 12 shows it with 12, while 0 or less hides the line.
        if (progress > 0) {
            holder.mReadSchedule.setText(CompatBrowser.getApplication().getString(R.string.novel_book_shelf_last_chapter, progress));
            holder.mReadSchedule.setVisibility(View.VISIBLE);
        } else {
            holder.mReadSchedule.setVisibility(View.GONE);
        }

        //判断是否登录
        if (AccountPrefs.getInstance().hasNovelsToken()) {
            //推荐小说优先显示推荐标签，其次显示更新标签
            if (book.recommendFlag == 1) {
                // The recommend tag comes before the update tag: with recommendFlag 1 it shows
                // whatever the update times are.
                ImageLoadUtil.getInstance(holder.mUpdateStatus.getContext()).displayResource(R.drawable.news_novel_tag_recommend, holder.mUpdateStatus);
                holder.mUpdateStatus.setVisibility(View.VISIBLE);
            }
            else if (book.user_updated < book.updated) {
                // The update tag shows when the user's stored time is older than the book's, for
                // example user_updated 100 against updated 150; equal values hide it.
                ImageLoadUtil.getInstance(holder.mUpdateStatus.getContext()).displayResource(R.drawable.news_novel_tag_new, holder.mUpdateStatus);
                holder.mUpdateStatus.setVisibility(View.VISIBLE);
            }
            else
                holder.mUpdateStatus.setVisibility(View.GONE);//不显示标签
        }
        //未登录状态下只显示推荐小说
        else if (book.recommendFlag == 1) {
            // Without a novels token, only recommended books get a tag and the update times are
            // ignored.
            ImageLoadUtil.getInstance(holder.mUpdateStatus.getContext()).displayResource(R.drawable.news_novel_tag_recommend, holder.mUpdateStatus);
            holder.mUpdateStatus.setVisibility(View.VISIBLE);
        }
        else {
            holder.mUpdateStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Holder for one book tile; its click handler is set once here and reads the tag and the
     * listener field each time it is clicked.
     */
    public class BookshelvesItemBookHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.listitem_book) public LinearLayout mItemBook;
        @BindView(R.id.iv_book_cover) public ImageView mBookCover;
        @BindView(R.id.iv_book_update_status) public ImageView mUpdateStatus;
        @BindView(R.id.book_cover_mask_selector) public View mBookCoverMaskSelector;
        @BindView(R.id.tv_reading_schedule) public TextView mReadSchedule;
        @BindView(R.id.tv_book_name) public TextView mBookName;
        @BindView(R.id.tv_item_bookshelf_error_title) public TextView mTvErrorTitle;

        private NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener listener;

        public BookshelvesItemBookHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before setListener, or on a tile with no bound book, is logged and
                    // dropped.
                    if (listener == null||itemView.getTag()==null||!(itemView.getTag() instanceof NovelsBookshelfEntity)) {
                        LogUtil.log("","get_id()");
                        return;
                    }
                    //统计上报
                    TJUtils.trackEvent(new String[]{});
                    NovelsBookshelfEntity bookshefEntity = (NovelsBookshelfEntity) itemView.getTag();
                    // The chapter defaults to 1. For id 42, order 0 builds "42/1" and order 7
                    // builds "42/7"; getReadUrl then turns that into the URL given to the
                    // listener.
                    int pid=1;
                    if(bookshefEntity.getOrder()>0){
                        pid=bookshefEntity.getOrder();
                    }
                    listener.onHomeBookClick(NovelNumberFormatter.getReadUrl(bookshefEntity.getId() + "/" + pid));
                }
            });
        }

        public void setListener(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Inner, not static, so the click handler reads the adapter's current homeBookUrl; a later
     * setHomeBookUrl takes effect without binding again.
     */
    public class BookshelvesItemPlaceholderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.listitem_placeholder) public LinearLayout mItemPlaceholder;
        @BindView(R.id.rl_placeholder_selector) public RelativeLayout mPlaceholderBg;
        @BindView(R.id.iv_placeholder_icon) public ImageView mIvAddBook;
        @BindView(R.id.tv_add_book) public TextView mTvAddBook;

        private NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener listener;

        public BookshelvesItemPlaceholderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemPlaceholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until both a listener and a home URL have been set.
                    if (listener == null || homeBookUrl == null) return;
                    listener.onHomeBookClick(homeBookUrl);
                }
            });
        }

        public void setListener(NovelHomeRecyclerViewHolder.NovelHomeListItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Called from onBindViewHolder on every bind; both branches set all three views, so a
         * reused placeholder never mixes day and night styles.
         */
        private void applyNightTheme(boolean isNight) {
            if (isNight) {
                mPlaceholderBg.setBackgroundResource(R.drawable.novel_add_book_placeholder_selector_night);
                mIvAddBook.setBackgroundResource(R.drawable.news_novel_bookshelf_add_night);
                mTvAddBook.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
            } else {
                mPlaceholderBg.setBackgroundResource(R.drawable.novel_add_book_placeholder_selector);
                mIvAddBook.setBackgroundResource(R.drawable.news_novel_bookshelf_add);
                mTvAddBook.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
            }
        }
    }
}
