/*
 * Connects a FootErrorViewHolder to its layout. bind finds the views with ids footer and
 * txt_foot_error under source and stores them in mFooterView and mTextView. unbind sets both
 * fields back to null.
 */
package com.veltetor.module.news.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoViewHolderContainer$FootErrorViewHolder$$ViewBinder<T extends VideoViewHolderContainer.FootErrorViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is not found, so the layout must contain both views
        // before the holder is built.
        target.mFooterView = finder.castView((View) finder.findRequiredView(source, R.id.footer, "field 'mFooterView'"), R.id.footer, "field 'mFooterView'");
        target.mTextView = finder.castView((View) finder.findRequiredView(source, R.id.txt_foot_error, "field 'mTextView'"), R.id.txt_foot_error, "field 'mTextView'");
    }

    @Override
    public void unbind(T target) {
        target.mFooterView = null;
        target.mTextView = null;
    }
}
