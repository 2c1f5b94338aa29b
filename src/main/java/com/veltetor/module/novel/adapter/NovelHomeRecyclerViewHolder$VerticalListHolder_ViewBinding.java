/*
 * Ties the six view fields of a VerticalListHolder to views in its item view and drops them on
 * unbind(). It mirrors the horizontal list binding, except that it has no item divider and takes
 * its title from linear_title as a LinearLayout.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$VerticalListHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.VerticalListHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$VerticalListHolder_ViewBinding(NovelHomeRecyclerViewHolder.VerticalListHolder target, View source) {
    this.target = target;

    // All six lookups run in the constructor, before the holder can use any field; a missing view
    // stops construction with an exception rather than leaving a null field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.linear_title, "field 'mTitle'", LinearLayout.class);
    target.mBlockName = Utils.findRequiredViewAsType(source, R.id.tv_block_name, "field 'mBlockName'", TextView.class);
    target.mListVerticalBooks = Utils.findRequiredViewAsType(source, R.id.list_vertical_books, "field 'mListVerticalBooks'", RecyclerView.class);
    target.mFetchMoreBooks = Utils.findRequiredViewAsType(source, R.id.rl_fetch_more_books, "field 'mFetchMoreBooks'", RelativeLayout.class);
    target.mReadMore = Utils.findRequiredViewAsType(source, R.id.tv_read_more, "field 'mReadMore'", TextView.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.ll_public_divider, "field 'mDivider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.VerticalListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target here is what makes the binding single-use.
    this.target = null;

    target.mTitle = null;
    target.mBlockName = null;
    target.mListVerticalBooks = null;
    target.mFetchMoreBooks = null;
    target.mReadMore = null;
    target.mDivider = null;
  }
}
