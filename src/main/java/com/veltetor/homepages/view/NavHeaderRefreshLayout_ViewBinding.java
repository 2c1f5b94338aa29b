/*
 * Binds NavHeaderRefreshLayout's refresh text and image fields to the views with those ids inside
 * a source view, and nulls them on unbind. Both lookups are required, so a missing or mistyped
 * view fails binding at construction.
 */
package com.veltetor.homepages.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NavHeaderRefreshLayout_ViewBinding implements Unbinder {
  private NavHeaderRefreshLayout target;

  @UiThread
  public NavHeaderRefreshLayout_ViewBinding(NavHeaderRefreshLayout target) {
    // Uses the target itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public NavHeaderRefreshLayout_ViewBinding(NavHeaderRefreshLayout target, View source) {
    this.target = target;

    target.mRefreshText = Utils.findRequiredViewAsType(source, R.id.refresh_text, "field 'mRefreshText'", TextView.class);
    target.mRefreshImageView = Utils.findRequiredViewAsType(source, R.id.refresh_image, "field 'mRefreshImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHeaderRefreshLayout target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshText = null;
    target.mRefreshImageView = null;
  }
}
