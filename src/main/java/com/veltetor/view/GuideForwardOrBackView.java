/*
 * A horizontal pull-to-navigate overlay that reveals a back image on the left or a forward image
 * on the right as the user drags across a web page, the home page or the nav-site pages. Touch
 * callbacks from those hosts feed a shared state of start point, last point, first direction and
 * animation status. A start callback records the origin, move callbacks scroll the view by the
 * damped distance and choose which image may show, and an over callback decides whether the pull
 * went far enough to fire the registered listener. Every over or cancel callback ends in
 * resetStatus, which the next gesture relies on.
 */
package com.veltetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltetor.R;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.homepages.HomePageFragment;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.webframe.base.IWebViewController;
import com.veltetor.webview_checkmode.BrowserWebView;

public class GuideForwardOrBackView extends RelativeLayout
        implements BrowserWebView.OnPageSlideTouchListener, HomePageFragment.OnTouchSlideListener {
    /**
     * Damping factor: the view scrolls one pixel for every 2.25 pixels of finger travel.
     */
    public static final float DRAG_RATE = 9.0f / 4.0f; //划动的阻尼
    private Context mContext;

    private ImageView mLeftView;
    private ImageView mRightView;


    private float mStartMotionEventX;
    private float mStartMotionEventY;

    private float mLastMoveEventX;
    private float mLastMoveEventY;

    private int mGuideViewWidth;

    /**
     * Set in onLayout to a sixth of the guide width; for a 240 px guide it is 40 px.
     */
    public int mValidSlideDistance;//触发切页的最小控件移动距离(一个控件的1/6)

    /**
     * 当前操作状态
     * <p/>
     * IDLE_ANIM : 当前无事件处理,焦点不处于本控件中
     * START_ANIM: 拖拽事件已经开始,焦点处于本控件中
     * CANCEL_ANIM: 当前动画被取消
     * END_ANIM : 拖拽事件结束, 焦点不从处于本控件中
     */

    private enum AnimStatus {
        IDLE_ANIM, START_ANIM, CANCEL_ANIM, END_ANIM
    }


    /**
     * Which guide image the gesture may show; fixed by the first decided direction of a gesture.
     */
    private static final int GESTURE_SHOW_LEFT_BLOCK = 1;
    private static final int GESTURE_SHOW_RIGHT_BLOCK = 2;
    private static final int GESTURE_SHOW_NONE = 3;

    /**
     * Direction of the latest movement that passed the 10 px threshold; INITIAL means none has
     * been decided since the start was recorded.
     */
    private static final int GESTURE_DIRECTION_INITIAL = 2;
    private static final int GESTURE_DIRECTION_TO_LEFT = 0;
    private static final int GESTURE_DIRECTION_TO_RIGHT = 1;

    private int mShowBlock;
    private int mGestureDirection;


    private OnForwardBackListener mOnForwardBackListener;

    public interface OnForwardBackListener {
        void onForward();

        void onBack();
    }

    /**
     * 记录上一次down事件时间戳,抑制用户快速多点触发
     */
    private long mLastDownActionTimeStamp = System.currentTimeMillis();
    private AnimStatus mAnimStatus;

    public GuideForwardOrBackView(Context context) {
        super(context);
        mContext = context;

        mAnimStatus = AnimStatus.IDLE_ANIM;

        init();
    }

    public GuideForwardOrBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mAnimStatus = AnimStatus.IDLE_ANIM;

        init();

    }

    /**
     * 初始化控件
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.guide_layout, this);

        mLeftView = (ImageView) findViewById(R.id.left_img);
        mRightView = (ImageView) findViewById(R.id.right_img);

    }

    /**
     * 根据当前显示区块,设置左右引导View是否可见
     */
    private void setGuideViewVisibility(int currentMatchState) {
        // The controller is looked up under a fixed key on each call and may be null, in which
        // case the forward guide stays hidden.
        IWebViewController webViewController = ServiceRegistry.getInstance().
                getService("BrowserActivity_webview_controller", IWebViewController.class);
        switch (currentMatchState) {
            // The back guide is shown whenever the first direction was rightward, with no check on
            // back history.
            case GESTURE_SHOW_LEFT_BLOCK:
                setViewVisibility(View.VISIBLE,View.GONE);
                break;

            case GESTURE_SHOW_RIGHT_BLOCK:

                if (webViewController != null && webViewController.canGoForward()) {
                    setViewVisibility(View.GONE, View.VISIBLE);
                } else {
                    setViewVisibility(View.GONE, View.GONE);
                }

                break;

            case GESTURE_SHOW_NONE:
                setViewVisibility(View.GONE, View.GONE);
                break;

            default:
                break;
        }

    }

    private int mNavSiteCurrentPageIndex;
    private int mNavSiteMaxPageIndex;

    /**
     * 根据当前显示区块及导航页页码,设置左右引导View是否可见
     */
    private void setNavSiteGuideViewVisibility(int currentMatchState) {
        IWebViewController webViewController = ServiceRegistry.getInstance().
                getService("BrowserActivity_webview_controller", IWebViewController.class);

        switch (currentMatchState) {
            case GESTURE_SHOW_LEFT_BLOCK:
                // On nav-site pages the back guide appears only on the first page and the forward
                // guide only on the last, so swipes between inner pages reveal nothing.
                if(mNavSiteCurrentPageIndex == 0){
                    setViewVisibility(View.VISIBLE,View.GONE);
                }else{
                    setViewVisibility(View.GONE,View.GONE);
                }

                break;

            case GESTURE_SHOW_RIGHT_BLOCK:
                if (webViewController != null && webViewController.canGoForward() && mNavSiteCurrentPageIndex == this.mNavSiteMaxPageIndex) {
                    setViewVisibility(View.GONE, View.VISIBLE);
                } else {
                    setViewVisibility(View.GONE, View.GONE);
                }

                break;

            case GESTURE_SHOW_NONE:
                setViewVisibility(View.GONE, View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * 设置View是否可见
     */
    private void setViewVisibility(int  leftVisible, int  rightVisible) {
        mLeftView.setVisibility(leftVisible);
        mRightView.setVisibility(rightVisible);
    }

    private float calculateScrollDistance(MotionEvent ev) {
        if (ev == null) {
            return 0f;
        }

        // Keeps the previous direction unless the finger has moved more than 10 px from the last
        // recorded point, which filters jitter.
        int currentDraggingGesture = mGestureDirection;

        if (ev.getX() > (mLastMoveEventX + 10)) {
            currentDraggingGesture = GESTURE_DIRECTION_TO_RIGHT;
        }
        if (ev.getX() <= (mLastMoveEventX - 10)) {
            currentDraggingGesture = GESTURE_DIRECTION_TO_LEFT;
        }

        // The block is chosen only while the direction is still INITIAL; a move under 10 px gives
        // NONE, and later reversals never change the block until the next start.
        if (mGestureDirection == GESTURE_DIRECTION_INITIAL) {
            if (currentDraggingGesture == GESTURE_DIRECTION_TO_RIGHT) {
                mShowBlock = GESTURE_SHOW_LEFT_BLOCK;
            } else if (currentDraggingGesture == GESTURE_DIRECTION_TO_LEFT) {
                mShowBlock = GESTURE_SHOW_RIGHT_BLOCK;
            } else {
                mShowBlock = GESTURE_SHOW_NONE;
            }
        }

        mLastMoveEventX = ev.getX();
        mLastMoveEventY = ev.getY();
        mGestureDirection = currentDraggingGesture;

        // Returns total travel from the start point, not the step since the last event.
        return ev.getX() - mStartMotionEventX;
    }

    /**
     * 记录初始化数据
     */
    private void recordInitialStatus(MotionEvent ev) {
        if (ev == null) {
            return;
        }

        // Runs before the new start point is stored, so a rapid second down cancels the running
        // animation first.
        dealAboutUserClickFrequently();

        mStartMotionEventX = ev.getX();
        mStartMotionEventY = ev.getY();

        mLastMoveEventX = mStartMotionEventX;
        mLastMoveEventY = mStartMotionEventY;
        mGestureDirection = GESTURE_DIRECTION_INITIAL;

    }

    /**
     * 根据滑动距离移动View
     */
    private void scroll(float distance) {

        // Within the damped range the view scrolls distance/DRAG_RATE; e.g. with a 240 px guide,
        // -300 px becomes scrollTo(-133). Past 540 px of travel it clamps to a full guide width
        // either way.
        if (Math.abs(distance) <= mGuideViewWidth * DRAG_RATE) {

            // A negative scrollX pulls the left image, placed one width off the left edge in
            // onLayout, into view.
            scrollTo((int) (distance / DRAG_RATE), 0);
            if(distance < 0){
                setShadow(mLeftView,distance);
            }else{
                setShadow(mRightView,distance);
            }
        } else if (distance < 0) {
            scrollTo(-1 * mGuideViewWidth, 0);
        } else {
            scrollTo(mGuideViewWidth, 0);
        }

    }

    private void setShadow(ImageView imageView, float distance) {
    }

    public void cancelAnimation() {
        scroll(-1 * ((float) getScrollX()) * DRAG_RATE);
        setViewVisibility(View.GONE, View.GONE);
        mAnimStatus = AnimStatus.CANCEL_ANIM;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Both images share the left image's width, and each sits exactly one width outside the
        // view so that scrolling by that width shows it fully.
        mGuideViewWidth = mLeftView.getWidth();
        mValidSlideDistance = mGuideViewWidth / 6;

        mLeftView.setTranslationX(-mGuideViewWidth);
        mRightView.setTranslationX(mGuideViewWidth);
    }

    public void resetStatus() {
        mStartMotionEventX = 0.0f;
        mStartMotionEventY = 0.0f;

        mLastMoveEventX = mStartMotionEventX;
        mLastMoveEventY = mStartMotionEventY;

        mAnimStatus = AnimStatus.IDLE_ANIM;

        mShowBlock = GESTURE_SHOW_NONE;
        mGestureDirection = GESTURE_DIRECTION_INITIAL;
    }

    /**
     * 处理用户滑动结束
     */
    private void handlePullEvent(int scrollX) {
        // Fires only when |scrollX| lies within mValidSlideDistance of the guide width; with width
        // 240 that needs |scrollX| above 200, about 450 px of finger travel.
        if (Math.abs(Math.abs(scrollX) - mGuideViewWidth) < mValidSlideDistance) {


            // The visibility check means a pull only navigates if setGuideViewVisibility allowed
            // that image, e.g. forward needs canGoForward.
            if (scrollX < 0 && mLeftView.getVisibility() == View.VISIBLE) {
                if (mOnForwardBackListener != null) {
                    mOnForwardBackListener.onBack();
                }

                TJUtils.logEvent("slipback");
            } else if (scrollX > 0 && mRightView.getVisibility() == View.VISIBLE) {
                if (mOnForwardBackListener != null) {
                    mOnForwardBackListener.onForward();
                }

                TJUtils.logEvent("slipforward");
            }

            mAnimStatus = AnimStatus.END_ANIM;
        } else {
            mAnimStatus = AnimStatus.CANCEL_ANIM;
        }

        // Status always ends as IDLE here, whichever branch ran.
        mAnimStatus = AnimStatus.IDLE_ANIM;
    }


    /**
     * 处理用户频繁向下点击事件
     */
    private void dealAboutUserClickFrequently() {
        long current = System.currentTimeMillis();
        // Two down events less than 500 ms apart cancel the current animation.
        if (current - mLastDownActionTimeStamp < 500) {
            cancelAnimation();
        }
        mLastDownActionTimeStamp = current;
    }


    public void setOnForwardBackListener(OnForwardBackListener listener) {
        mOnForwardBackListener = listener;
    }

    @Override
    public void onWebPageTouchStart(boolean isInTargetRange, MotionEvent event) {
        // Outside the target range the status is left unchanged, but the start point is still
        // recorded when the event is present.
        if (isInTargetRange) {
            mAnimStatus = AnimStatus.START_ANIM;
        }else{
            if (event == null) {
                return;
            }
        }

        recordInitialStatus(event);
    }

    @Override
    public void onWebPageTouchMove(MotionEvent event) {
        if(event == null){
            return;
        }
        LogUtil.d("check_move_page", "status " + mAnimStatus);
        if (mAnimStatus == AnimStatus.START_ANIM) {
            // A start of exactly (0,0) is taken as not yet recorded, as resetStatus leaves it, so
            // the first move becomes the start point.
            if((mStartMotionEventX == 0.0f)&&(mStartMotionEventY==0.0f)){
                recordInitialStatus(event);
                return;
            }
            // Called before the angle check, so the last point and direction are updated even when
            // the gesture is then cancelled.
            float scroll = calculateScrollDistance(event);

            float ax = event.getX() - mStartMotionEventX;
            float ay = event.getY() - mStartMotionEventY;
            // A move more vertical than horizontal by over 10 px, e.g. dx 20 and dy 35, is treated
            // as scrolling and ends the pull.
            if(Math.abs(ay) > Math.abs(ax) + 10)//角度大于阈值,取消动画
            {
                cancelAnimation();
                mAnimStatus = AnimStatus.IDLE_ANIM;
                return;
            }

            setGuideViewVisibility(mShowBlock);
            // Negated so that dragging right gives a negative scroll and reveals the left guide.
            scroll(-scroll);
        }
    }

    @Override
    public void onWebPageTouchOver(MotionEvent event) {
        switch (mAnimStatus) {
            // IDLE falls through to START, so a release in either state still gets judged by
            // handlePullEvent.
            case IDLE_ANIM:

            case START_ANIM:
                handlePullEvent(getScrollX());
                scroll(-1 * ((float) getScrollX()) * DRAG_RATE);
                setViewVisibility(View.GONE, View.GONE);
                break;

            case CANCEL_ANIM:
                cancelAnimation();
                break;

            default:
                break;
        }

        // Clearing the start to (0,0) here is what lets the next move handler record a fresh start
        // if no start callback came.
        resetStatus();
    }

    @Override
    public void onWebPageTouchCancel() {
        if (mAnimStatus == AnimStatus.START_ANIM) {
            cancelAnimation();
        }
        resetStatus();
    }

    @Override
    public void onNavSiteSlideStart(MotionEvent event,int pageIndex,int pageSize) {
        if (event == null) {
            return;
        }

        mNavSiteCurrentPageIndex = pageIndex;
        // With pageSize 1 both indices are 0, so one page counts as both first and last.
        mNavSiteMaxPageIndex = pageSize-1;

        // A nav-site pull starts only on the first or last page; elsewhere the status stays as it
        // was and no start is recorded.
        if(mNavSiteCurrentPageIndex == 0 || mNavSiteCurrentPageIndex == mNavSiteMaxPageIndex) {
            mAnimStatus = AnimStatus.START_ANIM;
            recordInitialStatus(event);
        }

    }

    @Override
    public void onNavSiteSlideMove(MotionEvent event) {
        if(event == null){
            return;
        }
        if (mAnimStatus == AnimStatus.START_ANIM) {
            if((mStartMotionEventX == 0.0f)&&(mStartMotionEventY==0.0f)){
                recordInitialStatus(event);
                return;
            }
            float scroll = calculateScrollDistance(event);
            setNavSiteGuideViewVisibility(mShowBlock);
            scroll(-scroll);
        }
    }

    @Override
    public void onNavSiteSlideOver(MotionEvent event){
        if(mAnimStatus == AnimStatus.START_ANIM){
            int scrollX = getScrollX();
            // The pull is judged only when its direction matches the edge page, leftward scroll on
            // the first page or rightward on the last.
            if((scrollX<0 && mNavSiteCurrentPageIndex == 0) || (scrollX > 0 && mNavSiteCurrentPageIndex == mNavSiteMaxPageIndex)){
                handlePullEvent(scrollX);
            }
            scroll(-1 * ((float) getScrollX()) * DRAG_RATE);
            setViewVisibility(View.GONE, View.GONE);
        }
        resetStatus();
    }

    @Override
    public void onNavSiteSlideCancel(MotionEvent event){
        // Nav-site cancels use the same handling as home-page cancels.
        onHomePageSlideCancel(event);
    }

    @Override
    public void onHomePageSlideStart(MotionEvent event) {
        if (event == null) {
            return;
        }

        recordInitialStatus(event);

        mAnimStatus = AnimStatus.START_ANIM;
    }

    @Override
    public void onHomePageSlideOver(MotionEvent event) {
        // Home-page releases and moves reuse the web-page handlers, including the vertical-angle
        // cancel.
        onWebPageTouchOver(event);
    }

    @Override
    public void onHomePageSlideCancel(MotionEvent event) {
        if (mAnimStatus == AnimStatus.START_ANIM) {
            cancelAnimation();
        }
        resetStatus();
    }



    @Override
    public void onHomePageSlideMove(MotionEvent event) {
        onWebPageTouchMove(event);
    }

}
