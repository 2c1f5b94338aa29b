package com.veltetor.bottomnav.navbargroup;

import android.content.Context;
import android.widget.LinearLayout;

import com.veltetor.base.widget.RippleView;

/**
 * A set of bottom bar items (home tabs or web navigation) that can be put into the bar.
 */
public interface INavBarGroup {
    /** Builds the items; returns whether the group has items to show. */
    boolean init(Context context, LinearLayout.LayoutParams params);

    boolean isActive();

    void setNightMode(boolean isNightMode);

    /** Replaces the bar's items with this group's items. */
    void showBarGroup(RippleView rippleView);
}
