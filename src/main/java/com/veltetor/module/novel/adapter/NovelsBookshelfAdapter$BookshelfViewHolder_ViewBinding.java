/*
 * Fills the ten view fields of a bookshelf item holder from the inflated item view, and clears
 * them again in unbind(). The constructor must run on the UI thread before the adapter binds data,
 * because bindItem() and updateTheme() read these fields. Each required lookup fails at
 * construction if the layout lacks that id, or if the view is not of the declared type.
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

public class NovelsBookshelfAdapter$BookshelfViewHolder_ViewBinding implements Unbinder {
  private NovelsBookshelfAdapter.BookshelfViewHolder target;

  @UiThread
  public NovelsBookshelfAdapter$BookshelfViewHolder_ViewBinding(
      NovelsBookshelfAdapter.BookshelfViewHolder target, View source) {
    this.target = target;

    // Each string argument names the field in any error raised when the id is missing from the
    // layout.
    target.mRelBookCoverBg = Utils.findRequiredViewAsType(source, R.id.rel_bookshelf_cover_bg, "field 'mRelBookCoverBg'", RelativeLayout.class);
    target.mRelDefaultContainer = Utils.findRequiredViewAsType(source, R.id.rel_item_bookshelf_default_container, "field 'mRelDefaultContainer'", RelativeLayout.class);
    target.mRelCheckContainer = Utils.findRequiredViewAsType(source, R.id.rel_item_bookshelf_check_container, "field 'mRelCheckContainer'", RelativeLayout.class);
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_item_bookshelf_cover, "field 'mImgCover'", ImageView.class);
    target.mImgUpdate = Utils.findRequiredViewAsType(source, R.id.img_item_bookshelf_update, "field 'mImgUpdate'", ImageView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_bookshelf_label, "field 'mTvLabel'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_item_bookshelf_check, "field 'mCheckBox'", ImageView.class);
    target.mTvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_item_bookshelf_last_chapter, "field 'mTvLastChapter'", TextView.class);
    target.mTvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_bookshelf_error_title, "field 'mTvErrorTitle'", TextView.class);
    // Uses the untyped lookup because the field is declared as a plain View, so no cast check is
    // needed.
    target.mBookCoverMaskSelector = Utils.findRequiredView(source, R.id.book_cover_mask_selector, "field 'mBookCoverMaskSelector'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelsBookshelfAdapter.BookshelfViewHolder target = this.target;
    // Checking target before clearing it makes a repeated unbind() fail loudly instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelBookCoverBg = null;
    target.mRelDefaultContainer = null;
    target.mRelCheckContainer = null;
    target.mImgCover = null;
    target.mImgUpdate = null;
    target.mTvLabel = null;
    target.mCheckBox = null;
    target.mTvLastChapter = null;
    target.mTvErrorTitle = null;
    target.mBookCoverMaskSelector = null;
  }
}
