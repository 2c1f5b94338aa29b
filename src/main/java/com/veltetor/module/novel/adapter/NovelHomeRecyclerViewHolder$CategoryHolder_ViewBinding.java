/*
 * Binds a CategoryHolder's views from source by id: the block background; four entries named
 * store, classify, rank and book, each a RelativeLayout button with an ImageView icon and a
 * TextView label; and the divider. unbind drops the target, clears the same fourteen fields, and
 * throws if run twice. The constructor is marked @UiThread, and an override of unbind must call
 * super.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$CategoryHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.CategoryHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$CategoryHolder_ViewBinding(NovelHomeRecyclerViewHolder.CategoryHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type stops binding with an error that
    // names the quoted field.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.ll_block, "field 'mBackground'", LinearLayout.class);
    // Each entry is bound as its button, then its icon, then its text, in the order store,
    // classify, rank, book.
    target.mBtnStore = Utils.findRequiredViewAsType(source, R.id.category_store, "field 'mBtnStore'", RelativeLayout.class);
    target.mIconStore = Utils.findRequiredViewAsType(source, R.id.iv_store, "field 'mIconStore'", ImageView.class);
    target.mTextStore = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'mTextStore'", TextView.class);
    target.mBtnClassify = Utils.findRequiredViewAsType(source, R.id.category_classify, "field 'mBtnClassify'", RelativeLayout.class);
    target.mIconClassify = Utils.findRequiredViewAsType(source, R.id.iv_classify, "field 'mIconClassify'", ImageView.class);
    target.mTextClassify = Utils.findRequiredViewAsType(source, R.id.tv_classify, "field 'mTextClassify'", TextView.class);
    target.mBtnRank = Utils.findRequiredViewAsType(source, R.id.category_rank, "field 'mBtnRank'", RelativeLayout.class);
    target.mIconRank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'mIconRank'", ImageView.class);
    target.mTextRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mTextRank'", TextView.class);
    target.mBtnBook = Utils.findRequiredViewAsType(source, R.id.category_book, "field 'mBtnBook'", RelativeLayout.class);
    target.mIconBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'mIconBook'", ImageView.class);
    target.mTextBook = Utils.findRequiredViewAsType(source, R.id.tv_book, "field 'mTextBook'", TextView.class);
    // Uses the same ll_public_divider id as the bookshelves holder's divider.
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.ll_public_divider, "field 'mDivider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.CategoryHolder target = this.target;
    // The target is read into a local and the field is cleared before the views, so any later
    // unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a view added there needs a matching
    // line here.
    target.mBackground = null;
    target.mBtnStore = null;
    target.mIconStore = null;
    target.mTextStore = null;
    target.mBtnClassify = null;
    target.mIconClassify = null;
    target.mTextClassify = null;
    target.mBtnRank = null;
    target.mIconRank = null;
    target.mTextRank = null;
    target.mBtnBook = null;
    target.mIconBook = null;
    target.mTextBook = null;
    target.mDivider = null;
  }
}
