/*
 * Connects the error footer row's container and error text to the holder's fields when it is
 * constructed, and clears them on unbind. Each lookup uses findRequiredViewAsType, which throws if
 * the layout lacks the id or the view has another type, and names the field in the message.
 */
package com.veltetor.module.news.customvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class VideoItemRecyclerViewAdapter$FootErrorViewHolder_ViewBinding implements Unbinder {
  private VideoItemRecyclerViewAdapter.FootErrorViewHolder target;

  @UiThread
  public VideoItemRecyclerViewAdapter$FootErrorViewHolder_ViewBinding(VideoItemRecyclerViewAdapter.FootErrorViewHolder target, View source) {
    this.target = target;

    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterView'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_foot_error, "field 'mTextView'", TextView.class);
  }

  /**
   * Clearing the fields lets the views be released.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoItemRecyclerViewAdapter.FootErrorViewHolder target = this.target;
    // A second unbind throws, so each binding can be undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFooterView = null;
    target.mTextView = null;
  }
}
