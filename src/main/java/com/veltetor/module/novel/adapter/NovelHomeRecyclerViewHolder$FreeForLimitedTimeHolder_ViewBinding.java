/*
 * Binds the eight countdown views of FreeForLimitedTimeHolder on top of the horizontal-list views
 * that the parent binding sets up. The constructor finds each view by id under source and casts it
 * to its widget type, and unbind nulls the same fields before handing over to the parent.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$FreeForLimitedTimeHolder_ViewBinding extends NovelHomeRecyclerViewHolder$HorizontalListHolder_ViewBinding {
  private NovelHomeRecyclerViewHolder.FreeForLimitedTimeHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$FreeForLimitedTimeHolder_ViewBinding(NovelHomeRecyclerViewHolder.FreeForLimitedTimeHolder target, View source) {
    // The parent binding fills the inherited list, title and divider fields before these countdown
    // lookups run.
    super(target, source);
    this.target = target;

    target.mLayoutCountDown = Utils.findRequiredViewAsType(source, R.id.ll_count_down, "field 'mLayoutCountDown'", LinearLayout.class);
    target.mDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mDay'", TextView.class);
    target.mDayText= Utils.findRequiredViewAsType(source, R.id.tv_day_tx, "field 'mDayText'", TextView.class);
    target.mHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'mHour'", TextView.class);
    target.mColon1 = Utils.findRequiredViewAsType(source, R.id.tv_colon1, "field 'mColon1'", TextView.class);
    target.mMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'mMinute'", TextView.class);
    target.mColon2 = Utils.findRequiredViewAsType(source, R.id.tv_colon2, "field 'mColon2'", TextView.class);
    target.mSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'mSecond'", TextView.class);
  }

  @Override
  public void unbind() {
    NovelHomeRecyclerViewHolder.FreeForLimitedTimeHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling a holder that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutCountDown = null;
    target.mDay = null;
    target.mDayText = null;
    target.mHour = null;
    target.mColon1 = null;
    target.mMinute = null;
    target.mColon2 = null;
    target.mSecond = null;

    // Subclass fields are released before the parent clears the inherited ones.
    super.unbind();
  }
}
