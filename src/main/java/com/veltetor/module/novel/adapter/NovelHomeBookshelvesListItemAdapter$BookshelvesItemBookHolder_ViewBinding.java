/*
 * Binds the seven view fields of a bookshelf book holder to views found by id under a source view,
 * and later clears them. The constructor stores the holder and fills each field, casting to the
 * widget type where one is given. Unbind may run only once: it drops the holder reference and sets
 * every field to null.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeBookshelvesListItemAdapter$BookshelvesItemBookHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private NovelHomeBookshelvesListItemAdapter.BookshelvesItemBookHolder target;

  @UiThread
  public NovelHomeBookshelvesListItemAdapter$BookshelvesItemBookHolder_ViewBinding(NovelHomeBookshelvesListItemAdapter.BookshelvesItemBookHolder target,
      View source) {
    this.target = target;

    // Each lookup is required; the quoted string names the field in the error reported when the id
    // is not found under source.
    target.mItemBook = Utils.findRequiredViewAsType(source, R.id.listitem_book, "field 'mItemBook'", LinearLayout.class);
    target.mBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mBookCover'", ImageView.class);
    target.mUpdateStatus = Utils.findRequiredViewAsType(source, R.id.iv_book_update_status, "field 'mUpdateStatus'", ImageView.class);
    // This field stays a plain View with no cast, matching its declared type.
    target.mBookCoverMaskSelector = Utils.findRequiredView(source, R.id.book_cover_mask_selector, "field 'mBookCoverMaskSelector'");
    target.mReadSchedule = Utils.findRequiredViewAsType(source, R.id.tv_reading_schedule, "field 'mReadSchedule'", TextView.class);
    target.mBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mBookName'", TextView.class);
    target.mTvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_bookshelf_error_title, "field 'mTvErrorTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeBookshelvesListItemAdapter.BookshelvesItemBookHolder target = this.target;
    // A second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call reaches the check above.
    this.target = null;

    target.mItemBook = null;
    target.mBookCover = null;
    target.mUpdateStatus = null;
    target.mBookCoverMaskSelector = null;
    target.mReadSchedule = null;
    target.mBookName = null;
    target.mTvErrorTitle = null;
  }
}
