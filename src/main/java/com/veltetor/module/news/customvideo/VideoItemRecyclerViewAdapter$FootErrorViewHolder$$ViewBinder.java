/*
 * Fills the two bound views of FootErrorViewHolder: bind looks up the footer container and the
 * error text by id in the source, casts each to its field's type and stores it on the target, and
 * unbind sets both fields back to null.
 */
package com.veltetor.module.news.customvideo;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoItemRecyclerViewAdapter$FootErrorViewHolder$$ViewBinder<T extends VideoItemRecyclerViewAdapter.FootErrorViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.footer, "field 'mFooterView'");
        target.mFooterView = finder.castView(view, R.id.footer, "field 'mFooterView'");
        view = (View) finder.findRequiredView(source, R.id.txt_foot_error, "field 'mTextView'");
        target.mTextView = finder.castView(view, R.id.txt_foot_error, "field 'mTextView'");
    }

    @Override public void unbind(T target) {
        target.mFooterView = null;
        target.mTextView = null;
    }
}
