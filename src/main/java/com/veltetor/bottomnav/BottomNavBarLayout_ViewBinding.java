/*
 * Fills BottomNavBarLayout's tab container and incognito icon fields from the inflated views and
 * clears them on unbind, which throws if it is called twice.
 */
package com.veltetor.bottomnav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.base.widget.RippleView;

public class BottomNavBarLayout_ViewBinding implements Unbinder {

    private BottomNavBarLayout target;

    @UiThread
    public BottomNavBarLayout_ViewBinding(BottomNavBarLayout target) {
        this(target, target);
    }

    @UiThread
    public BottomNavBarLayout_ViewBinding(BottomNavBarLayout target, View source){
        this.target = target;

        // Both views are required: a missing id or a view of another type makes binding fail with
        // an exception instead of leaving a field null.
        target.mTabContainer  = Utils.findRequiredViewAsType(source, R.id.bottom_nav_bar_container, "field 'mTabContainer'", RippleView.class);
        target.mIncogintoImage  = Utils.findRequiredViewAsType(source, R.id.incognito_icon, "field 'mIncogintoImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomNavBarLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabContainer = null;
        target.mIncogintoImage = null;
    }
}
