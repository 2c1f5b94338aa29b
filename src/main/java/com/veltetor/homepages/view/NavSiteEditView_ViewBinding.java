/*
 * Binds NavSiteEditView's grid, divider, close view, done text and container fields to views
 * looked up by id in a source view, and nulls the same five fields on unbind. Every lookup is
 * required, so a missing view or one of the wrong type fails at construction instead of leaving a
 * null field.
 */
package com.veltetor.homepages.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NavSiteEditView_ViewBinding implements Unbinder {
  private NavSiteEditView target;

  @UiThread
  public NavSiteEditView_ViewBinding(NavSiteEditView target) {
    // The edit view's own hierarchy is the search root.
    this(target, target);
  }

  @UiThread
  public NavSiteEditView_ViewBinding(NavSiteEditView target, View source) {
    this.target = target;

    // The grid must be a DragGridView and the done label a TextView; the others are bound as plain
    // Views.
    target.mDragGridView = Utils.findRequiredViewAsType(source, R.id.home_edit_site_grid, "field 'mDragGridView'", DragGridView.class);
    target.mBottomDividerLine = Utils.findRequiredView(source, R.id.nav_sites_edit_bottom_divider_line, "field 'mBottomDividerLine'");
    target.mClosePageView = Utils.findRequiredView(source, R.id.close_navsite_edit_page_ll, "field 'mClosePageView'");
    target.mDoneText = Utils.findRequiredViewAsType(source, R.id.done_text, "field 'mDoneText'", TextView.class);
    target.mHomeEditContainer = Utils.findRequiredView(source, R.id.home_nav_sites_edit_container, "field 'mHomeEditContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavSiteEditView target = this.target;
    // Calling unbind a second time throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragGridView = null;
    target.mBottomDividerLine = null;
    target.mClosePageView = null;
    target.mDoneText = null;
    target.mHomeEditContainer = null;
  }
}
