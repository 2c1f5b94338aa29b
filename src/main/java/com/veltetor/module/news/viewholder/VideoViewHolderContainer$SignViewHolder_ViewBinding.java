/*
 * Finds the row's root layout and its two text views by id and stores them in the holder's fields,
 * failing at once if any is missing or of another type. unbind clears them and may be called only
 * once.
 */
package com.veltetor.module.news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class VideoViewHolderContainer$SignViewHolder_ViewBinding implements Unbinder {
  private VideoViewHolderContainer.SignViewHolder target;

  @UiThread
  public VideoViewHolderContainer$SignViewHolder_ViewBinding(VideoViewHolderContainer.SignViewHolder target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mText1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mText1'", TextView.class);
    target.mText2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mText2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewHolderContainer.SignViewHolder target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mText1 = null;
    target.mText2 = null;
  }
}
