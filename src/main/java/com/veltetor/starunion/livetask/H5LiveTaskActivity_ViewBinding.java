/*
 * Assigns H5LiveTaskActivity's back button and title text from the source view, and sets them back
 * to null on unbind.
 */
package com.veltetor.starunion.livetask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class H5LiveTaskActivity_ViewBinding implements Unbinder {

  private H5LiveTaskActivity target;

  @UiThread
  public H5LiveTaskActivity_ViewBinding(H5LiveTaskActivity target, View source) {
    this.target = target;

    // Lookups are required: a missing id or a mismatched view class throws, and the error message
    // carries the quoted field name.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.star_h5live_task_back, "field 'mBackBtn'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.star_h5live_task_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H5LiveTaskActivity target = this.target;
    // The binding can be cleared only once, because the first unbind drops target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleView = null;
  }
}
