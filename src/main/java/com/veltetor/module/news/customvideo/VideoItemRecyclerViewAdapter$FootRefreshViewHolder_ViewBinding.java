/*
 * Connects the loading footer's container, its text and its progress bar to the holder's fields
 * when it is constructed. Each lookup fails at once, naming the field, if the id is missing from
 * the layout or the view is of another class. unbind nulls all three so the holder no longer holds
 * the layout's views.
 */
package com.veltetor.module.news.customvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class VideoItemRecyclerViewAdapter$FootRefreshViewHolder_ViewBinding implements Unbinder {
  private VideoItemRecyclerViewAdapter.FootRefreshViewHolder target;

  @UiThread
  public VideoItemRecyclerViewAdapter$FootRefreshViewHolder_ViewBinding(VideoItemRecyclerViewAdapter.FootRefreshViewHolder target, View source) {
    this.target = target;

    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterView'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_footer_loading, "field 'mTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  /**
   * Drops all view references held by the holder.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoItemRecyclerViewAdapter.FootRefreshViewHolder target = this.target;
    // The target is cleared first, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFooterView = null;
    target.mTextView = null;
    target.mProgressBar = null;
  }
}
