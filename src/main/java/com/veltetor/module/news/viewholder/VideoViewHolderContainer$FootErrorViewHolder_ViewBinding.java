/*
 * Connects the error footer's container and text view to the holder by id when it is created,
 * failing at once, with the field named, if either is missing or of another class. unbind nulls
 * both fields and may be called only once.
 */
package com.veltetor.module.news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class VideoViewHolderContainer$FootErrorViewHolder_ViewBinding implements Unbinder {
  private VideoViewHolderContainer.FootErrorViewHolder target;

  @UiThread
  public VideoViewHolderContainer$FootErrorViewHolder_ViewBinding(VideoViewHolderContainer.FootErrorViewHolder target, View source) {
    this.target = target;

    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterView'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_foot_error, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewHolderContainer.FootErrorViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFooterView = null;
    target.mTextView = null;
  }
}
