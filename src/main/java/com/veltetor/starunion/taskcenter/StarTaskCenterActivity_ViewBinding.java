/*
 * Binds StarTaskCenterActivity's title bar, web container, waiting view and error container, and
 * connects the back view to clickBack. Unbind nulls every field and detaches the click listener.
 * Unbind may run only once.
 */
package com.veltetor.starunion.taskcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;

public class StarTaskCenterActivity_ViewBinding implements Unbinder {

  private StarTaskCenterActivity target;

  private View backView;

  @UiThread
  public StarTaskCenterActivity_ViewBinding(final StarTaskCenterActivity target, View source) {
    this.target = target;

    // The description names both the field and the click method, so a failed lookup reports both
    // of them.
    View backView = Utils.findRequiredView(source, R.id.task_center_h5_back, "field 'mBackBtn' and method 'clickBack'");
    target.mBackBtn = Utils.castView(backView, R.id.task_center_h5_back, "field 'mBackBtn'", ImageView.class);
    // The view is kept in a field so that unbind can remove its listener later.
    this.backView = backView;
    // The debouncing listener filters rapid repeated taps, so one burst of taps leads to one
    // clickBack.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.mTitleLayoutBg = Utils.findRequiredViewAsType(source, R.id.star_title_bg, "field 'mTitleLayoutBg'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_star_title, "field 'mTitleView'", TextView.class);
    target.mWebviedContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebviedContainer'", FrameLayout.class);
    target.mWaitLayout = Utils.findRequiredView(source, R.id.star_wait, "field 'mWaitLayout'");
    target.mErrorPageContainer = Utils.findRequiredViewAsType(source, R.id.live_error_page, "field 'mErrorPageContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarTaskCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.mBackBtn = null;
    target.mTitleLayoutBg = null;
    target.mTitleView = null;
    target.mWebviedContainer = null;
    target.mWaitLayout = null;
    target.mErrorPageContainer = null;

    // The listener is detached so the view no longer holds the activity through the anonymous
    // class.
    backView.setOnClickListener(null);
    backView = null;
  }
}
