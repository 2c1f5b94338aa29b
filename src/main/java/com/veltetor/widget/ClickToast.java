/*
 * Shows a short message at the bottom of an activity's content area as a view inside the layout,
 * which, unlike a system toast, can take a click listener. The static entry points build an
 * instance and post MSG_SHOW to a handler on the main looper. Handling MSG_SHOW adds the view to
 * the content FrameLayout and schedules MSG_HIDE after DISPLAY_DURATION. MSG_HIDE fades the view
 * out over FADE_DURATION, then removes it and releases the handler. A static isShowing flag, set
 * when MSG_SHOW is handled and cleared on removal, causes new requests to be dropped while a toast
 * is up.
 */
package com.veltetor.widget;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltetor.R;

import java.lang.ref.WeakReference;

/**
 * 可点击的Toast
 */
public class ClickToast {

    /**
     * Visible time before the fade starts; together with the fade, the toast stays on screen for
     * about 2360 + 400 = 2760 ms.
     */
    private static final int FADE_DURATION = 400;
    private static final long DISPLAY_DURATION = 2360L;

    private static final int MSG_HIDE = 0;
    private static final int MSG_SHOW = 1;

    private FrameLayout container;
    private View toastView;
    /**
     * Static, so it is shared by every instance and blocks new toasts from any activity until the
     * current one is removed.
     */
    private static boolean isShowing;
    /**
     * Held weakly; isActivityGone treats a cleared reference as an activity that is gone.
     */
    private WeakReference<Activity> activityRef;
    private ToastHandler handler;
    private FrameLayout.LayoutParams layoutParams;
    private ClickToast(Activity activity, String str, View.OnClickListener onClickListener) {
        // With a null activity or empty text, nothing is set up and handler stays null, which
        // showWithClickListener checks before sending MSG_SHOW.
        if (activity != null && !TextUtils.isEmpty(str)) {
            handler = new ToastHandler(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
            int bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.click_toast_bottom);
            // Inflated without a parent, so layout params from the XML root are not applied;
            // layoutParams below supplies them instead.
            this.toastView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.click_toast_view, null);
            ((TextView) toastView.findViewById(R.id.message)).setText(Html.fromHtml(str));
            if (onClickListener != null) {
                toastView.setOnClickListener(onClickListener);
            }
            container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            layoutParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = bottomMargin;
        }
    }

    private void removeToast() {
        if (null != handler) {
            // Posted rather than run inline, so the removal happens on the main looper after the
            // animation callback has returned.
            handler.post(new Runnable() {
                public void run() {
                    if (ClickToast.this.toastView != null && ClickToast.this.container != null) {
                        ClickToast.this.toastView.setVisibility(View.GONE);
                        ClickToast.this.container.removeView(ClickToast.this.toastView);
                        ClickToast.this.container = null;
                        ClickToast.this.toastView = null;
                        isShowing = false;
                        if (handler != null) {
                            // Drops any messages still queued. Clearing handler afterwards turns
                            // later removeToast calls into no-ops.
                            handler.removeCallbacksAndMessages(null);
                            handler = null;
                        }
                    }
                }
            });
        }
    }

    private void showToast() {
        //再次判断activity 是否已经被销毁
        if(isActivityGone()) {
            return;
        }
        // Both are null once removeToast has run, or if the constructor skipped setup.
        if (container != null && handler != null) {
            container.addView(toastView, layoutParams);
            // The display timer starts only after the view is attached.
            handler.sendEmptyMessageDelayed(MSG_HIDE,DISPLAY_DURATION);
        }
    }

    private boolean isActivityGone(){
        Activity activity;
        if (activityRef == null || (activity = activityRef.get()) == null) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17 onward, so older releases fall back to
        // isFinishing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return activity.isDestroyed() || activity.isFinishing();
        }else {
            return activity.isFinishing();
        }
    }


    private void hideToast() {
        //再次判断activity 是否已经被销毁
        if(isActivityGone()) {
            // With the activity gone, the fade is skipped and the view is removed straight away.
            removeToast();
            return;
        }
        if(toastView == null){
            return;
        }
        // Fades to fully transparent. Removal waits for onAnimationEnd, so the view stays attached
        // while it fades.
        toastView.animate()
                .alpha(0)
                .setDuration(FADE_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeToast();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }


    private class ToastHandler extends Handler {
        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hideToast();
                    break;
                case MSG_SHOW:
                    // The flag is set here, when the message is handled, not when show is called.
                    isShowing = true;
                    showToast();
                    break;
            }
        }
    }

    public static void show(Activity activity, String text) {
        showWithClickListener(activity, text, null);
    }

    /**
     * Requests made while isShowing is true are ignored, not queued. Exceptions thrown during
     * setup, such as from inflation, are caught and printed instead of reaching the caller.
     */
    public static void showWithClickListener(Activity activity, String text, View.OnClickListener listener) {
        try {
            if (!isShowing && activity != null) {
                ClickToast toast = new ClickToast(activity, text, listener);
                if (toast.handler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_SHOW;
                    toast.handler.sendMessage(msg);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
