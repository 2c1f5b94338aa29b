/*
 * Connects a SignViewHolder to its layout. bind finds root_view, text1 and text2 under source and
 * casts each to its field's type. unbind clears all three fields.
 */
package com.veltetor.module.news.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoViewHolderContainer$SignViewHolder$$ViewBinder<T extends VideoViewHolderContainer.SignViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // Every lookup here is required, so a sign layout lacking any of these three ids fails at
        // bind time, not later during theming.
        target.mRootView = finder.castView((View) finder.findRequiredView(source, R.id.root_view, "field 'mRootView'"), R.id.root_view, "field 'mRootView'");
        target.mText1 = finder.castView((View) finder.findRequiredView(source, R.id.text1, "field 'mText1'"), R.id.text1, "field 'mText1'");
        target.mText2 = finder.castView((View) finder.findRequiredView(source, R.id.text2, "field 'mText2'"), R.id.text2, "field 'mText2'");
    }

    @Override
    public void unbind(T target) {
        target.mRootView = null;
        target.mText1 = null;
        target.mText2 = null;
    }
}
