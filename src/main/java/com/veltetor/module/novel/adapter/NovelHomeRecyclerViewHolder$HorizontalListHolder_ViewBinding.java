/*
 * Connects the seven view fields of a HorizontalListHolder to views inside its item view and later
 * detaches them. All lookups happen once in the constructor; unbind() nulls the fields in the same
 * order and can run only once.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$HorizontalListHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.HorizontalListHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$HorizontalListHolder_ViewBinding(NovelHomeRecyclerViewHolder.HorizontalListHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.rel__title, "field 'mTitle'", RelativeLayout.class);
    target.mBlockName = Utils.findRequiredViewAsType(source, R.id.tv_block_name, "field 'mBlockName'", TextView.class);
    target.mListHorizontalBooks = Utils.findRequiredViewAsType(source, R.id.list_horizontal_books, "field 'mListHorizontalBooks'", RecyclerView.class);
    // Taken as a plain View with no type check, so any widget under this id is accepted.
    target.mItemDivider = Utils.findRequiredView(source, R.id.list_item_divider, "field 'mItemDivider'");
    target.mFetchMoreBooks = Utils.findRequiredViewAsType(source, R.id.rl_fetch_more_books, "field 'mFetchMoreBooks'", RelativeLayout.class);
    target.mReadMore = Utils.findRequiredViewAsType(source, R.id.tv_read_more, "field 'mReadMore'", TextView.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.ll_public_divider, "field 'mDivider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and this.target cleared before the fields are nulled, so a second
    // unbind() hits the null check and throws IllegalStateException instead of running twice.
    NovelHomeRecyclerViewHolder.HorizontalListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBlockName = null;
    target.mListHorizontalBooks = null;
    target.mItemDivider = null;
    target.mFetchMoreBooks = null;
    target.mReadMore = null;
    target.mDivider = null;
  }
}
