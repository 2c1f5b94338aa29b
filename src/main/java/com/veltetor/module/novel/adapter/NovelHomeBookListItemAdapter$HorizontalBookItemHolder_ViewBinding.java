/*
 * Connects a horizontal book item holder to its layout: the constructor finds the row, cover,
 * cover mask, title and author views in the given root and stores them in the holder's fields, and
 * unbind later releases them. The constructor must run first, and unbind may run only once,
 * because a second call finds no target and throws.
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

public class NovelHomeBookListItemAdapter$HorizontalBookItemHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; set to null by unbind, which is how a repeated unbind is detected.
     */
    private NovelHomeBookListItemAdapter.HorizontalBookItemHolder target;

    @UiThread
    public NovelHomeBookListItemAdapter$HorizontalBookItemHolder_ViewBinding(NovelHomeBookListItemAdapter.HorizontalBookItemHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the ID is absent or the view is not the requested
        // class, and the quoted field name shows in the message which lookup failed.
        target.mListItem = Utils.findRequiredViewAsType(source, R.id.horizontal_list_item, "field 'mListItem'", LinearLayout.class);
        target.mBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mBookCover'", ImageView.class);
        target.mBookCoverMaskSelector = Utils.findRequiredView(source, R.id.book_cover_mask_selector, "field 'mBookCoverMaskSelector'");
        target.mBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mBookName'", TextView.class);
        target.mAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthor'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NovelHomeBookListItemAdapter.HorizontalBookItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListItem = null;
        target.mBookCover = null;
        target.mBookCoverMaskSelector = null;
        target.mBookName = null;
        target.mAuthor = null;
    }
}
