/*
 * Connects a vertical book item holder to its layout: the constructor finds ten views in the given
 * root and assigns them to the holder's public fields, which the adapter then themes and fills.
 * These are the row, cover, update-status icon, cover stroke, the text fields and the divider.
 * unbind nulls the same fields so the holder no longer holds the views. It may run only once,
 * because the first call clears the target and a second call throws IllegalStateException.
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

public class NovelHomeBookListItemAdapter$VerticalBookItemHolder_ViewBinding implements Unbinder {
    private NovelHomeBookListItemAdapter.VerticalBookItemHolder target;

    @UiThread
    public NovelHomeBookListItemAdapter$VerticalBookItemHolder_ViewBinding(NovelHomeBookListItemAdapter.VerticalBookItemHolder target, View source) {
        this.target = target;

        // Each required lookup throws when the ID is missing or the view is not the requested
        // class; the quoted field name identifies which lookup failed.
        target.mListItem = Utils.findRequiredViewAsType(source, R.id.vertical_list_item, "field 'mListItem'", LinearLayout.class);
        target.mBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mBookCover'", ImageView.class);
        target.mUpdateStatus = Utils.findRequiredViewAsType(source, R.id.iv_book_update_status, "field 'mUpdateStatus'", ImageView.class);
        // The stroke and the divider are fetched as plain Views, since the theme code only changes
        // their backgrounds.
        target.mBookCoverStroke = Utils.findRequiredView(source, R.id.book_cover_stroke, "field 'mBookCoverStroke'");
        target.mBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mBookName'", TextView.class);
        target.mBookDescription = Utils.findRequiredViewAsType(source, R.id.tv_book_description, "field 'mBookDescription'", TextView.class);
        target.mAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthor'", TextView.class);
        target.mPopularityCount = Utils.findRequiredViewAsType(source, R.id.tv_popularity_count, "field 'mPopularityCount'", TextView.class);
        target.mNovelType = Utils.findRequiredViewAsType(source, R.id.novel_type, "field 'mNovelType'", TextView.class);
        target.mItemDivider = Utils.findRequiredView(source, R.id.list_item_divider, "field 'mItemDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NovelHomeBookListItemAdapter.VerticalBookItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListItem = null;
        target.mBookCover = null;
        target.mUpdateStatus = null;
        target.mBookCoverStroke = null;
        target.mBookName = null;
        target.mBookDescription = null;
        target.mAuthor = null;
        target.mPopularityCount = null;
        target.mNovelType = null;
        target.mItemDivider = null;
    }
}
