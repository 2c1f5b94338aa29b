/*
 * Binds a BookshelvesHolder's seven views from source by id, each required and cast to its field's
 * type; unbind nulls them all and forgets the target. The constructor is marked @UiThread, an
 * override of unbind must call super, and calling unbind twice throws.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$BookshelvesHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.BookshelvesHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$BookshelvesHolder_ViewBinding(NovelHomeRecyclerViewHolder.BookshelvesHolder target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view is of another type, and the quoted text
    // names the field in that error.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.ll_bookshelf, "field 'mBackground'", LinearLayout.class);
    target.mBlockName = Utils.findRequiredViewAsType(source, R.id.tv_block_name, "field 'mBlockName'", TextView.class);
    target.mBtnMoreBooks = Utils.findRequiredViewAsType(source, R.id.btn_more_books, "field 'mBtnMoreBooks'", LinearLayout.class);
    target.mIvMoreBooks = Utils.findRequiredViewAsType(source, R.id.iv_more_books, "field 'mIvMoreBooks'", ImageView.class);
    target.mTvMoreBooks = Utils.findRequiredViewAsType(source, R.id.tv_more_books, "field 'mTvMoreBooks'", TextView.class);
    // The inner list of shelf books is bound as a RecyclerView.
    target.mListBookshelves = Utils.findRequiredViewAsType(source, R.id.list_bookshelves, "field 'mListBookshelves'", RecyclerView.class);
    // mDivider uses the shared ll_public_divider id, which CategoryHolder binds as well.
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.ll_public_divider, "field 'mDivider'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.BookshelvesHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field for field, so a view added there needs a matching line here.
    target.mBackground = null;
    target.mBlockName = null;
    target.mBtnMoreBooks = null;
    target.mIvMoreBooks = null;
    target.mTvMoreBooks = null;
    target.mListBookshelves = null;
    target.mDivider = null;
  }
}
