/*
 * One-pixel-high, full-width divider view whose color follows night mode through setNightMode.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilin.NightModeable;
import com.syrilin.R;

/**
 * 导航专用细分割线 自动处理 夜间模式
 *
 */
public class NavHorizontaLine extends View implements NightModeable {

    /**
     * Each instance gets its own params, so every divider can carry its own margins; the height is
     * fixed at 1 pixel.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 1);

    public NavHorizontaLine(Context context) {
        // Delegates with a zero margin on both sides.
        this(context, 0);
    }

    public NavHorizontaLine(Context context, int layoutMargin) {
        super(context);

        layoutParams.leftMargin = layoutMargin;
        layoutParams.rightMargin = layoutMargin;
        setLayoutParams(layoutParams);
    }

    @Override
    public void setNightMode(Boolean isNight) {
        // Only the background color changes; size and margins stay as built.
        setBackgroundColor(getResources().getColor(isNight ? R.color.website_base_line_night : R.color.website_base_line));
    }

}
