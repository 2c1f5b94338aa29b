/*
 * A floating reward badge that shows a reading countdown ring, a coin reveal and text tips, and
 * that the user can drag and release so that it snaps to a screen side. The type passed in (2 for
 * video, otherwise reading) picks the layout, sizes, paddings, backgrounds and saved-position
 * keys. Touches go from onTouchEvent into handleMove while dragging and into snapToEdge on
 * release; snapToEdge animates the view and any shown tip and then stores the final position.
 * slidePacketOut starts a chain in which the packet slides down, the coin grows in, a flash plays
 * for two seconds, the coin shrinks and the packet slides back. The goldAnimating and goldHiding
 * flags keep each step from starting twice, and tips are added to the parent beside this view and
 * removed after a delay.
 */
package com.veltetor.news.readrewardview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.base.util.ScreenUtil;
import com.cunoraz.gifview.library.GifView;

import java.lang.ref.WeakReference;

/**
 * 自定义红包样式 View
 *
 * 可拖拽，吸附，点击开箱
 */

public class ReadRewardView extends RelativeLayout {
    /**
     * Used by removeTipsDelayed and counted from the showTips call, not from when the tip appears.
     */
    private static final long TIPS_HIDE_DELAY = 5000;
    private static final long FRAME_DELAY = 10;
    private View rootView;

    // 红包留白视图
    private ImageView packetView;

    private LinearLayout goldLayout;
    private TextView goldCountView;
    private GifView gifView;
    private ImageView goldIconView;

    private RingProgressView progressView;
    private CirCleView packetCircleView;

    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * releases after a drag notify nobody.
     */
    private WeakReference<ReadBonusManager.OnTouchListener> moveListener;
    /**
     * Screen metrics are read once in initViews; snapToEdge uses screenWidth for the side choice
     * and bottomOffset for the top clamp.
     */
    private float screenWidth;
    private float topOffset;
    private float bottomOffset;
    /**
     * Touch-down point in the view's own coordinates; because the view moves under the finger,
     * later event positions stay measured against this point.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Becomes true once a move passes 10 px on either axis and stays true for the rest of the
     * gesture; on release it decides between snapping and clicking.
     */
    private boolean dragged;

    /**
     * Cached in onMeasure for use by snapToEdge.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * True from showTips until the removal timer fires; together with VISIBLE it gates tip
     * repositioning.
     */
    private boolean tipsVisible;
    private TextView tipsView;

    /**
     * goldAnimating is true while the coin grows in and goldHiding while the packet slides back;
     * the per-frame update listeners check them so that showGold and slidePacketIn each start once
     * per animation.
     */
    private boolean goldAnimating;
    private boolean goldHiding;

    /**
     * 2 means video and any other value takes the reading branches; initViews reads it, so it must
     * be set before that call.
     */
    private int type;
    /**
     * Main-thread handler that runs the delayed flash-end and tip-removal tasks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 1 表示图文阅读
     * 2 表示视频阅读
     *
     * @param context
     * @param type
     */
    public ReadRewardView(Context context, int type) {
        super(context);
        // Assigned before initViews because the layout and the tip styling depend on it.
        this.type = type;
        initViews(context);
    }

    /**
     * 图文视频：隐藏闪光和金币
     */
    private void hideGold() {
        // Runs two seconds after the flash starts: the flash is hidden, and the coin fades and
        // shrinks to 0.2 scale over 300 ms.
        if (gifView == null) {
            return;
        }
        gifView.setVisibility(GONE);

        //隐藏金币
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(goldLayout, "alpha", 1, 0);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(goldLayout, "scaleY", 1, 0.8f, 0.2f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(goldLayout, "scaleX", 1, 0.8f, 0.2f);
        oa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fires on every frame; after the first 100 ms it starts slidePacketIn, and
                // goldHiding, which that call sets, keeps later frames from starting it again.
                // slidePacketIn also sets goldLayout GONE, so the rest of the fade is not seen.
                if (animation.getCurrentPlayTime() - 100 > 0) {

                    if (!goldHiding) {
                        slidePacketIn();
                    }

                }
            }
        });

        AnimatorSet as = new AnimatorSet();
        as.play(oa1).with(oa2).with(oa3);
        as.setDuration(300);
        as.start();
    }

    public ImageView getPacketView() {
        return packetView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            // CANCEL is handled like UP, so an interrupted drag still snaps.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    snapToEdge();

                    if (moveListener != null && moveListener.get() != null) {
                        // Called right after the snap animation starts, not when it ends.
                        moveListener.get().onMove();
                    }

                } else {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    public void setCoinImage(int resId) {
        if (goldIconView != null) {
            goldIconView.setImageResource(resId);
        }
    }

    /**
     * A null listener behaves like no listener, because onTouchEvent checks the referent.
     */
    public void setOnMoveLisenter(ReadBonusManager.OnTouchListener listener) {
        this.moveListener = new WeakReference<ReadBonusManager.OnTouchListener>(listener);
    }

    /**
     * Used when the tip sits to the right of the view, paired with setTipsBackground(true); dp
     * values are converted on each call.
     */
    private void applyLeftTipsPadding() {
        if (type == 1) {
            tipsView.setPadding(DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 14), DensityUtil.dp2px(getContext(), 14), DensityUtil.dp2px(getContext(), 14));
        } else {
            tipsView.setPadding(DensityUtil.dp2px(getContext(), 16), DensityUtil.dp2px(getContext(), 11), DensityUtil.dp2px(getContext(), 12), DensityUtil.dp2px(getContext(), 11));
        }

    }

    /**
     * Used when the tip sits to the left of the view; createTipsView also sets it as the initial
     * padding.
     */
    private void applyRightTipsPadding() {
        if (type == 1) {
            tipsView.setPadding(DensityUtil.dp2px(getContext(), 14), DensityUtil.dp2px(getContext(), 14), DensityUtil.dp2px(getContext(), 20), DensityUtil.dp2px(getContext(), 14));
        } else {
            tipsView.setPadding(DensityUtil.dp2px(getContext(), 14), DensityUtil.dp2px(getContext(), 12), DensityUtil.dp2px(getContext(), 17), DensityUtil.dp2px(getContext(), 12));
        }

    }

    private void showGif() {
        // Picks the flash GIF by type, shows it at 70% opacity and schedules hideGold two seconds
        // later.
        if (gifView != null && handler != null) {
            if (type == 2) {
                gifView.setGifResource(R.drawable.video_flash);
            } else {
                gifView.setGifResource(R.drawable.high_flash);
            }

            gifView.setVisibility(View.VISIBLE);
            gifView.setAlpha(0.7f);

            //2s后隐藏闪光和金币
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideGold();
                }
            }, 2000);
        }
    }

    /**
     * 图文视频：显示金币
     */
    private void showGold() throws Exception {
        // Set before the null check, so if goldLayout is null the flag stays true and
        // slidePacketOut never calls this again.
        goldAnimating = true;
        //动画之前是透明度为0.0
        if (goldLayout == null) {
            return;
        }
        goldLayout.setVisibility(View.VISIBLE);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(goldLayout, "alpha", 0, 1);


        ObjectAnimator oa2 = ObjectAnimator.ofFloat(goldLayout, "scaleY", 0.2f, 1);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(goldLayout, "scaleX", 0.2f, 1);
        // Only the scaleY animator carries the listener; all three share the 300 ms duration, so
        // its end marks the end of the reveal and hands off to the flash.
        oa2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //开始动画
                goldAnimating = false;
                showGif();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet as = new AnimatorSet();
        as.play(oa1).with(oa2).with(oa3);
        as.setDuration(300);
        as.start();
    }

    /**
     * 图文视频：隐藏金币，滑入红包
     */
    private void slidePacketIn() {
        if (goldLayout == null) {
            return;
        }
        // Set before the animation so the hideGold frames that follow skip this call; it is
        // cleared when the packet is back at translationY 0.
        goldHiding = true;
        goldLayout.setVisibility(View.GONE);
        //红色留白滑入动画
        ObjectAnimator oa = ObjectAnimator.ofFloat(packetView, "translationY", 150, 0);
        oa.setDuration(300);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                goldHiding = false;

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        oa.start();
    }

    private void initViews(Context context) {
        //加载布局
        if (type == 2) {
            // Inflating with this as root attaches the layout and returns this view, so the
            // lookups below search its children. progressView and packetCircleView are used
            // without null checks, so both layouts need those ids.
            rootView = LayoutInflater.from(context).inflate(R.layout.video_progress_view, this);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.custom_progress_view, this);
        }

        //获取视图对象
        packetView = (ImageView) rootView.findViewById(R.id.img_red_pack);
        goldLayout = (LinearLayout) rootView.findViewById(R.id.layout_gold);
        goldCountView = (TextView) rootView.findViewById(R.id.tv_gold_count);
        gifView = (GifView) rootView.findViewById(R.id.gif_view);
        goldIconView = (ImageView) rootView.findViewById(R.id.img_gold_icon);
        progressView = (RingProgressView) rootView.findViewById(R.id.progress_view);
        packetCircleView = (CirCleView) rootView.findViewById(R.id.layout_packet);

        // Passes type on so the ring's radius and stroke match the layout.
        progressView.setType(type);
        packetCircleView.setType(type);

        screenWidth = ScreenUtil.getScreenWidth(getContext());
        topOffset = ScreenUtil.getTopOffset(getContext());
        bottomOffset = ScreenUtil.getBottomOffset(getContext());
        // Built here, but only showTips attaches it to the parent.
        createTipsView(context);

    }

    /**
     * 延迟tips隐藏时间
     */
    private void removeTipsDelayed() {

        // When the timer fires, it detaches the tip from whatever parent holds it and clears
        // tipsVisible; timers are not cancelled, so an earlier one can remove a tip shown by a
        // later showTips call.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tipsView != null) {
                        if (tipsView.getParent() != null) {
                            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
                        }
                        tipsVisible = false;
                    }
                }
            }, TIPS_HIDE_DELAY);
        }
    }

    /**
     * 移动到上下左右对边
     */
    private void snapToEdge() {
        // The view's horizontal centre picks the side. Example: screenWidth 1080, viewWidth 200
        // and x 500 give centreX 600 > 540, so the view goes right to x 880 for reading (1080 -
        // 200), or 10 dp further in for video.
        int centerX = (int) (getX() + viewWidth / 2);
        float y = -1;
        float x = -1;
        float tipsX = -1;
        ViewGroup parent = (ViewGroup) getParent();
        //创建动画
        AnimatorSet set = new AnimatorSet();

        if (centerX > screenWidth / 2) {
            if (type == 1) {
                x = screenWidth - viewWidth;
            } else {
                x = screenWidth - viewWidth - DensityUtil.dp2px(getContext(), 10);
            }
            // On this side the tip ends at the view's left edge.
            tipsX = x - tipsView.getWidth();
            // If the bottom would come within 48 dp of the parent's bottom, the view is lifted to
            // 48 dp plus 20 px above it. If its top is within one view height of the parent's top,
            // it moves to viewHeight - 20 - bottomOffset. Otherwise y is kept.
            if (getY() + viewHeight > parent.getMeasuredHeight() - DensityUtil.dp2px(getContext(), 48)) {
                y = parent.getMeasuredHeight() - DensityUtil.dp2px(getContext(), 48) - viewHeight - 20;
            } else if (getY() < viewHeight) {
                y = viewHeight - 20 - bottomOffset;
            } else {
                y = getY();
            }
        } else {
            if (type == 1) {
                x = 0;
            } else {
                x = DensityUtil.dp2px(getContext(), 10);
            }
            //设置坐标
            tipsX = x + viewWidth;
            if (getY() + viewHeight > parent.getMeasuredHeight() - DensityUtil.dp2px(getContext(), 48)) {
                y = parent.getMeasuredHeight() - DensityUtil.dp2px(getContext(), 48) - viewHeight - 20;
            } else if (getY() < viewHeight) {
                y = viewHeight - 20 - bottomOffset;
            } else {
                y = getY();
            }
        }

        //执行动画
        ObjectAnimator animx = ObjectAnimator.ofFloat(this, "x", getX(), x);
        // Only an end value is given, so y animates from its current value.
        ObjectAnimator animy = ObjectAnimator.ofFloat(this, "y", y);

        // The tip follows only while it is shown, and its y keeps it vertically centred on the
        // view's target y.
        if (tipsView.getVisibility() == View.VISIBLE && tipsVisible) {
            ObjectAnimator animTipsY = ObjectAnimator.ofFloat(tipsView, "y", y + (viewHeight - tipsView.getHeight()) / 2);
            ObjectAnimator animTipX = ObjectAnimator.ofFloat(tipsView, "x", tipsView.getX(), tipsX);
            set.play(animTipsY).with(animTipX);
        }
        // Both play calls go into one set, so the tip and view animations run together with the
        // set's 300 ms duration and decelerate interpolator.
        set.play(animy).with(animx);
        set.setDuration(300);
        final float finalX = x;
        final float finalY = y;
        // The saved position is the clamped target, not where the finger let go.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                //记录位置
                savePosition(finalX, finalY);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.setInterpolator(new DecelerateInterpolator());
        set.start();


        // Cleared here; the next DOWN sets it again before any move reads it.
        touchDownX = 0f;
        touchDownY = 0f;
    }

    private void createTipsView(Context context) {
        // Multi-line text view with a fixed width per type, so longer text wraps and only three
        // lines show.
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.LEFT);
        tipsView.setSingleLine(false);
        tipsView.setMaxLines(3); //最多显示3行
        tipsView.setTextColor(context.getResources().getColor(R.color.tips_color));
        if (type == 2) {
            tipsView.setLineSpacing(DensityUtil.dp2px(context, 3), 1.0f);
            tipsView.setWidth(DensityUtil.dp2px(context, 163));
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_12dp));
            tipsView.setIncludeFontPadding(false);
        } else {
            tipsView.setLineSpacing(DensityUtil.dp2px(context, 4), 1.0f);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_16dp));
            tipsView.setWidth(DensityUtil.dp2px(context, 196)); //最大显示196宽度
        }

        // Starts with the right-side background and padding; showTips and updateTipsPosition
        // switch them by side.
        setTipsBackground(false);
        tipsView.setTypeface(Typeface.DEFAULT_BOLD);
        applyRightTipsPadding();
    }

    /**
     * Layout-inflation constructor; type stays 0, so checks against 2 take the reading branch and
     * checks against 1 take the video branch, such as the 10 dp edge margin and the video tip
     * paddings.
     */
    public ReadRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 图文视频：设置阅读当前时长
     *
     * @param time
     */
    public void setCurrentProgress(long time) {
        if (progressView != null) {
            // The ring clamps the value to 0..max and redraws.
            progressView.setCurrentProgress(time);
        }
    }

    /**
     * 图文视频：设置阅读最大时长
     *
     * @param time
     */
    public void setMaxProgress(long time) {
        if (progressView != null) {
            // The ring stores this without redrawing or re-clamping the current value, so call
            // this before setCurrentProgress.
            progressView.setMaxProgress(time);
        }
    }

    /**
     * 图文视频：设置本次金币数
     *
     * @param count
     */
    public void setGoldCount(int count) {
        if (goldCountView == null) {
            return;
        }
        // For example, 30 shows as +30.
        goldCountView.setText("+" + count);
    }

    /**
     * 图文视频：设置开红包样式
     */
    public void setPacketImage(int resId) {
        // Shows the packet image and hides the coin, returning the badge to its unopened look.
        if (packetView != null) {
            packetView.setImageResource(resId);
            packetView.setVisibility(View.VISIBLE);
        }
        goldLayout.setVisibility(View.GONE);
    }

    private void savePosition(float x, float y) {
        Context context = getContext();
        if (context != null) {
            // Stored in the app's default preferences under keys chosen by type, so reading and
            // video badges keep separate positions; each key is written by its own apply.
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context.getApplicationContext());
            if (type == 1) {
                preferences.edit().putFloat("key_read_reward_view_position_x", x).apply();
                preferences.edit().putFloat("key_read_reward_view_position_y", y).apply();
            } else {
                preferences.edit().putFloat("key_video_reward_view_position_x", x).apply();
                preferences.edit().putFloat("key_video_reward_view_position_y", y).apply();
            }

        }
    }

    /**
     * 图文视频：隐藏红色留白
     */
    public void slidePacketOut() {
        // Public start of the open sequence: the packet slides 150 px down over 300 ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(packetView, "translationY", 0, 150);
        oa.setDuration(300);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // After 250 ms, near the end of the slide, it starts showGold; goldAnimating,
                // which showGold sets, keeps the remaining frames from calling it again.
                if (animation.getCurrentPlayTime() - 250 > 0) {
                   
                    if (!goldAnimating) {
                        try {
                            showGold();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        oa.start();
    }

    private void handleMove(MotionEvent event) {
        //如果没有拖拽
        if (Math.abs(event.getX() - touchDownX) >= 10
                || Math.abs(event.getY() - touchDownY) >= 10 || dragged) {
            dragged = true;
        } else {
            dragged = false;
            return;
        }

        //设置位置
        int dx = (int) (event.getX() - touchDownX);
        int dy = (int) (event.getY() - touchDownY);
        setX(getX() + dx);
        setY(getY() + dy);

        // Keeps a shown tip beside the view while it is dragged.
        updateTipsPosition();
        invalidate();
    }

    /**
     * Recomputes the tip's side and position from the view's current place, using the same side
     * rule as showTips and reading the screen width fresh.
     */
    public void updateTipsPosition() {
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE && tipsVisible) {
            int screenWidth = ScreenUtil.getScreenWidth(getContext());
            float translationX;
            //左右两方的文字显示策略
            if (getX() + getWidth() / 2 > screenWidth / 2) {
                setTipsBackground(false);
                applyRightTipsPadding();
                translationX = getX() - tipsView.getMeasuredWidth();
            } else {
                applyLeftTipsPadding();
                translationX = getX() + getMeasuredWidth();
                setTipsBackground(true);
            }
            tipsView.setX(translationX);
            // Centres the tip vertically using laid-out heights (bottom minus top).
            tipsView.setY(getY() + (getBottom() - getTop() - (tipsView.getBottom() - tipsView.getTop())) / 2);
        }
    }

    /**
     * true selects the background for a tip to the right of the view; each type has its own pair
     * of drawables.
     */
    private void setTipsBackground(boolean left) {
        if (type == 2) {
            tipsView.setBackgroundResource(left ? R.drawable.video_bg_tips_left : R.drawable.video_bg_right);
        } else {
            tipsView.setBackgroundResource(left ? R.drawable.bg_tips_left : R.drawable.bg_tips_right);
        }
    }

    private void recordTouchDown(float x, float y) {
        touchDownX = x;
        touchDownY = y;
        // Each gesture starts undragged, so a tap without movement ends in performClick.
        dragged = false;
    }

    /**
     * 展示文字提示框
     *
     * @param tips
     */
    public void showTips(final String tips) {
        // Empty or null text is ignored, and no removal timer is scheduled for it.
        if (TextUtils.isEmpty(tips) || tipsView == null) {
            return;
        }

        // Posted to run later on the main thread; if the view has no parent by then the tip is not
        // shown, but the removal timer below still runs.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) ReadRewardView.this.getParent();
                if (parent == null) {
                    return;
                }
                if (tipsView.getParent() != null) {
                    ((ViewGroup) tipsView.getParent()).removeView(tipsView);
                }
                tipsVisible = true;
                // The tip becomes a sibling in the parent, so its x and y share this view's
                // coordinate space.
                parent.addView(tipsView);
                tipsView.setText(tips);
                tipsView.setVisibility(View.VISIBLE);
                // Measured with unspecified specs (0) so that the widths and heights below are
                // known before the next layout pass.
                tipsView.measure(0, 0);
                measure(0, 0);
                //左右两方的文字显示策略
                float translationX, translationY;
                // Same side rule as snapToEdge: the tip goes left of the view when the view's
                // centre is right of the screen centre.
                if (getX() + getMeasuredWidth() / 2 - ScreenUtil.getScreenWidth(getContext()) / 2 > 0) {
                    setTipsBackground(false);
                    translationX = getX() - tipsView.getMeasuredWidth();
                    applyRightTipsPadding();
                } else {
                    translationX = getX() + getMeasuredWidth();
                    setTipsBackground(true);
                    applyLeftTipsPadding();
                }
                //上下居中
                translationY = getY() + (getMeasuredHeight() - tipsView.getMeasuredHeight()) / 2;
                tipsView.setX(translationX);
                tipsView.setY(translationY);
            }
        });
        // Scheduled immediately, not when the posted code runs, so the delay counts from this
        // call.
        removeTipsDelayed();
    }

}
