// Stand-in for the GuideView library (com.blog.www.guideview.Guide, obfuscated method names as the
// browser calls them), not on Maven Central. Shows a mask over the activity's window with the
// components placed around the target view; a tap on the mask is reported and, when auto-dismiss
// is on, closes the guide.
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Guide {

    public interface OnMaskClickCallback {
        void onMaskClick();
    }

    private final GuideBuilder builder;
    private MaskView maskView;
    private GuideBuilder.OnVisibilityChangedListener visibilityListener;
    private OnMaskClickCallback maskClickCallback;
    private boolean autoDismiss;
    private boolean checkLocationInWindow = true;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Whether the target position is taken within the window (true) or on the screen (false). */
    public void O00000Oo(boolean checkLocationInWindow) {
        this.checkLocationInWindow = checkLocationInWindow;
    }

    /** Whether a tap on the mask closes the guide. */
    public void O000000o(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void O000000o(OnMaskClickCallback callback) {
        this.maskClickCallback = callback;
    }

    public void O000000o(GuideBuilder.OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    /** Shows the guide over the activity's window. */
    public void O000000o(Activity activity) {
        if (activity == null || maskView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        maskView.setFullingAlpha(builder.alpha);
        maskView.setOverlayTarget(builder.overlayTarget);
        maskView.setTargetRect(targetRect(content));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            if (view == null) {
                continue;
            }
            MaskView.LayoutParams lp = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.targetAnchor = component.getAnchor();
            lp.targetParentPosition = component.getFitPosition();
            lp.offsetX = component.getXOffset();
            lp.offsetY = component.getYOffset();
            maskView.addView(view, lp);
        }
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (maskClickCallback != null) {
                        maskClickCallback.onMaskClick();
                    }
                    if (autoDismiss) {
                        O000000o();
                    }
                }
                return !builder.outsideTouchable;
            }
        });
        content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (visibilityListener != null) {
            visibilityListener.onShown();
        }
    }

    /** Closes the guide. */
    public void O000000o() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (visibilityListener != null) {
            visibilityListener.onDismiss();
        }
    }

    private Rect targetRect(View content) {
        Rect rect = new Rect();
        View target = builder.targetView;
        if (target == null) {
            return rect;
        }
        int[] loc = new int[2];
        int[] contentLoc = new int[2];
        if (checkLocationInWindow) {
            target.getLocationInWindow(loc);
            content.getLocationInWindow(contentLoc);
        } else {
            target.getLocationOnScreen(loc);
            content.getLocationOnScreen(contentLoc);
        }
        rect.left = loc[0] - contentLoc[0];
        rect.top = loc[1] - contentLoc[1];
        rect.right = rect.left + target.getWidth();
        rect.bottom = rect.top + target.getHeight();
        return rect;
    }
}
