/*
 * Fills the view fields of an EveryoneReadingHolder from its item view and clears them again. The
 * constructor looks up four views by id and assigns them to the holder, and unbind() nulls the
 * same fields. Each instance serves one bind followed by at most one unbind.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

/**
 * Ids are looked up inside the given source view only, so an id shared with other item layouts,
 * such as tv_block_name, resolves to this item's own view.
 */
public class NovelHomeRecyclerViewHolder$EveryoneReadingHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.EveryoneReadingHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$EveryoneReadingHolder_ViewBinding(NovelHomeRecyclerViewHolder.EveryoneReadingHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.linear_title_everyone, "field 'mTitle'", LinearLayout.class);
    target.mBlockName = Utils.findRequiredViewAsType(source, R.id.tv_block_name, "field 'mBlockName'", TextView.class);
    target.mListEveryoneReading = Utils.findRequiredViewAsType(source, R.id.list_everyone_reading, "field 'mListEveryoneReading'", RecyclerView.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.ll_public_divider, "field 'mDivider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.EveryoneReadingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBlockName = null;
    target.mListEveryoneReading = null;
    target.mDivider = null;
  }
}
