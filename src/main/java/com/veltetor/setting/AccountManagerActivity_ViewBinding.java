/*
 * Binds AccountManagerActivity's title bar and content fields and routes clicks on the log-off row
 * to onLogOffClick. unbind undoes both under ButterKnife's Unbinder contract.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.view.TitleBarLayout;

public class AccountManagerActivity_ViewBinding implements Unbinder {
  private AccountManagerActivity target;

  /**
   * Kept so unbind can remove the click listener from the same row.
   */
  private View logoffView;

  @UiThread
  public AccountManagerActivity_ViewBinding(AccountManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountManagerActivity_ViewBinding(AccountManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mAccountManagerContent = Utils.findRequiredViewAsType(source, R.id.account_setting_content, "field 'mAccountManagerContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_logoff, "method 'onLogOffClick'");
    logoffView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled its next
    // queued task, on top of the activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogOffClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mAccountManagerContent = null;

    // Detaching the listener stops the anonymous class, which captures target, from keeping the
    // activity reachable through the view.
    logoffView.setOnClickListener(null);
    logoffView = null;
  }
}
