/*
 * Binds StarUnionFragment's two containers and its title bar to views found under the given root.
 * Unlike the activity binding, it attaches no click handlers. unbind nulls the fields and may be
 * called only once.
 */
package com.veltetor.starunion.download.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.starunion.download.widget.StarTitleBar;

public class StarUnionFragment_ViewBinding implements Unbinder {
  private StarUnionFragment target;

  @UiThread
  public StarUnionFragment_ViewBinding(StarUnionFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type.
    target.mErrorPageContainer = Utils.findRequiredViewAsType(source, R.id.live_error_page, "field 'mErrorPageContainer'", FrameLayout.class);
    target.mWebviedContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebviedContainer'", FrameLayout.class);
    target.mStarTitleBar = Utils.findRequiredViewAsType(source, R.id.process_bar, "field 'mStarTitleBar'", StarTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarUnionFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorPageContainer = null;
    target.mWebviedContainer = null;
    target.mStarTitleBar = null;
  }
}
