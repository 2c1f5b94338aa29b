/*
 * Wires RestoreBrowserTooltipLayout's three annotated views and click methods. The constructor
 * finds each required id in the source view, casts it into the target field and attaches a
 * debouncing listener that forwards to the matching method. unbind reverses all of this and can
 * run only once.
 */
package com.veltetor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;

public class RestoreBrowserTooltipLayout_ViewBinding implements Unbinder {
  private RestoreBrowserTooltipLayout target;

  private View viewText;

  private View viewDismiss;

  private View viewRestore;

  @UiThread
  public RestoreBrowserTooltipLayout_ViewBinding(RestoreBrowserTooltipLayout target) {
    // Uses the layout itself as the view to search for ids.
    this(target, target);
  }

  @UiThread
  public RestoreBrowserTooltipLayout_ViewBinding(final RestoreBrowserTooltipLayout target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing and castView throws when the view has another
    // type, so a layout mismatch fails here at bind time.
    view = Utils.findRequiredView(source, R.id.text, "field 'mText' and method 'onRestoreTextClick'");
    target.mText = Utils.castView(view, R.id.text, "field 'mText'", TextView.class);
    viewText = view;
    // Clicks pass through DebouncingOnClickListener, which filters rapid repeat taps before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestoreTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dismiss, "field 'mDismissView' and method 'onDismissBtnClick'");
    target.mDismissView = Utils.castView(view, R.id.btn_dismiss, "field 'mDismissView'", ImageView.class);
    viewDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismissBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restore, "field 'mRestoreBtn' and method 'onRestoreBtnClick'");
    target.mRestoreBtn = Utils.castView(view, R.id.btn_restore, "field 'mRestoreBtn'", Button.class);
    viewRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestoreBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoreBrowserTooltipLayout target = this.target;
    // Because target is cleared right after this check, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mDismissView = null;
    target.mRestoreBtn = null;

    // Removing the listeners stops the views from holding the target through them.
    viewText.setOnClickListener(null);
    viewText = null;
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
    viewRestore.setOnClickListener(null);
    viewRestore = null;
  }
}
