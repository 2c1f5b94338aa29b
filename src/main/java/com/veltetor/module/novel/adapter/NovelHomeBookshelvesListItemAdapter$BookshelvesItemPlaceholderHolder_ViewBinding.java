/*
 * Binds the four view fields of the "add book" placeholder holder and clears them on unbind. The
 * constructor must run first. Unbind may run once; after it the holder reference is null and a
 * further call throws IllegalStateException.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeBookshelvesListItemAdapter$BookshelvesItemPlaceholderHolder_ViewBinding implements Unbinder {
  private NovelHomeBookshelvesListItemAdapter.BookshelvesItemPlaceholderHolder target;

  @UiThread
  public NovelHomeBookshelvesListItemAdapter$BookshelvesItemPlaceholderHolder_ViewBinding(
      NovelHomeBookshelvesListItemAdapter.BookshelvesItemPlaceholderHolder target,
      View source) {
    this.target = target;

    target.mItemPlaceholder = Utils.findRequiredViewAsType(source, R.id.listitem_placeholder, "field 'mItemPlaceholder'", LinearLayout.class);
    // mPlaceholderBg, mIvAddBook and mTvAddBook are the views whose look the placeholder's night
    // theme changes, so they must all resolve here.
    target.mPlaceholderBg = Utils.findRequiredViewAsType(source, R.id.rl_placeholder_selector, "field 'mPlaceholderBg'", RelativeLayout.class);
    target.mIvAddBook = Utils.findRequiredViewAsType(source, R.id.iv_placeholder_icon, "field 'mIvAddBook'", ImageView.class);
    target.mTvAddBook = Utils.findRequiredViewAsType(source, R.id.tv_add_book, "field 'mTvAddBook'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeBookshelvesListItemAdapter.BookshelvesItemPlaceholderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeated unbind stops at the check above.
    this.target = null;

    // Nulling the fields releases the holder's hold on the views once the binding is done.
    target.mItemPlaceholder = null;
    target.mPlaceholderBg = null;
    target.mIvAddBook = null;
    target.mTvAddBook = null;
  }
}
