/*
 * Holds the RecyclerView view holders for the novel home page. Each holder binds its widgets with
 * ButterKnife, applies day or night colours, takes its data through a bindData method and forwards
 * taps to a NovelHomeListItemClickListener set from outside. The list holders create their child
 * adapter on the first bind, reuse it afterwards, and collapse or restore the whole item through
 * VisibilityViewHolder.setItemVisible when that adapter reports an empty or non-empty list.
 * setClickListener must come before the first bindData, because the child adapters receive the
 * listener only when they are constructed. FreeForLimitedTimeHolder adds a one-second countdown,
 * and BannerHolder filters, sorts and plays image banners.
 */
package com.veltetor.module.novel.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.account.AccountCenter;
import com.veltetor.account.view.CircleImageView;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.BaseCountDownTimer;
import com.veltetor.base.util.DateUtil;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.NovelAccountEvent;
import com.veltetor.module.novel.NovelsHelper;
import com.veltetor.module.novel.banner.BannerLayout;
import com.veltetor.module.novel.banner.BannerPageEffect;
import com.veltetor.module.novel.banner.listener.OnBannerListener;
import com.veltetor.module.novel.banner.loader.BannerImageLoader;
import com.veltetor.module.novel.model.NovelHomeBannerModel;
import com.veltetor.module.novel.model.NovelHomeCategoryModel;
import com.veltetor.module.novel.model.NovelHomeEveryoneReadingModel;
import com.veltetor.module.novel.model.NovelHomeNodesModel;
import com.veltetor.module.novel.model.NovelHomeNoticeModel;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Carries no state of its own; it only groups the nested holder types and the shared click
 * interface.
 */
public class NovelHomeRecyclerViewHolder {

    /**
     * A titled block with a vertical list of books and a read-more row; SmoothReadingHolder and
     * RecommendationHolder reuse it as is.
     */
    public static class VerticalListHolder extends VisibilityViewHolder {
        @BindView(R.id.linear_title)
        public LinearLayout mTitle;

        @BindView(R.id.tv_block_name)
        public TextView mBlockName;

        @BindView(R.id.list_vertical_books)
        public RecyclerView mListVerticalBooks;
        @BindView(R.id.rl_fetch_more_books)
        public RelativeLayout mFetchMoreBooks;
        @BindView(R.id.tv_read_more)
        public TextView mReadMore;

        @BindView(R.id.ll_public_divider)
        public LinearLayout mDivider;

        /**
         * Null until the first non-null bindData, then reused for every later bind of this holder.
         */
        public NovelHomeBookListItemAdapter bookAdapter;
        /**
         * Read at tap time by the read-more handler, but handed to bookAdapter only once, when the
         * adapter is created.
         */
        private NovelHomeListItemClickListener clickListener;
        /**
         * The last non-null model given to bindData; the read-more tap handler reads its url and
         * itemType.
         */
        private NovelHomeNodesModel nodesModel;

        public VerticalListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // With focusable-in-touch-mode turned off, the nested list cannot take focus while the
            // user is touching the screen.
            mListVerticalBooks.setFocusableInTouchMode(false);
            mListVerticalBooks.requestFocus();

            mFetchMoreBooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing until a listener is set and a model with a non-null url
                    // has been bound.
                    if (clickListener != null) {

                        if (nodesModel != null) {
                            if (nodesModel.url == null) {
                                return;
                            }
                            // Only itemType 7 or 9 opens the block url; any other type ignores the
                            // tap even when a url is present.
                            if (nodesModel.itemType == 7) {
                                TJUtils.trackEvent(new String[]{});
                                clickListener.onHomeBookClick(nodesModel.url);
                            } else if (nodesModel.itemType == 9) {
                                TJUtils.trackEvent(new String[]{});
                                clickListener.onHomeBookClick(nodesModel.url);
                            }
                        }
                    }
                }
            });

            // The layout manager is set once here, so bindData only has to supply the adapter.
            mListVerticalBooks.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        }

        /**
         * Before the first bind there is no adapter and this does nothing. Otherwise it hands the
         * mode to the adapter and sets the same adapter again, which makes the list lay out its
         * rows again with the new colours.
         */
        public void applyAdapterNightMode(boolean isNightMode) {
            if (mListVerticalBooks != null && bookAdapter != null) {
                bookAdapter.setNightMode(isNightMode);
                mListVerticalBooks.setAdapter(bookAdapter);
            }
        }

        /**
         * Recolours only this holder's own frame (title, read-more row and divider); the book rows
         * change through applyAdapterNightMode.
         */
        public void applyNightMode(boolean isNightMode) {
            if (isNightMode) {
                mTitle.setBackgroundResource(R.color.B011);
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mFetchMoreBooks.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mReadMore.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C021));
                mDivider.setBackgroundResource(R.color.B031);
            } else {
                mTitle.setBackgroundResource(R.color.B010);
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mFetchMoreBooks.setBackgroundResource(R.drawable.novel_block_item_selector);
                mReadMore.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C020));
                mDivider.setBackgroundResource(R.color.B030);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * A null model is ignored and the holder keeps whatever it showed before. On the first
         * non-null call the adapter is built with the current clickListener and wired so that its
         * empty and non-empty callbacks collapse or restore the whole item.
         */
        public void bindData(boolean isNightMode, NovelHomeNodesModel nodesModel) {
            if (nodesModel == null) {
                return;
            }
            this.nodesModel = nodesModel;

            if (bookAdapter == null) {
                bookAdapter = new NovelHomeBookListItemAdapter(clickListener);
                bookAdapter.setCallbacks(new NovelHomeBookListItemAdapter.InitViewCallbacks() {
                    @Override
                    public void onBookListEmptyCallback() {
                        // Collapses the item to zero height as well as hiding it, so an empty
                        // block leaves no gap in the home list.
                        setItemVisible(false);
                    }

                    @Override
                    public void onBookListNotEmptyCallback() {
                        setItemVisible(true);
                    }
                });
                if (mListVerticalBooks != null) {
                    mListVerticalBooks.setAdapter(bookAdapter);
                }
            }
            // Runs on every bind, including the first, so the adapter always holds the newest
            // model and decides visibility from it.
            bookAdapter.updateData(isNightMode, nodesModel);
        }

    }

    /**
     * Same flow as VerticalListHolder, but the books scroll sideways; HighQualityPublicationHolder
     * and FreeForLimitedTimeHolder build on it.
     */
    public static class HorizontalListHolder extends VisibilityViewHolder {
        @BindView(R.id.rel__title)
        RelativeLayout mTitle;

        @BindView(R.id.tv_block_name)
        public TextView mBlockName;

        @BindView(R.id.list_horizontal_books)
        public RecyclerView mListHorizontalBooks;
        @BindView(R.id.list_item_divider)
        public View mItemDivider;
        @BindView(R.id.rl_fetch_more_books)
        public RelativeLayout mFetchMoreBooks;
        @BindView(R.id.tv_read_more)
        public TextView mReadMore;

        @BindView(R.id.ll_public_divider)
        public LinearLayout mDivider;

        public NovelHomeBookListItemAdapter bookAdapter;
        private NovelHomeListItemClickListener clickListener;
        private NovelHomeNodesModel nodesModel;

        public HorizontalListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Keeps the sideways list from taking focus in touch mode, as in the vertical holder.
            mListHorizontalBooks.setFocusableInTouchMode(false);
            mListHorizontalBooks.requestFocus();

            mFetchMoreBooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {

                        if (nodesModel != null) {
                            if (nodesModel.url == null) {
                                return;
                            }
                            // Here only itemType 8 or 10 opens the block url; other types ignore
                            // the tap.
                            if (nodesModel.itemType == 8) {
                                TJUtils.trackEvent(new String[]{});
                                clickListener.onHomeBookClick(nodesModel.url);
                            } else if (nodesModel.itemType == 10) {
                                TJUtils.trackEvent(new String[]{});
                                clickListener.onHomeBookClick(nodesModel.url);
                            }
                        }
                    }
                }
            });

            // Horizontal, not reversed, so the first book sits at the left edge.
            mListHorizontalBooks.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        /**
         * Does nothing before the first bind; otherwise it pushes the mode and re-sets the adapter
         * so the rows are laid out again.
         */
        public void applyAdapterNightMode(boolean isNightMode) {
            if (mListHorizontalBooks != null && bookAdapter != null) {
                bookAdapter.setNightMode(isNightMode);
                mListHorizontalBooks.setAdapter(bookAdapter);
            }
        }

        /**
         * Unlike the vertical holder, this also paints the list background and the divider between
         * the items.
         */
        public void applyNightMode(boolean isNightMode) {
            if (isNightMode) {
                mTitle.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B011));
                mListHorizontalBooks.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B011));
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mItemDivider.setBackgroundResource(R.color.B041);
                mFetchMoreBooks.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mReadMore.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C021));
                mDivider.setBackgroundResource(R.color.B031);
            } else {
                mTitle.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B010));
                mListHorizontalBooks.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B010));
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mItemDivider.setBackgroundResource(R.color.B040);
                mFetchMoreBooks.setBackgroundResource(R.drawable.novel_block_item_selector);
                mReadMore.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C020));
                mDivider.setBackgroundResource(R.color.B030);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Ignores a null model. It creates the adapter once with the listener present at that
         * time, then sends every later model to the same adapter.
         */
        public void bindData(boolean isNightMode, NovelHomeNodesModel nodesModel) {
            if (nodesModel == null) {
                return;
            }
            this.nodesModel = nodesModel;

            if (bookAdapter == null) {
                bookAdapter = new NovelHomeBookListItemAdapter(clickListener);
                bookAdapter.setCallbacks(new NovelHomeBookListItemAdapter.InitViewCallbacks() {
                    @Override
                    public void onBookListEmptyCallback() {
                        setItemVisible(false);
                    }

                    @Override
                    public void onBookListNotEmptyCallback() {
                        setItemVisible(true);
                    }
                });
                if (mListHorizontalBooks != null) {
                    mListHorizontalBooks.setAdapter(bookAdapter);
                }
            }
            bookAdapter.updateData(isNightMode, nodesModel);
        }

    }

    /**
     * A titled vertical list fed by a list of reading models rather than a node model; it has no
     * read-more row.
     */
    public static class EveryoneReadingHolder extends VisibilityViewHolder {
        @BindView(R.id.linear_title_everyone)
        public LinearLayout mTitle;

        @BindView(R.id.tv_block_name)
        public TextView mBlockName;

        @BindView(R.id.list_everyone_reading)
        public RecyclerView mListEveryoneReading;

        @BindView(R.id.ll_public_divider)
        public LinearLayout mDivider;

        /**
         * Created on the first bind that carries a non-empty list, then reused.
         */
        public NovelHomeEveryoneReadingListItemAdapter readingAdapter;
        private NovelHomeListItemClickListener clickListener;

        public EveryoneReadingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mListEveryoneReading.setFocusableInTouchMode(false);
            mListEveryoneReading.requestFocus();

            // Vertical, not reversed.
            mListEveryoneReading.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        }

        public void applyNightMode(boolean isNightMode) {
            if (isNightMode) {
                mTitle.setBackgroundResource(R.color.B011);
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mDivider.setBackgroundResource(R.color.B031);
            } else {
                mTitle.setBackgroundResource(R.color.B010);
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mDivider.setBackgroundResource(R.color.B030);
            }
        }

        /**
         * Does nothing before the first non-empty bind.
         */
        public void applyAdapterNightMode(boolean isNightMode) {
            if (mListEveryoneReading != null && readingAdapter != null) {
                readingAdapter.setNightMode(isNightMode);
                mListEveryoneReading.setAdapter(readingAdapter);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * A null or empty list returns at once and never reaches the adapter, so this path cannot
         * fire the adapter's empty callback; the item keeps its last contents and visibility.
         */
        public void bindData(boolean isNightMode, List<NovelHomeEveryoneReadingModel> readingModels) {
            if (readingModels == null || readingModels.isEmpty()) {
                return;
            }

            if (readingAdapter == null) {
                readingAdapter = new NovelHomeEveryoneReadingListItemAdapter(clickListener);
                readingAdapter.setCallbacks(new NovelHomeEveryoneReadingListItemAdapter.InitViewCallbacks() {
                    @Override
                    public void onBookListEmptyCallback() {
                        setItemVisible(false);
                    }

                    @Override
                    public void onBookListNotEmptyCallback() {
                        setItemVisible(true);
                    }
                });
                if (mListEveryoneReading != null) {
                    mListEveryoneReading.setAdapter(readingAdapter);
                }
            }
            // The night mode and list go to the adapter on every non-empty bind.
            readingAdapter.updateData(isNightMode, readingModels);
        }

    }

    /**
     * Inherits all of VerticalListHolder's behaviour unchanged.
     */
    public static class SmoothReadingHolder extends VerticalListHolder {

        public SmoothReadingHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Inherits all of VerticalListHolder's behaviour unchanged.
     */
    public static class RecommendationHolder extends VerticalListHolder {

        public RecommendationHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Inherits all of HorizontalListHolder's behaviour unchanged.
     */
    public static class HighQualityPublicationHolder extends HorizontalListHolder {

        public HighQualityPublicationHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * A horizontal book list with a days, hours, minutes and seconds countdown. bindData starts a
     * timer for the node's date span, onTick redraws the digits, and onFinish hides the countdown.
     */
    public static class FreeForLimitedTimeHolder extends HorizontalListHolder {
        @BindView(R.id.ll_count_down)
        public LinearLayout mLayoutCountDown;

        @BindView(R.id.tv_day)
        public TextView mDay;
        @BindView(R.id.tv_day_tx)
        public TextView mDayText;
        @BindView(R.id.tv_hour)
        public TextView mHour;
        @BindView(R.id.tv_colon1)
        public TextView mColon1;
        @BindView(R.id.tv_minute)
        public TextView mMinute;
        @BindView(R.id.tv_colon2)
        public TextView mColon2;
        @BindView(R.id.tv_second)
        public TextView mSecond;

        /**
         * Milliseconds between ticks, so the seconds digit changes about once a second.
         */
        private final int tickInterval = 1000;
        /**
         * At most one timer is live per holder; startCountDown cancels the old one before it makes
         * a new one.
         */
        private WeakCountDownTimer countDownTimer;
        /**
         * Span start and end copied from the node model on each non-null bind.
         */
        private String startDate;
        private String endDate;
        /**
         * Built on the first tick; the "00" pattern pads to at least two digits, so 5 shows as 05
         * and 123 as 123.
         */
        private DecimalFormat dateFormat;

        public FreeForLimitedTimeHolder(View itemView) {
            // There is no ButterKnife.bind call here. The superclass constructor's call looks up
            // the binding by the runtime class, so the countdown fields are filled there as well.
            super(itemView);
        }

        /**
         * Checks the current visibility first, so repeated calls with the same value make no
         * visibility change.
         */
        private void setCountDownVisible(boolean show) {
            if (mLayoutCountDown == null) {
                return;
            }
            if (show) {
                if (mLayoutCountDown.getVisibility() != View.VISIBLE) {
                    mLayoutCountDown.setVisibility(View.VISIBLE);
                }
            } else {
                if (mLayoutCountDown.getVisibility() == View.VISIBLE) {
                    mLayoutCountDown.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The superclass recolours the shared frame first; then the countdown digits, labels and
         * colons follow the same mode.
         */
        @Override
        public void applyNightMode(boolean isNightMode) {
            super.applyNightMode(isNightMode);
            if (isNightMode) {
                mDay.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mDay.setBackgroundResource(R.drawable.novel_bg_count_down_night);
                mDayText.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mHour.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mHour.setBackgroundResource(R.drawable.novel_bg_count_down_night);
                mColon1.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mMinute.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mMinute.setBackgroundResource(R.drawable.novel_bg_count_down_night);
                mColon2.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mSecond.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mSecond.setBackgroundResource(R.drawable.novel_bg_count_down_night);
            } else {
                mDay.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mDay.setBackgroundResource(R.drawable.novel_bg_count_down);
                mDayText.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mHour.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mHour.setBackgroundResource(R.drawable.novel_bg_count_down);
                mColon1.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mMinute.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mMinute.setBackgroundResource(R.drawable.novel_bg_count_down);
                mColon2.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mSecond.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mSecond.setBackgroundResource(R.drawable.novel_bg_count_down);
            }
        }

        /**
         * The countdown is decided before the list is bound. A null model leaves hasCountDown
         * false, which hides the countdown, and then goes to super, which ignores it. Any timer
         * from an earlier bind keeps running in that case.
         */
        @Override
        public void bindData(boolean isNightMode, NovelHomeNodesModel nodesModel) {
            boolean hasCountDown = false;

            if (nodesModel != null) {
                startDate = nodesModel.sdate;
                endDate = nodesModel.edate;
                // startCountDown cancels any earlier timer, so a recycled holder never has two
                // timers writing into the same views.
                hasCountDown = startCountDown();
            }

            if (hasCountDown) {
                setCountDownVisible(true);
            } else {
                setCountDownVisible(false);
            }

            // Stores the model and feeds the horizontal list, as in the parent.
            super.bindData(isNightMode, nodesModel);
        }

        /**
         * @param mills 距离结束的毫秒数
         */
        private void updateCountDown(long mills) {
            // Skips the redraw if any of the digit views has been cleared.
            if (mDay == null || mHour == null || mMinute == null || mSecond == null) {
                return;
            }
            if (dateFormat == null) {
                dateFormat = new DecimalFormat("00");
            }
            // Example for mills 93784000: second 93784, day 93784 / 86400 = 1, remainder 7384,
            // hour 7384 / 3600 = 2, then 184 left, min 3, sec 4, shown as 01, 02, 03, 04. Values
            // under a second are dropped, not rounded.
            long second = mills / 1000;
            long day = second / (60 * 60 * 24);
            long hour = (second % (60 * 60 * 24)) / (60 * 60);
            long min = ((second % (60 * 60 * 24)) % (60 * 60)) / 60;
            long sec = ((second % (60 * 60 * 24)) % (60 * 60)) % 60;
            mDay.setText(dateFormat.format(day));
            mHour.setText(dateFormat.format(hour));
            mMinute.setText(dateFormat.format(min));
            mSecond.setText(dateFormat.format(sec));
        }

        /**
         * Can be called repeatedly; after it returns countDownTimer is null and no further ticks
         * reach this holder.
         */
        public void cancelCountDown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        /**
         * Returns true only when a timer was started. The time left is the smaller of the whole
         * span and the time from now to the end. With start 10:00 and end 12:00, at 11:30 that is
         * min(2 h, 30 min) = 30 min. At 09:00 it is min(2 h, 3 h) = 2 h, so before the start the
         * whole span is counted. Once the end has passed the value is not positive, the method
         * returns false, and the countdown is hidden.
         */
        private boolean startCountDown() {
            cancelCountDown();

            // Counts down what is left of the span, from now to the end date.
            long millSecondsBetween = Math.min(DateUtil.getMillisBetween(startDate, endDate),
                    DateUtil.getMillisBetween(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), endDate));
            if (millSecondsBetween > 0) {
                // The timer is given this holder, which it keeps only through a WeakReference.
                countDownTimer = new WeakCountDownTimer(this, millSecondsBetween, tickInterval);
                countDownTimer.start();
                return true;
            }

            return false;
        }

        /**
         * Forwards ticks to the holder through holderRef. Once the reference is cleared, ticks and
         * finish do nothing.
         */
        private class WeakCountDownTimer extends BaseCountDownTimer {
            private WeakReference<FreeForLimitedTimeHolder> holderRef;

            public WeakCountDownTimer(FreeForLimitedTimeHolder weakReference, long millsInFuture, long interval) {
                super(millsInFuture, interval);
                holderRef = new WeakReference<>(weakReference);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Passes the milliseconds left, which updateCountDown splits into day, hour,
                // minute and second.
                if (holderRef.get() != null) {
                    holderRef.get().updateCountDown(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // At the end it hides the countdown and drops the holder's timer reference, so a
                // later bind starts fresh.
                if (holderRef.get() != null) {
                    holderRef.get().setCountDownVisible(false);
                    holderRef.get().cancelCountDown();
                }
            }
        }
    }

    /**
     * Four entry buttons (store, classify, rank and the gender book list). bindData matches each
     * model to a button by its title, and a tap on a button with no usable url falls back to the
     * store url.
     */
    public static class CategoryHolder extends VisibilityViewHolder {
        @BindView(R.id.ll_block)
        public LinearLayout mBackground;

        @BindView(R.id.category_store)
        public RelativeLayout mBtnStore;
        @BindView(R.id.iv_store)
        public ImageView mIconStore;
        @BindView(R.id.tv_store)
        public TextView mTextStore;

        @BindView(R.id.category_classify)
        public RelativeLayout mBtnClassify;
        @BindView(R.id.iv_classify)
        public ImageView mIconClassify;
        @BindView(R.id.tv_classify)
        public TextView mTextClassify;

        @BindView(R.id.category_rank)
        public RelativeLayout mBtnRank;
        @BindView(R.id.iv_rank)
        public ImageView mIconRank;
        @BindView(R.id.tv_rank)
        public TextView mTextRank;

        @BindView(R.id.category_book)
        public RelativeLayout mBtnBook;
        @BindView(R.id.iv_book)
        public ImageView mIconBook;
        @BindView(R.id.tv_book)
        public TextView mTextBook;

        @BindView(R.id.ll_public_divider)
        public LinearLayout mDivider;

        private NovelHomeListItemClickListener clickListener;

        private NovelHomeCategoryModel storeModel;    //书城
        private NovelHomeCategoryModel classifyModel; //分类
        private NovelHomeCategoryModel rankModel; //排行
        private NovelHomeCategoryModel bookModel; //男生、女生

        public CategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The tracking call fires before the url check. A missing store model or empty url
            // still calls onHomeBookClick, with an empty string.
            mBtnStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        TJUtils.trackEvent(new String[]{});
                        if (storeModel == null || TextUtils.isEmpty(storeModel.url)) {
                            clickListener.onHomeBookClick("");
                            return;
                        }
                        clickListener.onHomeBookClick(storeModel.url);
                    }
                }
            });

            mBtnClassify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // If classify has no model or url, it opens the store url instead, or
                        // passes an empty string when the store is missing too.
                        if (classifyModel == null || TextUtils.isEmpty(classifyModel.url)) {
                            TJUtils.trackEvent(new String[]{});
                            if (storeModel == null || TextUtils.isEmpty(storeModel.url)) {
                                clickListener.onHomeBookClick("");
                                return;
                            }
                            clickListener.onHomeBookClick(storeModel.url);
                        } else {
                            TJUtils.trackEvent(new String[]{});
                            clickListener.onHomeBookClick(classifyModel.url);
                        }
                    }
                }
            });

            mBtnRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Same fallback as classify: the rank url first, then the store url, then
                        // an empty string.
                        if (rankModel == null || TextUtils.isEmpty(rankModel.url)) {
                            TJUtils.trackEvent(new String[]{});
                            if (storeModel == null || TextUtils.isEmpty(storeModel.url)) {
                                clickListener.onHomeBookClick("");
                                return;
                            }
                            clickListener.onHomeBookClick(storeModel.url);
                        } else {
                            TJUtils.trackEvent(new String[]{});
                            clickListener.onHomeBookClick(rankModel.url);
                        }
                    }
                }
            });

            mBtnBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Same fallback chain for the boy or girl book entry.
                        if (bookModel == null || TextUtils.isEmpty(bookModel.url)) {
                            TJUtils.trackEvent(new String[]{});
                            if (storeModel == null || TextUtils.isEmpty(storeModel.url)) {
                                clickListener.onHomeBookClick("");
                                return;
                            }
                            clickListener.onHomeBookClick(storeModel.url);
                        } else {
                            TJUtils.trackEvent(new String[]{});
                            clickListener.onHomeBookClick(bookModel.url);
                        }
                    }
                }
            });
        }

        /**
         * Recolours each button's background and label and the divider; the icons are left as they
         * are.
         */
        public void applyNightMode(boolean isNightMode) {
            if (isNightMode) {
                mBtnStore.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mTextStore.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mBtnClassify.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mTextClassify.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mBtnRank.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mTextRank.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mBtnBook.setBackgroundResource(R.drawable.novel_block_item_selector_night);
                mTextBook.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mDivider.setBackgroundResource(R.color.B031);
            } else {
                mBtnStore.setBackgroundResource(R.drawable.novel_block_item_selector);
                mTextStore.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mBtnClassify.setBackgroundResource(R.drawable.novel_block_item_selector);
                mTextClassify.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mBtnRank.setBackgroundResource(R.drawable.novel_block_item_selector);
                mTextRank.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mBtnBook.setBackgroundResource(R.drawable.novel_block_item_selector);
                mTextBook.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mDivider.setBackgroundResource(R.color.B030);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * A null or empty list keeps the previous models. Each non-null model is matched by exact
         * title against the app's localized strings, and unmatched titles are ignored. A later
         * duplicate title overwrites an earlier one, and the boy and girl titles share bookModel,
         * so the last of them wins. Nothing is cleared between binds, so a title missing from a
         * new list keeps its old model.
         */
        public void bindData(List<NovelHomeCategoryModel> modelList) {
            if (modelList == null || modelList.size() == 0) {
                return;
            }

            for (NovelHomeCategoryModel model : modelList) {
                if (model == null)
                    continue;

                if (TextUtils.equals(CompatBrowser.getApplication().getString(R.string.novel_store), model.title)) {
                    storeModel = model;
                } else if (TextUtils.equals(CompatBrowser.getApplication().getString(R.string.novel_classify), model.title)) {
                    classifyModel = model;
                } else if (TextUtils.equals(CompatBrowser.getApplication().getString(R.string.novel_rank), model.title)) {
                    rankModel = model;
                } else if (TextUtils.equals(CompatBrowser.getApplication().getString(R.string.novel_boy), model.title)
                        || TextUtils.equals(CompatBrowser.getApplication().getString(R.string.novel_girl), model.title)) {
                    bookModel = model;
                }
            }
        }
    }

    /**
     * A boy or girl toggle. The selected look follows the stored genderType preference rather than
     * the last tap; the listener is told which button was tapped.
     */
    public static class GenderSelectionHolder extends VisibilityViewHolder {

        @BindView(R.id.rl_gender_selection)
        public LinearLayout mBackground;
        @BindView(R.id.tv_type_boy)
        public TextView mTypeBoy;
        @BindView(R.id.tv_type_girl)
        public TextView mTypeGirl;

        @BindView(R.id.rl_divider)
        public RelativeLayout mDivider;

        private NovelHomeListItemClickListener clickListener;
        /**
         * Remembered so that selectBoyStyle and selectGirlStyle can choose colours later without a
         * mode argument.
         */
        private boolean nightMode;

        public GenderSelectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mTypeBoy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Passes the tapped view together with this holder, so the listener
                        // receives both the button and its holder.
                        clickListener.onHomeListItemClick(view, GenderSelectionHolder.this);
                    }
                }
            });
            mTypeGirl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onHomeListItemClick(view, GenderSelectionHolder.this);
                    }
                }
            });
        }

        public void applyNightMode(boolean isNightMode) {
            // Stored before refreshGenderStyle runs, because the select methods read it.
            nightMode = isNightMode;
            if (isNightMode) {
                mBackground.setBackgroundResource(R.color.B011);
                mDivider.setBackgroundResource(R.color.B081_1a);
            } else {
                mBackground.setBackgroundResource(R.color.B010);
                mDivider.setBackgroundResource(R.color.B080_1a);
            }
            refreshGenderStyle();
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Any value other than "female", including the "default" returned when the preference is
         * unset, selects the boy style.
         */
        public void refreshGenderStyle() {
            String gender = PreferenceUtils.getString(CompatBrowser.getApplication(), "genderType", "default");
            if (TextUtils.equals("female", gender)) {
                selectGirlStyle();
            } else {
                selectBoyStyle();
            }
        }

        /**
         * The selected button gets its highlight drawable with B010 text. The other button gets a
         * plain background and text colour for the current mode, which replaces any drawable it
         * had.
         */
        public void selectBoyStyle() {
            if (mTypeBoy == null || mTypeGirl == null) {
                return;
            }
            mTypeBoy.setBackgroundResource(R.drawable.novel_bg_gender_boy_selected);
            mTypeBoy.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B010));
            if (nightMode) {
                mTypeGirl.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B011));
                mTypeGirl.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
            } else {
                mTypeGirl.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B010));
                mTypeGirl.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
            }
        }

        /**
         * Mirror of selectBoyStyle with the roles swapped.
         */
        public void selectGirlStyle() {
            if (mTypeBoy == null || mTypeGirl == null) {
                return;
            }
            if (nightMode) {
                mTypeBoy.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B011));
                mTypeBoy.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
            } else {
                mTypeBoy.setBackgroundColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B010));
                mTypeBoy.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
            }
            mTypeGirl.setBackgroundResource(R.drawable.novel_bg_gender_girl_selected);
            mTypeGirl.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.B010));
        }

    }

    /**
     * An auto-playing image carousel. bindData drops banners without an image, sorts the rest by
     * porder, keeps the models and image urls in the same order, and then starts the BannerLayout.
     */
    public static class BannerHolder extends VisibilityViewHolder {

        @BindView(R.id.banner)
        public BannerLayout mBannerLayout;

        private NovelHomeListItemClickListener clickListener;
        /**
         * Kept in the same order as bannerImages, so a click position on the carousel indexes the
         * matching model.
         */
        private List<NovelHomeBannerModel> bannerModels;
        /**
         * Image urls handed to the BannerLayout, one per entry in bannerModels.
         */
        private List<String> bannerImages;

        public BannerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only forwards the mode; the holder keeps no colours of its own.
         */
        public void applyNightMode(boolean isNightMode) {
            if (mBannerLayout != null) {
                mBannerLayout.setNightMode(isNightMode);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Collapses the item when there are no banners or none has an image. Otherwise it shows
         * the item and rebuilds both lists before the carousel is set up.
         */
        public void bindData(List<NovelHomeBannerModel> bannerModels) {
            if (bannerModels == null || bannerModels.isEmpty()) {
                setItemVisible(false);
                return;
            }

            // 过滤掉没有图片的模型
            List<NovelHomeBannerModel> nonEmptyImageModels = filterValidBanners(bannerModels);
            if (nonEmptyImageModels == null || nonEmptyImageModels.isEmpty()) {
                setItemVisible(false);
                return;
            }

            setItemVisible(true);

            // 按 porder 排序
            nonEmptyImageModels = sortBanners(nonEmptyImageModels);
            // The same list object is cleared and refilled, so the click listener always reads the
            // latest banners.
            if (this.bannerModels == null) {
                this.bannerModels = new ArrayList<>();
            }
            this.bannerModels.clear();
            this.bannerModels.addAll(nonEmptyImageModels);

            // Both lists come from the same filtered and sorted list with the same image check, so
            // their indices line up.
            collectBannerImages(nonEmptyImageModels);

            setupBanner();
        }

        /**
         * 按 porder 升序排列，返回新列表
         */
        private List<NovelHomeBannerModel> sortBanners(List<NovelHomeBannerModel> nonEmptyImageModels) {
            List<NovelHomeBannerModel> tempModels = new ArrayList<>();
            // porder values are compared as integers; Collections.sort is stable, so equal values
            // keep their input order.
            if (nonEmptyImageModels != null && !nonEmptyImageModels.isEmpty()) {
                tempModels.addAll(nonEmptyImageModels);
                Collections.sort(tempModels, new Comparator<NovelHomeBannerModel>() {
                    @Override
                    public int compare(NovelHomeBannerModel o1, NovelHomeBannerModel o2) {
                        return Integer.valueOf(o1.porder).compareTo(Integer.valueOf(o2.porder));
                    }
                });
            }
            return tempModels;
        }

        /**
         * Drops null models and models with an empty img. It returns a new list, empty rather than
         * null when nothing passes.
         */
        private List<NovelHomeBannerModel> filterValidBanners(List<NovelHomeBannerModel> bannerModels) {
            List<NovelHomeBannerModel> filterModels = new ArrayList<>();
            if (bannerModels != null && !bannerModels.isEmpty()) {
                for (NovelHomeBannerModel model : bannerModels) {
                    if (model == null || TextUtils.isEmpty(model.img)) {
                        continue;
                    }
                    filterModels.add(model);
                }
            }
            return filterModels;
        }

        /**
         * An empty input leaves the previous image list untouched.
         */
        private void collectBannerImages(List<NovelHomeBannerModel> nonEmptyImageModels) {
            if (nonEmptyImageModels == null || nonEmptyImageModels.isEmpty()) {
                return;
            }
            if (bannerImages == null) {
                bannerImages = new ArrayList<>();
            }
            bannerImages.clear();
            for (NovelHomeBannerModel model : nonEmptyImageModels) {
                if (model == null || TextUtils.isEmpty(model.img)) {
                    continue;
                }
                bannerImages.add(model.img);
            }
        }

        /**
         * Runs on every bind, so the listener, the settings and start() are applied again each
         * time.
         */
        private void setupBanner() {
            // The banner is one third of the screen width tall, for example 1080 px wide gives 360
            // px.
            mBannerLayout.getLayoutParams().height = ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) / 3;

            mBannerLayout.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (clickListener != null) {
                        // Positions outside the current list and banners with a null url are
                        // ignored.
                        if (bannerModels != null && bannerModels.size() > position &&
                                bannerModels.get(position) != null) {
                            if (bannerModels.get(position).url == null) {
                                return;
                            }
                            TJUtils.trackEvent(new String[]{});
                            clickListener.onHomeBookClick(bannerModels.get(position).url);
                        }
                    }
                }
            });

            mBannerLayout.setBannerStyle(1);
            mBannerLayout.setImageLoader(new BannerImageLoader());
            // Images are set only when there is at least one url, which bindData has already made
            // sure of.
            if (bannerImages != null && !bannerImages.isEmpty()) {
                mBannerLayout.setImages(bannerImages);
            }
            mBannerLayout.setPageEffect(BannerPageEffect.DEFAULT);
            mBannerLayout.setAutoPlay(true);
            mBannerLayout.setLoopEnabled(true);
            // Each slide stays for 4000 ms before auto-play moves on.
            mBannerLayout.setDelayTime(4000);
            mBannerLayout.setIndicatorGravity(6);
            mBannerLayout.start();
        }

        /**
         * Does nothing if the banner view is not bound.
         */
        public void stopAutoPlay() {
            if (mBannerLayout != null) {
                mBannerLayout.stopAutoPlay();
            }
        }
    }

    /**
     * A notice bar. Tapping the text opens the bound notice url, and tapping cancel reports the
     * cancel view with a null object.
     */
    public static class NoticeHolder extends VisibilityViewHolder {
        @BindView(R.id.tv_notice_content)
        public TextView mNoticeContent;
        @BindView(R.id.btn_notice_cancel)
        public RelativeLayout mBtnCancel;

        private NovelHomeListItemClickListener clickListener;
        private NovelHomeNoticeModel noticeModel;

        public NoticeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mNoticeContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Nothing happens until a notice with a non-null url has been bound.
                        if (noticeModel == null) {
                            return;
                        }
                        if (noticeModel.url == null) {
                            return;
                        }
                        clickListener.onHomeBookClick(noticeModel.url);
                    }
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Sends no data object, so the listener can tell this tap apart only by
                        // the view.
                        clickListener.onHomeListItemClick(view, null);
                    }
                }
            });
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Ignores null and only stores the model for the tap handler; no text is set on
         * mNoticeContent here.
         */
        public void bindData(NovelHomeNoticeModel noticeModel) {
            if (noticeModel == null) {
                return;
            }
            this.noticeModel = noticeModel;
        }

    }

    /**
     * An account icon and a search bar. Both taps go to onHomeListItemClick with a null object,
     * and the icon shows the stored avatar whenever a novels token exists.
     */
    public static class AccountAndSearchHolder extends VisibilityViewHolder {
        @BindView(R.id.ll_account_and_search)
        public LinearLayout mBackground;

        @BindView(R.id.rl_account)
        public RelativeLayout mAccount;
        @BindView(R.id.account_mask_selector)
        public View mAccountMaskSelector;
        @BindView(R.id.iv_account)
        public CircleImageView mAccountIcon;

        @BindView(R.id.rl_search)
        public RelativeLayout mSearchBar;
        @BindView(R.id.iv_search_ic)
        public ImageView mSearchIcon;
        @BindView(R.id.tv_search_hint)
        public TextView mSearchHint;

        /**
         * Remembered so that onAccountEvent can pick the default icon for the current mode.
         */
        private boolean nightMode; //是否夜间
        private NovelHomeListItemClickListener clickListener;

        public AccountAndSearchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The listener has to tell the account tap from the search tap by the
                        // view.
                        clickListener.onHomeListItemClick(view, null);
                    }
                }
            });
            mSearchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onHomeListItemClick(view, null);
                    }
                }
            });
        }

        public void applyNightMode(boolean isNightMode) {
            nightMode = isNightMode;
            if (isNightMode) {
                mBackground.setBackgroundResource(R.color.B011);
                // The default icon for the mode is set first; when a token is present, the avatar
                // load below draws over it.
                mAccountIcon.setImageResource(R.drawable.news_novel_login_night);
                mAccountMaskSelector.setBackgroundResource(R.drawable.novel_account_ic_mask_selector_night);

                mSearchBar.setBackgroundResource(R.drawable.novel_search_bar_selector_night);
                mSearchHint.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C041));
                mSearchIcon.setBackgroundResource(R.drawable.news_novel_search_night);
            } else {
                mBackground.setBackgroundResource(R.color.B010);
                mAccountIcon.setImageResource(R.drawable.news_novel_login);
                mAccountMaskSelector.setBackgroundResource(R.drawable.novel_account_ic_mask_selector);

                mSearchBar.setBackgroundResource(R.drawable.novel_search_bar_selector);
                mSearchHint.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C040));
                mSearchIcon.setBackgroundResource(R.drawable.news_novel_search);
            }

            // 已登录
            if (AccountCenter.AccountPrefs.getInstance().hasNovelsToken()) {
                // The stored avatar value goes through NovelsHelper.toAvatarUrl to become a URL;
                // the day login drawable is passed as the third argument in both modes.
                String avatarUrl = NovelsHelper.toAvatarUrl(AccountCenter.AccountPrefs.getInstance().getNovelsUserAvatar());
                ImageLoadUtil.getInstance(mAccountIcon.getContext())
                        .displayImage(avatarUrl, mAccountIcon, R.drawable.news_novel_login);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void onAccountEvent(NovelAccountEvent novelAccountEvent) {
            // Message 0 loads the stored avatar; message 1 restores the default icon for the
            // remembered mode. Any other message is ignored.
            switch (novelAccountEvent.getMessage()) {
                case 0:
                    String avatarUrl = NovelsHelper.toAvatarUrl(AccountCenter.AccountPrefs.getInstance().getNovelsUserAvatar());
                    ImageLoadUtil.getInstance(mAccountIcon.getContext())
                            .displayImage(avatarUrl, mAccountIcon);
                    break;
                case 1:
                    ImageLoadUtil.getInstance(mAccountIcon.getContext())
                            .displayResourceRgb(nightMode ?
                                            R.drawable.news_novel_login_night : R.drawable.news_novel_login,
                                    mAccountIcon);
                    break;
            }
        }
    }

    /**
     * The bookshelf strip: a titled horizontal list of shelf books with a more button that reports
     * its view with a null object.
     */
    public static class BookshelvesHolder extends VisibilityViewHolder {
        @BindView(R.id.ll_bookshelf)
        public LinearLayout mBackground;

        @BindView(R.id.tv_block_name)
        public TextView mBlockName;

        @BindView(R.id.btn_more_books)
        public LinearLayout mBtnMoreBooks;
        @BindView(R.id.iv_more_books)
        public ImageView mIvMoreBooks;
        @BindView(R.id.tv_more_books)
        public TextView mTvMoreBooks;

        @BindView(R.id.list_bookshelves)
        public RecyclerView mListBookshelves;

        @BindView(R.id.ll_public_divider)
        public LinearLayout mDivider;

        /**
         * Created on the first non-null bind with the listener present at that time.
         */
        public NovelHomeBookshelvesListItemAdapter bookshelvesAdapter;
        private NovelHomeListItemClickListener clickListener;

        public BookshelvesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mListBookshelves.setFocusableInTouchMode(false);
            mListBookshelves.requestFocus();

            mBtnMoreBooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onHomeListItemClick(view, null);
                    }
                }
            });

            // Books scroll sideways, with the first at the left.
            mListBookshelves.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }

        public void applyNightMode(boolean isNightMode) {
            if (isNightMode) {
                mBackground.setBackgroundResource(R.color.B011);
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C011));
                mTvMoreBooks.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C031));
                mIvMoreBooks.setImageResource(R.drawable.public_arrow_01_night);
                mDivider.setBackgroundResource(R.color.B031);
            } else {
                mBackground.setBackgroundResource(R.color.B010);
                mBlockName.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C010));
                mTvMoreBooks.setTextColor(ContextCompat.getColor(CompatBrowser.getApplication(), R.color.C030));
                mIvMoreBooks.setImageResource(R.drawable.public_arrow_01);
                mDivider.setBackgroundResource(R.color.B030);
            }
        }

        /**
         * Does nothing before the first bind.
         */
        public void applyAdapterNightMode(boolean isNightMode) {
            if (mListBookshelves != null && bookshelvesAdapter != null) {
                bookshelvesAdapter.setNightMode(isNightMode);
                mListBookshelves.setAdapter(bookshelvesAdapter);
            }
        }

        public void setClickListener(NovelHomeListItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Only null books are ignored; an empty list still reaches the adapter. No visibility
         * callbacks are wired here, so this holder never collapses itself.
         */
        public void bindData(boolean isNightMode, List<NovelsBookshelfEntity> books, String homeBookClickUrl) {
            if (books == null) {
                return;
            }

            if (bookshelvesAdapter == null) {
                bookshelvesAdapter = new NovelHomeBookshelvesListItemAdapter(clickListener);
                if (mListBookshelves != null) {
                    mListBookshelves.setAdapter(bookshelvesAdapter);
                }
            }
            bookshelvesAdapter.setBooks(isNightMode, books);
            // The url goes to the adapter after the books on every bind.
            bookshelvesAdapter.setHomeBookUrl(homeBookClickUrl);
        }

    }

    /**
     * onHomeListItemClick receives the tapped view and either the holder (gender toggle) or null.
     * onHomeBookClick receives a url, which CategoryHolder may pass as an empty string.
     */
    public interface NovelHomeListItemClickListener {
        void onHomeListItemClick(View view, Object object);

        void onHomeBookClick(String url);
    }

    /**
     * The base for every holder above. It adds a show or hide that also sets the item's height, so
     * a hidden item takes no space in the list.
     */
    private static class VisibilityViewHolder extends RecyclerView.ViewHolder {

        public VisibilityViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Hiding sets GONE and height 0; showing sets VISIBLE and WRAP_CONTENT. Each branch acts
         * only when the visibility actually changes.
         */
        public void setItemVisible(boolean isVisible) {
            if (itemView == null) {
                return;
            }
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // An item that has no layout params yet drops the call, and the request is not
            // remembered for later.
            if (params == null) {
                return;
            }
            if (isVisible) {
                if (itemView.getVisibility() != View.VISIBLE) {
                    itemView.setVisibility(View.VISIBLE);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemView.setLayoutParams(params);
                }
            } else {
                if (itemView.getVisibility() == View.VISIBLE) {
                    itemView.setVisibility(View.GONE);
                    params.height = 0;
                    itemView.setLayoutParams(params);
                }
            }
        }

    }

}
