/*
 * Attaches the three views of a bottom-bar item to BottomNavBarItemView's fields and detaches them
 * again: the constructor fills the fields from source, and unbind sets them to null so the views
 * can be released.
 */
package com.veltetor.bottomnav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class BottomNavBarItemView_ViewBinding implements Unbinder {

    private BottomNavBarItemView target;

    @UiThread
    public BottomNavBarItemView_ViewBinding(BottomNavBarItemView target) {
        this(target, target);
    }

    @UiThread
    public BottomNavBarItemView_ViewBinding(BottomNavBarItemView target, View source){
        this.target = target;

        // findRequiredViewAsType fails with an exception when the id is missing or the view has
        // another type, so the item's layout must contain all three views.
        target.mTopIconIB = Utils.findRequiredViewAsType(source, R.id.top_btn, "field 'mTopIconIB'", ImageButton.class);
        target.mTopReadPointIB = Utils.findRequiredViewAsType(source, R.id.top_red_point, "field 'mTopReadPointIB'", ImageView.class);
        target.mBottomTV = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'mBottomTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomNavBarItemView target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopIconIB = null;
        target.mTopReadPointIB = null;
        target.mBottomTV = null;
    }
}
