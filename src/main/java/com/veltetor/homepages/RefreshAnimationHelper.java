/*
 * Plays one rotation animation on refresh icons; the Animation is loaded once from a resource and
 * kept in a static field, so every view shares that single object and its state.
 */
package com.veltetor.homepages;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.veltetor.R;

public class RefreshAnimationHelper {
    private static Animation refreshAnimation;

    public static void startRefreshAnimation(Context context, ImageView refreshView) {
        if (context == null || refreshView == null) return;
        if (refreshAnimation == null)
            refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.news_refresh_rotate_anim);
        // A running animation is cancelled and then reset so each start begins from the first
        // frame.
        if (!refreshAnimation.hasEnded())
            refreshAnimation.cancel();
        refreshAnimation.reset();
        refreshAnimation.setRepeatCount(0);
        refreshView.startAnimation(refreshAnimation);
    }

    public static void stopRepeat(ImageView refreshView) {
        // A repeat count of 0 lets the current turn finish, while cancelRefreshAnimation stops it
        // at once.
        if (refreshAnimation != null && !refreshAnimation.hasEnded() && refreshView != null)
            refreshAnimation.setRepeatCount(0);
    }

    public static void cancelRefreshAnimation(ImageView refreshView) {
        if (refreshAnimation != null && !refreshAnimation.hasEnded() && refreshView != null)
            refreshAnimation.cancel();
    }

}
