/*
 * A fixed-size popup that shows a given tip view just below an anchor view, right-aligned with it,
 * on a transparent background.
 */
package com.veltetor.starunion.integralgold;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

public class TipPopupWindow extends PopupWindow {
    TipPopupWindow(Context context, View contentView) {
        super(context);
        setWidth(ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_integral_tip_with));
        setHeight(ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_integral_tip_height));
        setContentView(contentView);

        // Touches outside do not dismiss it, and ColorDrawable(0) gives a fully transparent
        // background.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAtView(View anchor) {
        if (anchor == null) return;

        int[] locInWindow = new int[2];
        anchor.getLocationOnScreen(locInWindow);

        // Shifting left by the tip width minus the anchor width lines up the right edges. Example:
        // an anchor at x 500 with width 100 and a tip width of 300 give x = 500 - 200 = 300, so
        // the tip's right edge is at 600, the same as the anchor's.
        int x = locInWindow[0] - (ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_integral_tip_with) - anchor.getWidth());
        int y = locInWindow[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
