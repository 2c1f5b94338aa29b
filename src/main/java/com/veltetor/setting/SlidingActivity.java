/*
 * Turns an activity into a page that closes when swiped to the right. Before the base class builds
 * its content, the window's top view is wrapped in a sliding pane layout behind an empty first
 * pane. The layout's open callback then finishes the activity. Subclasses may lock the gesture
 * with setCanSliding and switch the status bar text colour from the night flag.
 */
package com.veltetor.setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.base.BaseActivity;
import com.veltetor.widget.CustomSlidingPaneLayout;

import java.lang.reflect.Field;

/**
 * 设置等二级页面的基类：页面可向右滑动关闭。
 * The window's content is moved into a {@link CustomSlidingPaneLayout} whose first child is an
 * empty transparent pane; sliding the page fully to the right opens that pane and finishes the
 * activity. The window should be translucent so the page below shows while sliding. The night
 * mode flag (mIsModeNight), the mask and the status bar tint come from {@link BaseActivity}.
 */
public class SlidingActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {

    /**
     * Created in initSlideBackClose before super.onCreate, so it is set for the rest of the
     * activity's life; setCanSliding still checks for null in case it is called earlier.
     */
    private CustomSlidingPaneLayout slidingPaneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate: the decor child is reparented here, so content set
        // afterwards goes into the moved child that now sits inside the sliding layout.
        initSlideBackClose();
        super.onCreate(savedInstanceState);
    }

    private void initSlideBackClose() {
        slidingPaneLayout = new CustomSlidingPaneLayout(this);
        // The pane that stays visible on the right while open defaults to 32dp; 0 lets the page
        // slide out completely.
        try {
            // Looked up on SlidingPaneLayout itself because getDeclaredField does not search
            // superclasses of CustomSlidingPaneLayout; if the lookup fails the exception is
            // printed and the default overhang stays.
            Field overhangSize = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhangSize.setAccessible(true);
            overhangSize.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade colour keeps the sliding page from being tinted as it moves.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);

        View leftView = new View(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 makes the empty view the pane revealed under the page; being transparent, it
        // lets the window below show through when the window is translucent.
        slidingPaneLayout.addView(leftView, 0);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        View decorChild = decorView.getChildAt(0);
        // The moved page gets an opaque white background so that, over the transparent pane, it
        // does not show what lies under it while sliding.
        decorChild.setBackgroundColor(Color.WHITE);
        decorView.removeView(decorChild);
        decorView.addView(slidingPaneLayout);
        // Index 1 makes the original window content the sliding pane; it is removed from the decor
        // view first because a view can have only one parent.
        slidingPaneLayout.addView(decorChild, 1);
    }

    /**
     * 设置页面是否可以滑动关闭
     */
    public void setCanSliding(boolean canSliding) {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setCanSliding(canSliding);
        }
    }

    /**
     * 状态栏文字颜色：日间为深色文字，夜间为浅色文字（Android 6.0 及以上）。
     */
    protected void updateStatusBarFontColor() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions keep their
        // status bar unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = getWindow().getDecorView();
        // Reads the current flags and changes only the light-status-bar bit, so other system UI
        // flags set elsewhere are kept.
        int flags = decorView.getSystemUiVisibility();
        if (mIsModeNight) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // The panel opens only once the page has been dragged fully to the right.
        finish();
        // The page has already slid out, so no closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
