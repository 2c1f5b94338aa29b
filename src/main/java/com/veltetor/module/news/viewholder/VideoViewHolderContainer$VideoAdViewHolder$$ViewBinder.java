/*
 * Connects a VideoAdViewHolder to its six layout views. bind finds each required id under source
 * and stores the view in the matching package-visible field, casting it to the field's type.
 * unbind sets the same six fields to null, so the holder cannot use them afterwards.
 */
package com.veltetor.module.news.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetor.R;

public class VideoViewHolderContainer$VideoAdViewHolder$$ViewBinder<T extends VideoViewHolderContainer.VideoAdViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mDesRlyt = finder.castView((View) finder.findRequiredView(source, R.id.item_video_ad_des_parent, "field 'mDesRlyt'"), R.id.item_video_ad_des_parent, "field 'mDesRlyt'");
        // The divider field is a plain View, so it is assigned directly without castView; every
        // other field is cast to its declared widget type.
        target.mItemDivider = (View) finder.findRequiredView(source, R.id.item_video_divider, "field 'mItemDivider'");
        target.mTitleTv = finder.castView((View) finder.findRequiredView(source, R.id.item_video_ad_title, "field 'mTitleTv'"), R.id.item_video_ad_title, "field 'mTitleTv'");
        target.mItemTag = finder.castView((View) finder.findRequiredView(source, R.id.item_video_ad_tag, "field 'mItemTag'"), R.id.item_video_ad_tag, "field 'mItemTag'");
        target.mItemDesc = finder.castView((View) finder.findRequiredView(source, R.id.item_video_ad_des, "field 'mItemDesc'"), R.id.item_video_ad_des, "field 'mItemDesc'");
        target.mImageView = finder.castView((View) finder.findRequiredView(source, R.id.item_video_ad_pic, "field 'mImageView'"), R.id.item_video_ad_pic, "field 'mImageView'");
    }

    /**
     * After this runs, setTheme and bind on the target would find null fields, so it must not be
     * called while the holder is still shown.
     */
    @Override
    public void unbind(T target) {
        target.mDesRlyt = null;
        target.mItemDivider = null;
        target.mTitleTv = null;
        target.mItemTag = null;
        target.mItemDesc = null;
        target.mImageView = null;
    }
}
