/*
 * Binds the four view fields of a GenderSelectionHolder to views found in its item view, and
 * releases them on unbind(). The constructor needs the inflated item view as source; unbind() may
 * be called once, after which the binding holds no holder.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$GenderSelectionHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.GenderSelectionHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$GenderSelectionHolder_ViewBinding(NovelHomeRecyclerViewHolder.GenderSelectionHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing from source or the view is not of
    // the requested class; the quoted text names the field in that message.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.rl_gender_selection, "field 'mBackground'", LinearLayout.class);
    target.mTypeBoy = Utils.findRequiredViewAsType(source, R.id.tv_type_boy, "field 'mTypeBoy'", TextView.class);
    target.mTypeGirl = Utils.findRequiredViewAsType(source, R.id.tv_type_girl, "field 'mTypeGirl'", TextView.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.rl_divider, "field 'mDivider'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.GenderSelectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mTypeBoy = null;
    target.mTypeGirl = null;
    target.mDivider = null;
  }
}
