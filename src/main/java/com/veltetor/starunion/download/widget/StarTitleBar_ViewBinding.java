/*
 * Binds StarTitleBar's progress bar field from its layout. The constructor finds the view with id
 * progress in the source view and casts it to NumberProgressBar, throwing if the view is missing
 * or of another type. unbind clears the field, and calling it a second time throws.
 */
package com.veltetor.starunion.download.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class StarTitleBar_ViewBinding implements Unbinder {
  private StarTitleBar target;

  @UiThread
  public StarTitleBar_ViewBinding( StarTitleBar target) {
    // Uses the bar itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public StarTitleBar_ViewBinding( StarTitleBar target,  View source) {
    this.target = target;

    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", NumberProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarTitleBar target = this.target;
    // Clearing target before the field makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
  }
}
