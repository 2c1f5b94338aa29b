/*
 * Shows a content view inside a bubble-shaped popup placed next to an anchor view. The Builder
 * collects the options, and the constructor wraps the content in a BubbleRelativeLayout that
 * becomes the popup's content, so the window itself stays transparent and sized to wrap its
 * content. showAtAnchor works as a toggle. When the popup is hidden, it points the bubble's leg
 * back toward the anchor for the configured gravity and places the popup at absolute screen
 * coordinates taken from the anchor's on-screen position. The TOP case is handed to showByGravity
 * and its layout modes. When the popup is already showing, showAtAnchor dismisses it.
 */
package com.veltetor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.compats.CompatBrowser;

public class BubblePopupWindow extends PopupWindow {

    /**
     * Layout modes read by showByGravity, which is only reached when the gravity is Gravity.TOP.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_BELOW = 1;
    public static final int MODE_ABOVE = 2;


    public static final int MODE_ALIGN_START = 3;
    public static final int MODE_ALIGN_END = 4;

    private Context context;
    private View contentView;

    private BubbleRelativeLayout bubble;

    private int bubbleWidth;
    private int bubbleHeight;

    private int popupWidth;
    private int popupHeight;

    private int gravity;

    private boolean outsideTouchable;


    /**
     * Reached from Builder.build. The content view becomes a child of a new bubble, so it must not
     * already have a parent, or addView throws.
     */
    BubblePopupWindow(Context context, boolean outsideTouchable, int gravity, View contentView
            , int bubbleWidth, int bubbleHeight, int popupWidth, int popupHeight) {
        this.context = context;
        this.outsideTouchable = outsideTouchable;
        this.gravity = gravity;
        this.contentView = contentView;
        this.bubbleWidth = bubbleWidth;
        this.bubbleHeight = bubbleHeight;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;

        initPopup();
    }

    /**
     * Needs context and contentView to be set first, which the constructor does before initPopup.
     * The bubble, not the raw content view, becomes the popup content, so getContentView later
     * returns the bubble and measurements cover the whole bubble.
     */
    private void initBubbleLayout() {
        bubble = new BubbleRelativeLayout(context);
        bubble.setGradientColors(bubbleWidth, bubbleHeight);
        bubble.setBackgroundColor(Color.TRANSPARENT);
        bubble.addView(contentView);

        setContentView(bubble);
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the bubble reports its natural size even
     * before the popup has been shown. Each call measures again.
     */
    private int getContentHeight() {
        getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    private void initPopup() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(outsideTouchable);
        // A transparent background keeps the window itself invisible, so only the bubble's own
        // drawing shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initBubbleLayout();
    }

    private int getContentWidth() {
        getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

    //直接在anchor中显示
    public void showAtAnchor(float factor, View anchor, int mode) {
        // LEFT is only a fallback for gravities outside the four handled cases. For those
        // gravities the second switch places nothing, so the popup is never shown.
        BubbleRelativeLayout.BubbleLegOrientation orientation = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
        // Toggle: a call made while the popup is showing dismisses it instead of showing it again.
        if (!isShowing()) {
            // The leg points opposite the gravity, back toward the anchor. For example, a bubble
            // placed to the left of the anchor has its leg on its right side.
            switch (gravity) {
                case Gravity.LEFT:
                    orientation = BubbleRelativeLayout.BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.TOP:
                    orientation = BubbleRelativeLayout.BubbleLegOrientation.BOTTOM;
                    break;
                case Gravity.RIGHT:
                    orientation = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
                    break;
                case Gravity.BOTTOM:
                    orientation = BubbleRelativeLayout.BubbleLegOrientation.TOP;
                    break;
            }
            // Set before showing, so the first frame already draws the leg on the chosen side at
            // the given factor.
            bubble.setLegOrientation(orientation, factor);

            //获取点击view在屏幕的位置
            final int[] location = new int[2];
            // Screen coordinates are needed because showAtLocation with NO_GRAVITY takes absolute
            // positions.
            anchor.getLocationOnScreen(location);


            switch (gravity) {
                case Gravity.LEFT:
                    // The popup's right edge meets the anchor's left edge, and its top sits half
                    // an anchor height above the anchor's top. Example: an anchor at (300, 400)
                    // sized 60x40 with a 200px-wide bubble gives (100, 380).
                    showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getContentWidth(),
                            location[1] - anchor.getHeight() / 2);
                    break;
                case Gravity.TOP:
                    showByGravity(anchor, mode);
                    break;
                case Gravity.RIGHT:
                    // Mirror of the LEFT case: the popup starts at the anchor's right edge, so the
                    // same anchor gives (360, 380).
                    showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(),
                            location[1] - anchor.getHeight() / 2);
                    break;
                case Gravity.BOTTOM:
                    // The popup is left-aligned with the anchor and starts three quarters of the
                    // way down it. Integer math truncates, so a 42px anchor at y 400 gives 42*3/4
                    // = 31 and a top of 431.
                    showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                            location[1] + anchor.getHeight() * 3 / 4);
                    break;
            }

        } else {
            dismiss();
        }
    }

    /**
     * Positions the popup for Gravity.TOP. Each mode measures the content fresh and converts
     * dimension resources to pixels through the application context, not the anchor's context. An
     * unknown mode shows nothing.
     */
    private void showByGravity(View anchor, int mode) {
        if (anchor == null) {
            return;
        }
        //获取点击view在屏幕的位置
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        switch (mode) {
            case MODE_DEFAULT:
                // Places the popup directly above the anchor, with the popup's bottom meeting the
                // anchor's top edge.
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                        location[1] - getContentHeight());
                break;
            case MODE_BELOW:
                // Division binds before addition, so x = anchor x + half the screen width - 80dp.
                // y sits above the anchor's top by the content height, moved down by dimen_12.
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + ScreenUtil.getScreenWidth(
                        CompatBrowser.getApplication())
                        / 2 - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_80dp),
                        location[1] - getContentHeight() + ResourceUtils.getDimensionPixelSize(
                                CompatBrowser.getApplication(), R.dimen.dimen_12));
                break;
            case MODE_ABOVE:
                // Uses the same x as MODE_BELOW, but y is a fixed 300dp from the top of the
                // screen, independent of the anchor.
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + ScreenUtil.getScreenWidth(
                        CompatBrowser.getApplication())
                        / 2 - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_80dp),
                        ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_300dp));
                break;
            case MODE_ALIGN_START:
                // x ignores the anchor: the popup's right edge lands 15dp in from the screen's
                // right edge. Vertically, the popup clears the anchor's top by the content height
                // plus the bubble's bottom margin, less 15dp.
                showAtLocation(anchor, Gravity.NO_GRAVITY, ScreenUtil.getScreenWidth(
                        CompatBrowser.getApplication())
                        - getContentWidth() - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_15dp),
                        location[1] - getContentHeight()
                                - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_home_bubble_margin_bottom)
                                + ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_15dp));
                break;
            case MODE_ALIGN_END:
                // x roughly centers the popup. With a 1080px screen, 400px content and 5dp equal
                // to 10px, (1080 - 400 - 10) / 2 = 335. y uses the same formula as
                // MODE_ALIGN_START.
                showAtLocation(anchor, Gravity.NO_GRAVITY,
                        (ScreenUtil.getScreenWidth(CompatBrowser.getApplication())
                                - getContentWidth()
                                - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_5dp)) / 2,
                        location[1] - getContentHeight()
                                - ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_home_bubble_margin_bottom)
                                + ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.dimen_15dp));
                break;
            default:
                break;
        }

    }

    /**
     * Defaults are Gravity.TOP, no outside touch, and -1 bubble sizes, which are passed unchanged
     * to the bubble's setGradientColors. Context and content view have no defaults and must be set
     * before build.
     */
    public static class Builder {

        private Context context;
        private int gravity = Gravity.TOP;
        private boolean outsideTouchable = false;
        private View contentView;
        private int bubbleWidth = -1;
        private int bubbleHeight = -1;
        private int popupWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int popupHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPopupSize(int width, int height) {
            this.popupWidth = width;
            this.popupHeight = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setBubbleSize(int width, int height) {
            this.bubbleWidth = width;
            this.bubbleHeight = height;
            return this;
        }


        /**
         * Each call creates a new popup. The content view can belong to only one popup at a time,
         * because it becomes that popup's bubble child.
         */
        public BubblePopupWindow build() {
            return new BubblePopupWindow(context, outsideTouchable, gravity, contentView,
                    bubbleWidth, bubbleHeight, popupWidth, popupHeight);
        }
    }
}
