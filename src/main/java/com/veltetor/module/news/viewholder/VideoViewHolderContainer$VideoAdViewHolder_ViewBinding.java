/*
 * Connects the video ad row's description container, divider, title, tag, description and picture
 * to the holder's fields by id when it is created. A layout missing any of these ids fails at
 * creation, with the field name in the message. unbind nulls all six so the holder no longer holds
 * the layout's views.
 */
package com.veltetor.module.news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class VideoViewHolderContainer$VideoAdViewHolder_ViewBinding implements Unbinder {
  private VideoViewHolderContainer.VideoAdViewHolder target;

  @UiThread
  public VideoViewHolderContainer$VideoAdViewHolder_ViewBinding(VideoViewHolderContainer.VideoAdViewHolder target, View source) {
    this.target = target;

    target.mDesRlyt = Utils.findRequiredViewAsType(source, R.id.item_video_ad_des_parent, "field 'mDesRlyt'", RelativeLayout.class);
    // Only the id is checked here, so the divider can be any View subclass.
    target.mItemDivider = Utils.findRequiredView(source, R.id.item_video_divider, "field 'mItemDivider'");
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.item_video_ad_title, "field 'mTitleTv'", TextView.class);
    target.mItemTag = Utils.findRequiredViewAsType(source, R.id.item_video_ad_tag, "field 'mItemTag'", TextView.class);
    target.mItemDesc = Utils.findRequiredViewAsType(source, R.id.item_video_ad_des, "field 'mItemDesc'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_video_ad_pic, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewHolderContainer.VideoAdViewHolder target = this.target;
    // Throws on a second unbind, since the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesRlyt = null;
    target.mItemDivider = null;
    target.mTitleTv = null;
    target.mItemTag = null;
    target.mItemDesc = null;
    target.mImageView = null;
  }
}
