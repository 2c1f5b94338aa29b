/*
 * Binds SimpleNewsLayout's recycler view and placeholder from a source view, and clears them on
 * unbind.
 */
package com.veltetor.shortCuts.simplenews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class SimpleNewsLayout_ViewBinding implements Unbinder {
  private SimpleNewsLayout target;

  @UiThread
  public SimpleNewsLayout_ViewBinding(SimpleNewsLayout target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has the wrong type. The quoted
    // field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", MyRecyclerView.class);
    target.mNewsPlaceholder = Utils.findRequiredView(source, R.id.simple_news_placeholder, "field 'mNewsPlaceholder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleNewsLayout target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNewsPlaceholder = null;
  }
}
