/*
 * Fills the six bound views of VideoAdViewHolder from the ad row layout. bind looks up each id in
 * the source, casts it to the field's declared type and stores it on the target, in this order:
 * description panel, divider, title, tag, description text and picture. unbind nulls all six, so
 * the holder no longer refers to the views.
 */
package com.veltetor.module.news.customvideo;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoItemRecyclerViewAdapter$VideoAdViewHolder$$ViewBinder<T extends VideoItemRecyclerViewAdapter.VideoAdViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted string only labels the field in the error that findRequiredView raises when
        // an id is missing.
        view = (View) finder.findRequiredView(source, R.id.item_video_ad_des_parent, "field 'mDesRlyt'");
        target.mDesRlyt = finder.castView(view, R.id.item_video_ad_des_parent, "field 'mDesRlyt'");
        view = (View) finder.findRequiredView(source, R.id.item_video_divider, "field 'mItemDivider'");
        // mItemDivider is declared as a plain View, so the found view is stored without castView.
        target.mItemDivider = view;
        view = (View) finder.findRequiredView(source, R.id.item_video_ad_title, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.item_video_ad_title, "field 'mTitleTv'");
        view = (View) finder.findRequiredView(source, R.id.item_video_ad_tag, "field 'mItemTag'");
        target.mItemTag = finder.castView(view, R.id.item_video_ad_tag, "field 'mItemTag'");
        view = (View) finder.findRequiredView(source, R.id.item_video_ad_des, "field 'mItemDesc'");
        target.mItemDesc = finder.castView(view, R.id.item_video_ad_des, "field 'mItemDesc'");
        view = (View) finder.findRequiredView(source, R.id.item_video_ad_pic, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.item_video_ad_pic, "field 'mImageView'");
    }

    @Override public void unbind(T target) {
        target.mDesRlyt = null;
        target.mItemDivider = null;
        target.mTitleTv = null;
        target.mItemTag = null;
        target.mItemDesc = null;
        target.mImageView = null;
    }
}
