/*
 * Connects a FootRefreshViewHolder to its layout. bind looks up three views by id and stores them
 * in the footer, text and progress fields. unbind clears the same three fields, so they are null
 * after it runs.
 */
package com.veltetor.module.news.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoViewHolderContainer$FootRefreshViewHolder$$ViewBinder<T extends VideoViewHolderContainer.FootRefreshViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mFooterView = finder.castView((View) finder.findRequiredView(source, R.id.footer, "field 'mFooterView'"), R.id.footer, "field 'mFooterView'");
        target.mTextView = finder.castView((View) finder.findRequiredView(source, R.id.txt_footer_loading, "field 'mTextView'"), R.id.txt_footer_loading, "field 'mTextView'");
        // castView converts the found view to the field's declared type, so the progress_bar id
        // must be a ProgressBar and every listed id must exist in the layout.
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override
    public void unbind(T target) {
        target.mFooterView = null;
        target.mTextView = null;
        target.mProgressBar = null;
    }
}
