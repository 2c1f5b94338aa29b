/*
 * Connects the loading footer's container, text and progress bar to the holder's fields when it is
 * constructed. Every lookup is required, so a layout lacking one of these ids fails at creation.
 * unbind clears all three fields so the holder drops the layout's views.
 */
package com.veltetor.module.news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class VideoViewHolderContainer$FootRefreshViewHolder_ViewBinding implements Unbinder {
  private VideoViewHolderContainer.FootRefreshViewHolder target;

  @UiThread
  public VideoViewHolderContainer$FootRefreshViewHolder_ViewBinding(VideoViewHolderContainer.FootRefreshViewHolder target, View source) {
    this.target = target;

    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterView'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_footer_loading, "field 'mTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewHolderContainer.FootRefreshViewHolder target = this.target;
    // The target is cleared before the fields, so repeated calls throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFooterView = null;
    target.mTextView = null;
    target.mProgressBar = null;
  }
}
