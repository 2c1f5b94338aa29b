/*
 * Fills BottomWebNavBarItemView's icon, red-dot and tab-count fields from the inflated item layout
 * and sets them back to null on unbind.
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

public class BottomWebNavBarItemView_ViewBinding implements Unbinder {

    private BottomWebNavBarItemView target;

    @UiThread
    public BottomWebNavBarItemView_ViewBinding(BottomWebNavBarItemView target) {
        this(target, target);
    }

    @UiThread
    public BottomWebNavBarItemView_ViewBinding(BottomWebNavBarItemView target, View source){
        this.target = target;

        // Each lookup is required and typed, so a missing id or a mismatched view type fails the
        // bind with an exception. bottom_tv is not bound here; the item view finds that one
        // itself.
        target.mTopIconIB = Utils.findRequiredViewAsType(source, R.id.top_btn, "field 'mTopIconIB'", ImageButton.class);
        target.mTopReadPointIB = Utils.findRequiredViewAsType(source, R.id.top_red_point, "field 'mTopReadPointIB'", ImageView.class);
        target.mTabSwitchCountTV = Utils.findRequiredViewAsType(source, R.id.top_tab_switch_count, "field 'mTabSwitchCountTV'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        BottomWebNavBarItemView target = this.target;
        // Clearing twice throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopIconIB = null;
        target.mTopReadPointIB = null;
        target.mTabSwitchCountTV = null;
    }
}
