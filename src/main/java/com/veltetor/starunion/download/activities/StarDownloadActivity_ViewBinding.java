/*
 * Connects StarDownloadActivity's annotated fields to the views in its layout and routes taps on
 * the back image to clickBack through a debouncing listener. The one-argument constructor searches
 * the window's decor view. unbind clears the fields and the listener, and it may be called only
 * once.
 */
package com.veltetor.starunion.download.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;

public class StarDownloadActivity_ViewBinding implements Unbinder {
  private StarDownloadActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View backView;

  @UiThread
  public StarDownloadActivity_ViewBinding(StarDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StarDownloadActivity_ViewBinding(final StarDownloadActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the view, and the message names the field and the method.
    view = Utils.findRequiredView(source, R.id.union_app_download_back, "field 'mBackBtn' and method 'clickBack'");
    target.mBackBtn = Utils.castView(view, R.id.union_app_download_back, "field 'mBackBtn'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_star_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarDownloadActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
