/*
 * Owns one ReadRewardView of the read or video type and places it as a floating view in a
 * container. Setters forward to the view after a null check. attachToContainer restores the
 * position saved under type-specific default SharedPreferences keys, or computes a default from
 * the measured view and screen size. detachFromContainer removes the view. The attached flag
 * tracks both calls. Clicks reach the listener through a weak reference, while the move listener
 * is handed to the view directly.
 */
package com.veltetor.news.readrewardview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltetor.base.util.ScreenUtil;

import java.lang.ref.WeakReference;

public class ReadBonusManager {

    /**
     * 阅读悬浮框
     */
    public static final int TYPE_READ = 1;
    /**
     * 视频任务悬浮框
     */
    public static final int TYPE_VIDEO = 2;

    private ReadRewardView rewardView;
    private boolean attached;
    private int rewardType;
    /**
     * Weak, so the manager does not keep the listener alive; once it is collected, clicks are
     * ignored.
     */
    private WeakReference<OnTouchListener>listenerRef;


    /**
     * The same listener becomes both the weak click target and the view's move listener;
     * setListener later replaces only the click target.
     */
    public ReadBonusManager(Context context , int type , OnTouchListener listener){
        this.rewardType = type;
        this.rewardView = new ReadRewardView(context ,type);
        listenerRef = new WeakReference<>(listener);
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listenerRef != null && listenerRef.get() != null ){
                    listenerRef.get().onClick();
                }
            }
        });
        rewardView.setOnMoveLisenter(listener);
    }

    public void setCoinImage(int image){
        if (rewardView != null) {
            rewardView.setCoinImage(image);
        }
    }

    public void setRewardCount( int count) {
        if (rewardView != null) {
            rewardView.setPacketImage(count);
        }
    }

    public void setRewardValue(long value) {
        if (rewardView != null) {
            rewardView.setCurrentProgress(value);
        }
    }


    public void setRewardText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (rewardView != null) {
                rewardView.showTips(text);
            }
        }
    }

    public void setDuration(long duration) {
        if (rewardView != null) {
            rewardView.setMaxProgress(duration);
        }
    }

    /**
     * Passes the value to setGoldCount, then runs the same slide-out as refresh.
     */
    public void updateCoinImage(int image) {
        if (rewardView != null) {
            rewardView.setGoldCount(image);
            rewardView.slidePacketOut();
        }
    }

    public void refresh() {
        if (rewardView != null){
            rewardView.slidePacketOut();
        }
    }

    /**
     * A saved position is used only when both x and y are above 0. For example, a saved x of 0
     * with a y of 500 falls back to the default placement.
     */
    public void attachToContainer(Context context , ViewGroup rewardContainer){
        if (context == null || rewardContainer == null || rewardView == null ){
            return;
        }
        float x = 0;
        float y = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (sp != null) {
            if (rewardType == TYPE_READ) {
                x = sp.getFloat(RewardPrefKeys.KEY_READ_REWARD_POSITION_X, 0f);
                y = sp.getFloat(RewardPrefKeys.KEY_READ_REWARD_POSITION_Y, 0f);
            } else {
                x = sp.getFloat(RewardPrefKeys.KEY_VIDEO_REWARD_POSITION_X, 0f);
                y = sp.getFloat(RewardPrefKeys.KEY_VIDEO_REWARD_POSITION_Y, 0f);
            }
        }
        if (x > 0 && y > 0){
            attached = true;
            rewardView.setX(x);
            rewardView.setY(y);
            rewardContainer.addView(rewardView);
        }else {
            Resources resources = context.getResources();
            if (resources != null) {
                attached = true;
                // UNSPECIFIED measuring gives the view's natural size before layout, so it can be
                // subtracted from the screen edges.
                int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                rewardView.measure(specWidth, specHeight);
                int realHeight = rewardView.getMeasuredHeight();
                int realWidth = rewardView.getMeasuredWidth();
                if (rewardType == TYPE_READ) {
                    // The read view sits flush with the right edge, with its bottom 100dp above
                    // the screen bottom. For example, on a 1080x1920 screen with a 150x150 view
                    // and 100dp = 300px, x = 930 and y = 1470.
                    x = ScreenUtil.getScreenWidth(context) - realWidth;
                    y = ScreenUtil.getScreenHeight(context) - rewardView.getResources().getDimensionPixelSize(R.dimen.dimen_100dp) - realHeight;
                } else if (rewardType == TYPE_VIDEO) {
                    // The video view sits 10dp in from the right, with its bottom 38dp above the
                    // vertical midpoint. Any other type keeps x and y at 0.
                    x = ScreenUtil.getScreenWidth(context) - realWidth - rewardView.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
                    y = ScreenUtil.getScreenHeight(context) / 2 - rewardView.getResources().getDimensionPixelSize(R.dimen.dimen_38dp) - realHeight;
                }
                rewardView.setY(y);
                rewardView.setX(x);
                rewardContainer.addView(rewardView);
            }
        }
    }

    public void detachFromContainer(ViewGroup rewardContainer) {
        // With a null container, nothing is removed and attached keeps its value.
        if (rewardContainer != null) {
            rewardContainer.removeView(rewardView);
            attached = false;
        }
    }

    public boolean isAttached() {
        return attached;
    }


    public ImageView getPacketImageView() {
        return rewardView != null ? rewardView.getPacketView() : null;
    }

    public void setListener(OnTouchListener listener) {
        listenerRef = new WeakReference<>(listener);
    }


    public interface OnTouchListener{
        void onMove();
        void onClick();
    }

}
