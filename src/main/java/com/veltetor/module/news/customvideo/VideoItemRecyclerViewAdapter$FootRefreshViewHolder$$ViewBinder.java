/*
 * Fills the three bound views of FootRefreshViewHolder, which are the footer container, the
 * loading text and the progress bar. bind looks each one up by id in the source and casts it to
 * its field's type, and unbind nulls the same three fields.
 */
package com.veltetor.module.news.customvideo;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoItemRecyclerViewAdapter$FootRefreshViewHolder$$ViewBinder<T extends VideoItemRecyclerViewAdapter.FootRefreshViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field if the id is not found, so
        // the footer layout must contain all three ids.
        view = (View) finder.findRequiredView(source, R.id.footer, "field 'mFooterView'");
        target.mFooterView = finder.castView(view, R.id.footer, "field 'mFooterView'");
        view = (View) finder.findRequiredView(source, R.id.txt_footer_loading, "field 'mTextView'");
        target.mTextView = finder.castView(view, R.id.txt_footer_loading, "field 'mTextView'");
        view = (View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override public void unbind(T target) {
        target.mFooterView = null;
        target.mTextView = null;
        target.mProgressBar = null;
    }
}
