/*
 * Abstract RelativeLayout for a single bottom-bar tab. HomeBottomBarGroup holds its tabs as this
 * type and drives them only through these hooks, and it uses the BottomTabItem from getViewHolder,
 * mainly its jumpType and selected flag, to find and restore tabs.
 */
package com.veltetor.bottomnav.navbargroup;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.veltetor.bottomnav.BottomTabItem;

public abstract class BaseBottomBarItemView extends RelativeLayout {
    public BaseBottomBarItemView(Context context) {
        super(context);
    }

    public BaseBottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomBarItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTabState(int state);

    public abstract BottomTabItem getViewHolder();

    public abstract void setTopIconSelected(boolean selected);

    /**
     * Takes a color resource id, not an ARGB value.
     */
    public abstract void setBottomTvColor(@ColorRes int textColor);

    public abstract void setNightMode(boolean isNight);

    public abstract void setRedPointVisible(int visible);

   public abstract void setMenuHintShow(boolean show);

}
