/*
 * Looks up the add-book tile's container, icon and label inside the inflated item view and stores
 * them in the holder's fields; unbind() later nulls the same three fields. ButterKnife.bind finds
 * this class by the holder's binary name plus "_ViewBinding".
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelsBookshelfAdapter$AddBookViewHolder_ViewBinding implements Unbinder {
  private NovelsBookshelfAdapter.AddBookViewHolder target;

  @UiThread
  public NovelsBookshelfAdapter$AddBookViewHolder_ViewBinding(
      NovelsBookshelfAdapter.AddBookViewHolder target, View source) {
    this.target = target;

    target.mRelAddBook = Utils.findRequiredViewAsType(source, R.id.rel_item_add_book, "field 'mRelAddBook'", RelativeLayout.class);
    target.mImgAddBook = Utils.findRequiredViewAsType(source, R.id.img_add_book, "field 'mImgAddBook'", ImageView.class);
    target.mTvAddBook = Utils.findRequiredViewAsType(source, R.id.tv_add_book, "field 'mTvAddBook'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelsBookshelfAdapter.AddBookViewHolder target = this.target;
    // The binding can be cleared only once: unbind() nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelAddBook = null;
    target.mImgAddBook = null;
    target.mTvAddBook = null;
  }
}
