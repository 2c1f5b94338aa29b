// Stand-in for the customized Android-PullToRefresh library (handmark):
// com.handmark.pulltorefresh.library.PullToRefreshBase. The library is not on Maven Central as a
// jar (only the uncustomized 2.1.1 as an apklib, without PullToRefreshRecyclerView and the
// customized members). A vertical layout holding a header, the refreshable view and a footer:
// dragging the refreshable view past its start (or end) shows the header (or footer); releasing
// it past the header height starts a refresh and calls the refresh listener, as does
// setRefreshing. The browser refers to some members by the library's obfuscated names (c, e, d(),
// h(), i(), j(), k()); those are kept next to the plain ones.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Obfuscated refresh listener: a = pulled down to refresh, b = pulled up to refresh. */
    public interface c<V extends View> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** Obfuscated pull-event listener: every state change, with and without the view and mode. */
    public interface e<V extends View> {
        void a(PullToRefreshBase<V> refreshView, State state, Mode direction);

        void a(State state);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;
    private static final int LOADING_LAYOUT_DP = 60;
    private static final long RESULT_MESSAGE_MS = 800;

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private int loadingLayoutHeight;
    private int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshingEnabled = false;
    private boolean isBeingDragged = false;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    private boolean nightMode;

    private OnRefreshListener2<T> onRefreshListener2;
    private c<T> obfuscatedRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private e<T> obfuscatedPullEventListener;

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            onRefreshComplete();
        }
    };

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its start, so a pull from the start may begin. */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** Whether the refreshable view is scrolled to its end, so a pull from the end may begin. */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_LAYOUT_DP,
                context.getResources().getDisplayMetrics());

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        headerLayout = new LoadingLayout(context, "下拉刷新", "释放立即刷新", "正在刷新...");
        footerLayout = new LoadingLayout(context, "上拉加载更多", "释放加载更多", "正在加载...");

        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    /** Children declared inside the view in XML go into the refreshable view when it is a ViewGroup. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** Obfuscated isRefreshing. */
    public final boolean d() {
        return isRefreshing();
    }

    /** Obfuscated isRefreshing. */
    public final boolean h() {
        return isRefreshing();
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return scrollingWhileRefreshingEnabled;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final void setOnRefreshListener(c<T> listener) {
        obfuscatedRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final void setOnPullEventListener(e<T> listener) {
        obfuscatedPullEventListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh as if the view had been pulled, and calls the refresh listener. */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        removeCallbacks(completeRunnable);
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Obfuscated: ends a pull-up refresh. */
    public final void i() {
        onRefreshComplete();
    }

    /** Obfuscated: starts a refresh once the list is back at its start (nothing if one is running). */
    public final void j() {
        setRefreshing(true);
    }

    /** Obfuscated: ends a refresh that failed. */
    public final void k() {
        onRefreshComplete();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        headerLayout.setNight(night);
        footerLayout.setNight(night);
    }

    public void setNight(boolean night) {
        setNightMode(night);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    final void setState(State newState, boolean... params) {
        state = newState;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                loadingLayoutFor(currentMode).showPull();
                break;
            case RELEASE_TO_REFRESH:
                loadingLayoutFor(currentMode).showRelease();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length > 0 && params[0]);
                break;
            default:
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
        if (obfuscatedPullEventListener != null) {
            obfuscatedPullEventListener.a(this, state, currentMode);
            obfuscatedPullEventListener.a(state);
        }
    }

    private LoadingLayout loadingLayoutFor(Mode m) {
        return m == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    /**
     * The header and footer drop to zero height at once here, where the library scrolls back to
     * the top with an animation.
     */
    private void onReset() {
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        setLoadingLayoutHeight(headerLayout, 0);
        setLoadingLayoutHeight(footerLayout, 0);
    }

    /**
     * The refresh listener is called at once, even when doScroll is true; the library first
     * scrolls the header into view and calls the listener only when that scroll ends. When
     * doScroll is false, neither opens the header.
     */
    private void onRefreshing(boolean doScroll) {
        LoadingLayout layout = loadingLayoutFor(currentMode);
        layout.showRefreshing();
        if (doScroll) {
            setLoadingLayoutHeight(layout, loadingLayoutHeight);
        }
        callRefreshListener();
    }

    private void callRefreshListener() {
        if (currentMode == Mode.PULL_FROM_END) {
            if (onRefreshListener2 != null) {
                onRefreshListener2.onPullUpToRefresh(this);
            }
            if (obfuscatedRefreshListener != null) {
                obfuscatedRefreshListener.b(this);
            }
        } else {
            if (onRefreshListener2 != null) {
                onRefreshListener2.onPullDownToRefresh(this);
            }
            if (obfuscatedRefreshListener != null) {
                obfuscatedRefreshListener.a(this);
            }
        }
    }

    private boolean hasRefreshListener() {
        return onRefreshListener2 != null || obfuscatedRefreshListener != null;
    }

    private static void setLoadingLayoutHeight(View layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float x = event.getX();
                    final float diff = y - lastMotionY;
                    final float oppositeDiff = x - lastMotionX;
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()
                                && com.handmark.pulltorefresh.library.c.a) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && hasRefreshListener()) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        setLoadingLayoutHeight(loadingLayoutFor(currentMode), loadingLayoutHeight);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The pull is shown by setting the header or footer height to half the finger travel, which
     * shrinks the list inside its weighted wrapper. The library instead scrolls the whole layout.
     * For example, with a 60 dp header of 157 px, a 300 px drag gives a height of 150 and stays in
     * PULL_TO_REFRESH, while a 320 px drag gives 160 and switches to RELEASE_TO_REFRESH.
     */
    private void pullEvent() {
        final int distance;
        LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            distance = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            layout = footerLayout;
        } else {
            distance = Math.round(Math.max(lastMotionY - initialMotionY, 0) / FRICTION);
            layout = headerLayout;
        }
        setLoadingLayoutHeight(layout, distance);
        if (distance != 0 && !isRefreshing()) {
            if (state != State.PULL_TO_REFRESH && loadingLayoutHeight >= distance) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && loadingLayoutHeight < distance) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            headerLayout.setLastUpdatedLabel(label);
            footerLayout.setLastUpdatedLabel(label);
        }

        @Override
        public void a(String message) {
            LoadingLayout layout = loadingLayoutFor(currentMode);
            layout.showMessage(message);
            removeCallbacks(completeRunnable);
            if (isRefreshing()) {
                postDelayed(completeRunnable, RESULT_MESSAGE_MS);
            }
        }
    };

    /** Header/footer: a spinner, a state label and an optional last-updated label. */
    static class LoadingLayout extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView label;
        private final TextView subLabel;
        private final String pullLabel;
        private final String releaseLabel;
        private final String refreshingLabel;

        LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(GONE);
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            label = new TextView(context);
            label.setText(pullLabel);
            subLabel = new TextView(context);
            subLabel.setVisibility(GONE);
            texts.addView(label);
            texts.addView(subLabel);
            addView(texts, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setNight(false);
        }

        void reset() {
            progressBar.setVisibility(GONE);
            label.setText(pullLabel);
        }

        void showPull() {
            progressBar.setVisibility(GONE);
            label.setText(pullLabel);
        }

        void showRelease() {
            label.setText(releaseLabel);
        }

        void showRefreshing() {
            progressBar.setVisibility(VISIBLE);
            label.setText(refreshingLabel);
        }

        void showMessage(String message) {
            progressBar.setVisibility(GONE);
            label.setText(message);
        }

        void setLastUpdatedLabel(CharSequence text) {
            subLabel.setText(text);
            subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        CharSequence getLabel() {
            return label.getText();
        }

        void setNight(boolean night) {
            int color = night ? Color.rgb(0x70, 0x70, 0x70) : Color.rgb(0x66, 0x66, 0x66);
            label.setTextColor(color);
            subLabel.setTextColor(color);
        }
    }
}
