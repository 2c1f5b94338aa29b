/*
 * Shows adapter items as a stack of card views in a FrameLayout and reuses card holders through an
 * ObjectPool, matched by adapter position. Adapter and scroll events only mark the layout dirty
 * through addPendingOffset; computeScroll then moves the scroller, and updateStackLayout computes
 * a transform for each position, returns holders outside the visible range to the pool and binds
 * holders for the visible positions. cardToHolder links each attached card to its holder and is
 * kept current by the pool's enter and leave hooks. onMeasure computes the stack rects before
 * onLayout puts every card at cardRect, and animations requested before the first layout wait
 * until it finishes. Opening a tab picks a zoom-out, slide-out or in-stack exit, depending on
 * where the tab position falls against the attached cards.
 */
package com.lantanix.overview.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantanix.overview.misc.OverviewConfiguration;
import com.lantanix.overview.model.CardHolder;
import com.lantanix.overview.model.OverviewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Overview Recents stack view.
 */
@SuppressLint("ViewConstructor")
public class OverviewStackView extends FrameLayout implements
        OverviewAdapter.Callbacks, OverviewStackViewScroller.Callbacks,
        ObjectPool.ObjectPoolConsumer<CardHolder,Integer> {

    /**
     * Passed to addPendingOffset after a removal, so the next updateStackLayout pass hands this
     * value to each visible holder's updateToTransform instead of 0.
     */
    private static final int DISMISS_DURATION = 200;

    /** Callbacks */
    interface Callbacks {
        public void onErrorExit();
        public void onAllCardsDismissed();
        public void onBlockTouchEvent(boolean isBlock);
        public void onCardDismissed(int currentPosition);
    }

    TouchHandler touchHandler;
    /**
     * Transforms indexed by adapter position; computeVisibleRange adds entries until there is one
     * for each item index.
     */
    ArrayList<TaskTransform> holders = new ArrayList<TaskTransform>();
    /**
     * Holds only cards that are currently bound: prepareObjectToLeavePool adds entries and
     * prepareObjectToEnterPool removes them.
     */
    HashMap<OverviewCard, CardHolder> cardToHolder = new HashMap<OverviewCard, CardHolder>();

    OverviewAdapter adapter;
    /**
     * The pool's consumer is this view, and its preferred data is an adapter position, so a holder
     * last bound to position i is preferred for i again.
     */
    ObjectPool<CardHolder,Integer> holderPool;

    OverviewStackViewScroller scroller;
    StackLayout stackLayout;


    LayoutInflater inflater;
    OverviewConfiguration config;
    /**
     * Last tab position given to onSlidingDownAboveCurrentTab, negative values included; in stack
     * mode 1 onMeasure gives the card at this position the expanded content bounds.
     */
    int topPosition;

    Callbacks callbacks;
    
    /**
     * Copied into stackBounds at the start of each measure, so a new inset takes effect on the
     * next measure pass.
     */
    Rect stackInsets = new Rect();
    Rect stackBounds = new Rect();

    // Layout stuff
    boolean dirty = true;
    /**
     * dirty above means a relayout is pending. scrollDirty set to true means a redraw already
     * counts as requested: invalidateIfDirty invalidates only while it is false, and computeScroll
     * clears it at the end of each frame. As a result, many animator ticks in one frame cause a
     * single invalidate.
     */
    boolean scrollDirty = true;
    /**
     * True until the first onLayout. While it is set, onMeasure resets the scroller and rebuilds,
     * addPendingOffset keeps the offset at 0 so the first placement does not animate, and
     * animateCards defers.
     */
    boolean needsLayout = true;
    /**
     * Largest offset requested since the last layout pass; updateStackLayout uses it for every
     * visible card and then sets it back to 0.
     */
    int pendingOffset;
    /**
     * Set together with pendingAnimation when animateCards is called before the first layout;
     * onLayoutComplete replays the call and clears both.
     */
    boolean pendingAnimationCallback;
    /**
     * Set by the end runnable that animateCards adds to the animation trigger.
     */
    boolean exitAnimationDone;
    ViewAnimation.AnimationParams pendingAnimation;
    /**
     * Reused buffer for the visible range: [0] is the highest visible index and [1] the lowest.
     */
    int[] hitRange = new int[2];
    /**
     * Scratch transform that sets the start state of a freshly picked card before it animates to
     * its target.
     */
    TaskTransform tempHolder = new TaskTransform();

    public OverviewStackView(Context context, OverviewAdapter adapter,
            OverviewConfiguration config) {
        // stackLayout has to exist before the scroller, and the scroller before the touch handler,
        // because each is passed to the next. The adapter is dereferenced here, so it must not be
        // null at construction.
        super(context);
        this.config = config;
        this.adapter = adapter;
        this.adapter.setCallbacks(this);
        this.holderPool = new ObjectPool<CardHolder, Integer>(context, this);
        this.inflater = LayoutInflater.from(context);
        this.stackLayout = new StackLayout(config);
        this.scroller = new OverviewStackViewScroller(context, config, this.stackLayout);
        this.scroller.setCallbacks(this);
        this.touchHandler = new TouchHandler(context, this, config, scroller);
    }

    /**
     * Given to each card animation. Every frame tick calls invalidateIfDirty, so all the card
     * animators together cause at most one invalidate between two computeScroll calls.
     */
    ValueAnimator.AnimatorUpdateListener invalidateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidateIfDirty();
        }
    };

    void invalidateIfDirty() {
        if (!scrollDirty) {
            invalidate();
            scrollDirty = true;
        }
    }

    void clearScrollDirty() {
        scrollDirty = false;
    }

    /**
     * Called by the framework while drawing. It moves the scroller, rebuilds the card layout only
     * if something marked it dirty, and then clears scrollDirty so the next animator tick can ask
     * for a redraw again.
     */
    @Override
    public void computeScroll() {
        scroller.computeScroll();
        updateStackLayout();    // Result may require the view to be invalidated
        clearScrollDirty();
    }

    /** OverviewAdapter Callback */
    @Override
    public void onDataSetChanged() {
        updateStack();
    }

    /** OverviewAdapter Callback */
    @Override
    public void onCardAdded(OverviewAdapter overviewAdapter, int numberOfItems) {
        updateStack();
        updateStackLayout();
    }


    @Override
    public void onCardAllRemoved() {
        // exit stackView with an animation
        ViewAnimation.animateStackExit(this, new ViewAnimation.AnimationCallback() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // Posting moves the adapter call out of the animation callback and into a later
                // main-thread message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.onCardRemovedAnimationEnd(true);
                        }
                    }
                });

            }
        });
    }


    @Override
    public void onCardRemoved(OverviewAdapter overviewAdapter, int position) {
        boolean hadValidAdapterItems = false;
        OverviewCard removedCardView = getCardAtPosition(position);
        CardHolder removedCardHolder = null;
        if (removedCardView != null) {
            removedCardHolder = cardToHolder.get(removedCardView);
        }
        if (removedCardHolder != null) {
            // Invalidate the removed holder's position and return it to the pool
            removedCardHolder.setPosition(-1);
            holderPool.returnToPool(removedCardHolder);
        }
        // Adjust all the positions after the given task's position
        for (CardHolder holder : cardToHolder.values()) {
            if (holder.getPosition() > position) {
                holder.setPosition(holder.getPosition() - 1);
            }
        }

        // Get the current end-most task and store its offset
        float prevPosition = 0f;
        int newItemIndex = -1;
        // The scroll value of the last index is read here, before updateLayoutState recomputes the
        // limits, and read again after, so the difference shows how far that item moved.
        if (overviewAdapter != null) {
            hadValidAdapterItems = (overviewAdapter.getNumberOfItems() > 0);
            if (hadValidAdapterItems) {
                newItemIndex = overviewAdapter.getNumberOfItems() - 1;
                prevPosition = stackLayout.getStackScrollForPosition(newItemIndex);
            }
        }

        // Recompute layout params and relayout, clipping at the new end position
        updateLayoutState(false);

        if (hadValidAdapterItems) {
            // Calculate the offset of the new/current card at the same position to offset with
            float newPosition = stackLayout.getStackScrollForPosition(newItemIndex);
            // Example: if the last item's stack scroll went from 3.0 to 2.5, the scroll changes by
            // -0.5 minus scrollAdjustment; boundScroll then clamps it into the new min/max range.
            scroller.setStackScroll(scroller.getStackScroll() + (newPosition - prevPosition)
                    - stackLayout.scrollAdjustment);
            scroller.boundScroll();
        }

        if (callbacks != null) {
            callbacks.onCardDismissed(position);
        }

        // Title colors are refreshed for every attached holder because positions may have shifted.
        addPendingOffset(DISMISS_DURATION);
        for (CardHolder holder : cardToHolder.values()) {
            if (adapter != null) {
                adapter.updateTitleColor(holder);
            }
        }
        // Reported only when the adapter is now empty, after onCardDismissed.
        if (adapter != null && adapter.getNumberOfItems() == 0 && callbacks != null) {
            callbacks.onAllCardsDismissed();
        }
    }

    /** View Overrides */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // All touch handling goes to the TouchHandler, which shares the scroller with this view.
        return touchHandler.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int taskCount = getChildCount();
        for (int i = 0; i < taskCount; i++) {
            OverviewCard card = (OverviewCard) getChildAt(i);

            Rect clipRect = stackLayout.cardRect;
            card.layout(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        }

        if (needsLayout) {
            // Cleared before onLayoutComplete runs, so animateCards called from there runs at once
            // instead of deferring again.
            needsLayout = false;
            onLayoutComplete();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Bounds start from the insets, and computeRects then derives the stack, card and content
        // rects from the measured size and recomputes the scroll limits.
        stackBounds.set(stackInsets);
        updateStackBounds(width, height, stackBounds);
        if (needsLayout) {
            // Before the first layout the scroll starts over, and cards are picked now so the
            // child measuring below sees them.
            scroller.reset();
            updateStack();
            updateStackLayout();
        }

        int taskCount = getChildCount();
        for (int i = 0; i < taskCount; i++) {
            OverviewCard card = (OverviewCard) getChildAt(i);
            CardHolder holder = cardToHolder.get(card);

            // Cards at the current position (mode 2) or at the top position (mode 1) get the
            // expanded content bounds
            boolean isFrontMost = stackLayout.getStackMode() == 2 &&
                    holder != null && adapter != null &&
                    (holder.getPosition() == adapter.getCurrentPosition());
            boolean isTopPosition = stackLayout.getStackMode() == 1 &&
                    holder != null && (holder.getPosition() == topPosition);
            if (!isFrontMost && !isTopPosition) {
                card.setContentContainerBounds(stackLayout.contentRect);
            } else {
                card.setContentContainerBounds(stackLayout.expandedContentRect);
            }
            // Each card is measured exactly to cardRect, which matches the rect onLayout gives it.
            card.measure(
                    MeasureSpec.makeMeasureSpec(stackLayout.cardRect.width(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(stackLayout.cardRect.height(),
                            MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onScrollChanged(float progress) {
        // Only marks the layout dirty; the cards move on the next computeScroll, which the
        // invalidate below brings about.
        updateStack();

        // postInvalidateOnAnimation (API 16+) waits for the next display frame; older versions
        // post a plain invalidate to the main looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    }
            );
        }
    }

    /** Removes a task */
    public void notifyCardRemoved(OverviewCard card) {
        // Cards that are null or not bound are ignored; otherwise the card is turned into its
        // adapter position and the adapter is asked to remove that position.
        if (card == null) {
            return;
        }
        CardHolder holder = cardToHolder.get(card);
        if (holder == null) {
            return;
        }
        int currentPosition = holder.getPosition();
        if (adapter != null) {
            adapter.notifyDataSetRemoved(currentPosition);
        }
    }

    /** Computes the stack and task rects
     * @return whether the layout was updated.
     */
    boolean updateStackLayout() {
        // Does nothing unless dirty and an adapter is present. Holders outside the visible range
        // go back to the pool before any visible position is filled, so a holder freed in this
        // pass can be picked again in the same pass. Example: range [5,2] returns the holders at 1
        // and 6, then fills 5, 4, 3 and 2 in that order.
        if (dirty && adapter != null) {
            // Compute stack rects
            float stackScroll = scroller.getStackScroll();
            int[] visibleRange = hitRange;
            boolean rangeValid = computeVisibleRange(holders,
                    adapter.getNumberOfItems(), stackScroll, visibleRange, false);

            // Update the card views (pre-pick all the views to remove first, then
            //                        add the new views, this is to avoid adding a new view to the
            //                        view pool last and immediately reusing it)
            ArrayList<Map.Entry<OverviewCard, CardHolder>> entries = new ArrayList<Map.Entry<OverviewCard, CardHolder>>
                    (cardToHolder.entrySet());
            // Pick out the views to remove and return them to the pool
            Map<Integer, CardHolder> holderMap = new HashMap<Integer, CardHolder>();
            for (Map.Entry<OverviewCard, CardHolder> entry : entries) {
                CardHolder holder = entry.getValue();
                int position = holder.getPosition();
                // The range holds [highest, lowest], so this tests lowest <= position <= highest.
                // When nothing is visible both ends are -1, and every holder with a real position
                // goes back to the pool.
                if (visibleRange[1] <= position && position <= visibleRange[0]) {
                    holderMap.put(position, entry.getValue());
                } else {
                    holderPool.returnToPool(entry.getValue());
                }
            }

            // Pick out the views to keep and show
            for (int i = visibleRange[0]; rangeValid && i >= visibleRange[1]; i--) {
                TaskTransform transform = holders.get(i);
                CardHolder holder = holderMap.get(i);
                if (holder == null) {
                    // Asks for a holder with i as the preferred position and gives i as the
                    // position to bind; if no holder comes back, the position is skipped.
                    holder = holderPool.pickFromPool(i, i);
                    if (holder == null) {
                        continue;
                    }
                    // Animate in the new view to the correct size
                    if (pendingOffset > 0) {
                        if (Float.compare(transform.progress, 0f) <= 0) {
                            stackLayout.getStackTransform(0f, 0f, tempHolder, null);
                        } else {
                            stackLayout.getStackTransform(1f, 0f, tempHolder, null);
                        }
                        holder.getContainer().applyTransform(tempHolder, 0, stackLayout);
                    }
                }

                // updateToTransform then moves the container to holders.get(i) over pendingOffset.
                // The first index argument is i only for the adapter's current position, and the
                // second is i only for positions above it; otherwise each is -1.
                adapter.updateCoverAlpha(holder, getCoverAlpha(holder));

                // Update its layout
                holder.getContainer().updateToTransform(holders.get(i), pendingOffset,
                        invalidateListener, stackLayout, needsLayout,
                        adapter.getCurrentPosition() == i ? i : -1,
                        i > adapter.getCurrentPosition() ? i : -1, adapter);
            } // for

            // Consumes the pending offset and marks a redraw as already requested; computeScroll
            // clears scrollDirty right after this pass.
            pendingOffset = 0;
            dirty = false;
            scrollDirty = true;
            return true;
        }
        return false;
    }

    /** Marks the stack layout as dirty */
    void updateStack() {
        // Passing 0 never raises the offset, because addPendingOffset keeps the larger value.
        addPendingOffset(0);
    }

    void updateLayoutState(boolean delay) {
        // Recomputes the scroll limits from the item count and current position, using 0 and 0
        // without an adapter. Only with delay set is the current scroll also clamped into them.
        int currentPosition = adapter != null ? adapter.getCurrentPosition() : 0;
        if (adapter != null) {
            stackLayout.computeMinMaxScroll(adapter.getNumberOfItems(), currentPosition);
        } else {
            stackLayout.computeMinMaxScroll(0, currentPosition);
        }
        if (delay) {
            scroller.boundScroll();
        }
    }

    void addPendingOffset(int offset) {
        // Invalidates only when the layout first becomes dirty. Offsets are combined by max: 0
        // then 200 leaves 200, and 200 then 0 also leaves 200. Before the first layout the offset
        // is always 0.
        if (!dirty) {
            invalidate();
            dirty = true;
        }

        if (needsLayout) {
            pendingOffset = 0;
        } else {
            pendingOffset = Math.max(pendingOffset, offset);
        }
    }

    void onLayoutComplete() {
        Rect stackRect = stackLayout.stackRect;
        int stackBottom = stackRect.bottom;
        int cardTop = stackLayout.cardRect.top;
        int stackTop = stackRect.top;

        // Each attached card is told the first layout finished before any deferred animation
        // starts.
        for (Map.Entry<OverviewCard, CardHolder> entry : cardToHolder.entrySet()) {
            OverviewCard card = entry.getKey();
            card.onStackLayoutComplete();
        }

        // Replays the animateCards call stored while needsLayout was set; needsLayout is false by
        // now, so the call runs at once.
        if (pendingAnimationCallback) {
            animateCards(pendingAnimation);
            pendingAnimationCallback = false;
            pendingAnimation = null;
        }
    }

    void setCallbacks(Callbacks cb) {
        callbacks = cb;
    }

    public boolean isPointInView(float x, float y, View view) {
        Rect rect = new Rect();
        // The hit rect is in the parent's coordinates, and x and y are cut to int before the test.
        view.getHitRect(rect);
        return rect.contains((int)x,(int)y);
    }

    private int getPositionOf(View view) {
        // Returns -1 for null, for views that are not cards and for cards that have no holder.
        int positionSaved = -1;
        if (view == null || !(view instanceof OverviewCard)) {
            return positionSaved;
        }
        OverviewCard cardView = (OverviewCard) view;
        CardHolder holder = cardToHolder.get(cardView);
        if (holder != null) {
            positionSaved = holder.getPosition();
        }
        return positionSaved;
    }

    @Override
    public void onSlidingDownAboveCurrentTab(int tabPosition) {
        // Recorded before the sign check so onMeasure sees even a negative value.
        topPosition = tabPosition;
        if (tabPosition < 0) {
            return; // do nothing
        }
        // Children are kept sorted by ascending position (see prepareObjectToLeavePool), so the
        // first and last children hold the lowest and highest attached positions. With no
        // children, getChildAt returns null and the method returns.
        int taskCount = getChildCount();
        View first = getChildAt(0);
        View last = getChildAt(taskCount - 1);
        int firstCardPosition = getPositionOf(first);
        int lastCardPosition = getPositionOf(last);
        if ((firstCardPosition == -1) || (lastCardPosition == -1)){
            return;
        }
        // Example: with cards 3 to 7 attached, tab 1 zooms out, tab 9 slides out, and tab 5 plays
        // the in-stack card exit.
        if (tabPosition < firstCardPosition) {
            // zoom out exit
            animateZoomOut(tabPosition);
        } else if (tabPosition > lastCardPosition) {
            // slide down exit
            animateSlideOut(tabPosition);
        } else {
            animateExitingCards(tabPosition);
        }
    }

    /** Computes the transforms of all cards and the range of visible card indices.
     * range[0] receives the highest and range[1] the lowest visible index.
     * @return whether a visible range was found.
     */
    private boolean computeVisibleRange(ArrayList<TaskTransform> taskTransforms, int taskCount,
                                        float stackScroll, int[] range, boolean ignorePinnedOffset) {
        // Goes from the top index down, working out each transform against the one above it. The
        // first visible card found is the highest. Once a hidden card follows visible ones, it and
        // all lower cards are reset and the loop stops. Example: with 6 items where 5, 4 and 3 are
        // visible and 2 is hidden, the range is [5,3] and indexes 2 to 0 are reset. A null list
        // reports onErrorExit and returns false.
        if (taskTransforms == null) {
            if (callbacks != null) {
                callbacks.onErrorExit();
            }
            return false;
        }
        int transformCount = taskTransforms.size();
        // Adds transforms until there is one for each index below taskCount, so the get(i) calls
        // below stay in bounds.
        if (transformCount < taskCount) {
            for (; transformCount < taskCount; transformCount++) {
                taskTransforms.add(new TaskTransform());
            }
        } else if (transformCount > taskCount) {
            taskTransforms.subList(0, taskCount);
        }

        TaskTransform prevTransform = null;
        int lowestVisible = -1;
        int highestVisible = -1;
        for (int i = taskCount - 1; i >= 0; i--) {
            TaskTransform transform = stackLayout.getCardTransform(i, stackScroll,
                    taskTransforms.get(i), prevTransform);
            if (transform != null) {
                if (transform.visible) {
                    if (highestVisible < 0) {
                        highestVisible = i;
                    }
                    lowestVisible = i;
                } else if (lowestVisible != -1) {
                    // Reset the transforms of all cards below the visible range
                    for (; i >= 0; i--) {
                        taskTransforms.get(i).reset();
                    }
                    break;
                }
                // With ignorePinnedOffset set, translationY is capped at the stack bottom.
                if (ignorePinnedOffset) {
                    transform.translationY = Math.min(transform.translationY,
                            stackLayout.stackRect.bottom);
                }
                prevTransform = transform;
            }
        }
        if (range != null) {
            range[0] = highestVisible;
            range[1] = lowestVisible;
        }
        // False when no card is visible; both range values are then -1.
        return highestVisible != -1 && lowestVisible != -1;
    }

    private void animateZoomOut(int position) {
        // Puts a screenshot of the tab (or plain white if there is none or it was recycled) over
        // the parent and grows it to full screen in 300 ms while every card slides down. Start and
        // end reach the adapter through ScaleExitListener.
        if (getContext() == null) {
            return;
        }
        // snapshot a screen
        Bitmap screenBitMap = null;
        ImageView screen = new ImageView(getContext());
        if (adapter != null) {
            screenBitMap = adapter.getScreenshot(position);
        }
        if (screenBitMap != null && !screenBitMap.isRecycled()) {
            screen.setImageBitmap(screenBitMap);
            screen.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            screen.setBackgroundColor(Color.WHITE);
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(screenWidth, screenHeight);
        screen.setLayoutParams(params);
        // The overlay is created first but added only if the parent is a ViewGroup; otherwise
        // nothing animates and the adapter is not told.
        if (getParent() == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) getParent()).addView(screen);
        bringToFront();
        float height = screenHeight;
        // Scaling by 0.8 about the view's default center pivot leaves 0.1 × height above the
        // image. Translating by (0.8h - h) / 2 = -0.1h moves its top edge to the top of the
        // screen; for example h = 2000 gives -200.
        screen.setTranslationY((int) ((height * 0.8f - height) / 2f));
        screen.setScaleX((float) 0.8);
        screen.setScaleY((float) 0.8);
        if (adapter != null) {
            adapter.updateViewsWhileExit(null);
        }
        AnimatorSet zoomOutAnimation = new AnimatorSet();
        zoomOutAnimation.playTogether(ObjectAnimator.ofFloat(screen, View.SCALE_X, 1f),
                ObjectAnimator.ofFloat(screen, View.SCALE_Y, 1f),
                ObjectAnimator.ofFloat(screen, View.TRANSLATION_Y, 0f));
        zoomOutAnimation.addListener(new ScaleExitListener(this, position));
        zoomOutAnimation.setDuration(300);
        zoomOutAnimation.start();
        // No card has position -1, so no card plays the exit animation and every card with
        // position above -1 slides down.
        animateExitingCards(-1);
    }

    private void animateSlideOut(int position) {
        // Same overlay as animateZoomOut, but it starts one screen height below and slides up to 0
        // in 300 ms. The cards are not animated, and SlideExitListener reports start and end.
        if (getContext() == null) {
            return;
        }
        // snapshot a screen
        Bitmap screenBitMap = null;
        ImageView screen = new ImageView(getContext());
        if (adapter != null) {
            screenBitMap = adapter.getScreenshot(position);
        }
        if (screenBitMap != null && !screenBitMap.isRecycled()) {
            screen.setImageBitmap(screenBitMap);
            screen.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            screen.setBackgroundColor(Color.WHITE);
        }
        final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(screenWidth, screenHeight);
        screen.setLayoutParams(params);
        if (getParent() == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) getParent()).addView(screen);
        screen.setTranslationY(screenHeight);
        if (adapter != null) {
            adapter.updateViewsWhileExit(null);
        }
        ObjectAnimator slideOutAnimation = ObjectAnimator.ofFloat(screen, View.TRANSLATION_Y, 0f);
        slideOutAnimation.addListener(new SlideExitListener(this, position));
        slideOutAnimation.setDuration(300);
        slideOutAnimation.start();
    }

    private void animateExitingCards(int position){
        // All cards share one callback, but it goes only to the card whose position matches. Cards
        // above that position slide down and cards below are left alone.
        ExitAnimationCallback callback = new ExitAnimationCallback(this, position);
        int taskCount = getChildCount();
        for (int i = 0; i < taskCount; i++) {
            View taskView = getChildAt(i);
            if (!(taskView instanceof OverviewCard)) {
                continue;
            }
            OverviewCard cardView = (OverviewCard) taskView;
            CardHolder holder = cardToHolder.get(cardView);
            if (holder == null) {
                continue;
            }
            // animate cards
            int currentPosition = holder.getPosition();
            if (currentPosition == position) {
                if (adapter != null) {
                    adapter.updateViewsWhileExit(holder);
                }
                ViewAnimation.animateCardExit(cardView, callback, stackLayout);
            } else if (currentPosition > position) {
                ViewAnimation.animateCardSlideDown(cardView, stackLayout);
            }
        }
    }

    public void animateCards(ViewAnimation.AnimationParams params) {
        // Before the first layout the call is stored and replayed by onLayoutComplete. Nothing
        // happens with null params or an empty adapter.
        if (needsLayout) {
            pendingAnimationCallback = true;
            pendingAnimation = params;
        } else {
            if (params != null) {
                int taskViewCount = getChildCount();
                if (adapter != null && adapter.getNumberOfItems() > 0) {
                    // Pre-update the card to be the right size and the transform state of the animation
                    // start state before we add the update listener to animate the cards back
                    int i = (taskViewCount == 0 ? -1 : 0);
                    // The same params object is filled in again for each child, with a new
                    // transform computed at the current scroll, the child's index and count, and
                    // the card rect, before animateEnter is called.
                    for (int j = 0; j < taskViewCount; j++) {
                        OverviewCard card = (OverviewCard) getChildAt(j);
                        CardHolder cardHolder = cardToHolder.get(card);

                        params.transform = new TaskTransform();
                        params.cardIndex = j;
                        params.cardCount = taskViewCount;
                        params.cardRect = stackLayout.cardRect;
                        params.hasCards = i != -1;
                        params.updateListener = invalidateListener;
                        stackLayout.getCardTransform(j, scroller.getStackScroll(), params.transform, null);
                        card.animateEnter(params);
                    }
                    // Runs when the shared trigger finishes and sets exitAnimationDone.
                    params.trigger.addEndRunnable(new Runnable() {
                        @Override
                        public void run() {
                            exitAnimationDone = true;
                        }
                    });
                }
            }
        }
    }

    public void setBlockTouchEvent(boolean isBlock) {
        if (callbacks != null) {
            callbacks.onBlockTouchEvent(isBlock);
        }
    }

    public void updateStackBounds(int w, int h, Rect bounds) {
        // Computes the rects for the new size, then recomputes the scroll limits without clamping
        // the current scroll.
        stackLayout.computeRects(w, h, bounds);
        updateLayoutState(false);
    }

    private float getCoverAlpha(CardHolder holder) {
        // The last item always gets alpha 0. Other items fade as stackOffset / fadeRange rises
        // from 0 to 1, clamped. Example: fadeRange 100 and stackOffset 25 give progress 0.25 and
        // alpha 0.75. A negative progress gives 1, above 1 gives 0, and a null holder gives 0.
        if (holder == null) {
            return 0f;
        }
        float alpha = 1f;
        if (adapter != null && holder.getPosition() == adapter.getNumberOfItems() - 1) {
            return 0f;
        }
        // A position outside holders, or fadeRange 0, makes progress 1 and so alpha 0; this also
        // avoids dividing by zero.
        float progress = (holder.getPosition() >= 0 && holder.getPosition() < holders.size() &&
                stackLayout.fadeRange != 0) ?
                (float) holders.get(holder.getPosition()).stackOffset / stackLayout.fadeRange : 1f;
        if (progress < 0) {
            alpha = 1f;
        } else if (progress > 1) {
            alpha = 0f;
        } else {
            alpha = 1f - progress;
        }
        return alpha;
    }

    public void setStackInsetRect(Rect rect) {
        // Null is ignored; a new inset takes effect on the next onMeasure.
        if (rect != null) {
            stackInsets.set(rect);
        }
    }

    /* ObjectPoolConsumer implementation */

    @Override
    public CardHolder createObject(Context context) {
        // Without an adapter no holder can be made, so the owner gets onErrorExit and the pool
        // gets null.
        if (adapter != null) {
            return adapter.createViewHolder(context, config);
        } else {
            if (callbacks != null) {
                callbacks.onErrorExit();
            }
            return null;
        }
    }

    @Override
    public boolean hasPreferredData(CardHolder holder, Integer preferredData) {
        // A holder is preferred only if it was last bound to exactly the requested position; null
        // on either side never matches.
        return (holder == null || preferredData == null) ? false :
                (holder.getPosition() == preferredData);
    }

    /** Prepares an instance to enter the pool */
    @Override
    public void prepareObjectToEnterPool(CardHolder holder) {
        // Removes the card from cardToHolder and detaches it without a full removeView, so
        // prepareObjectToLeavePool can attach it again with attachViewToParent. The container is
        // reset so no old transform carries over.
        if (holder == null) {
            return;
        }
        // Unmap the view and the transform holder from the pool
        cardToHolder.remove(holder.getContainer());
        detachViewFromParent(holder.getContainer());
        holder.getContainer().reset();
    }

    /** Prepares an instance to leave the pool */
    @Override
    public void prepareObjectToLeavePool(CardHolder holder, Integer preferredData,
                                         boolean pairWithView) {
        // Registers the holder, sets its position and binds adapter data before inserting the
        // card. The card goes before the first child with a greater position, which keeps children
        // sorted. Example: children at 2, 3 and 5 with 4 coming in gives insert index 2. -1 means
        // append.
        if (holder == null || preferredData == null) {
            return;
        }
        // Map the view and the transform holder from the pool
        cardToHolder.put(holder.getContainer(), holder);

        // Bind the view to its position
        holder.setPosition(preferredData);
        if (adapter != null) {
            adapter.bindViewHolder(holder, preferredData);
        }
        // Find the index where this task should be placed in the children
        OverviewCard card = holder.getContainer();
        int insertIndex = -1;
        int position = preferredData;
        if (position != -1) {
            int taskViewCount = getChildCount();
            for (int i = 0; i < taskViewCount; i++) {
                OverviewCard taskView = (OverviewCard) getChildAt(i);
                CardHolder tmpHolder = cardToHolder.get(taskView);
                if (tmpHolder != null) {
                    if (position < tmpHolder.getPosition()) {
                        insertIndex = i;
                        break;
                    }
                }
            }
        }

        // pairWithView adds the card as a new child and enables touch. Otherwise a card detached
        // when it entered the pool is attached again with its existing layout params.
        if (pairWithView) {
            addView(card, insertIndex);
            card.setTouchEnabled(true);
        } else {
            attachViewToParent(card, insertIndex, card.getLayoutParams());
        }
    }


    public OverviewCard getCardAtPosition(int position) {
        // Linear scan of the children; returns null when no attached card holds that position.
        int taskViewCount = getChildCount();
        for (int i = 0; i < taskViewCount; i++) {
            OverviewCard card = (OverviewCard) getChildAt(i);
            CardHolder holder = cardToHolder.get(card);
            if (holder != null && holder.getPosition() == position) {
                return card;
            }
        }
        return null;
    }
}
