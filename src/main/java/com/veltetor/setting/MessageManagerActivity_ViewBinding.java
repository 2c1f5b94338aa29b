/*
 * Connects a MessageManagerActivity to its layout. The constructor looks up each view id under a
 * root view, casts the views into the activity's fields, and attaches two listeners that call back
 * into the activity. A debounced click listener goes on the news-push row, and a checked-change
 * listener goes on the switch. unbind reverses all of this by clearing the fields and removing
 * both listeners, and it may run only once.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.view.TitleBarLayout;

public class MessageManagerActivity_ViewBinding implements Unbinder {
  private MessageManagerActivity target;

  private View newsPushBarView;
  private View newsPushNotifyView;

  @UiThread
  public MessageManagerActivity_ViewBinding(MessageManagerActivity target) {
    // Searching from the window's decor view means every id must be inside the activity's content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageManagerActivity_ViewBinding(final MessageManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type. The quoted text
    // names the field in that error.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mShadowTop = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
    target.mMessageManagerContent = Utils.findRequiredViewAsType(source, R.id.message_manager_content, "field 'mMessageManagerContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.news_push_bar, "field 'mNewsPushBar' and method 'onNewsPushBarClicked'");
    target.mNewsPushBar = Utils.castView(view, R.id.news_push_bar, "field 'mNewsPushBar'", LinearLayout.class);
    // The row view is also kept here so unbind can remove its listener after the activity's fields
    // are cleared.
    newsPushBarView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a burst of
    // taps flips the switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewsPushBarClicked();
      }
    });
    target.mNewsPushText = Utils.findRequiredViewAsType(source, R.id.new_push_text, "field 'mNewsPushText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.news_push_notify_checkbox, "field 'mNewsPush' and method 'onNewsPushNotifyCheckedChanged'");
    target.mNewsPush = Utils.castView(view, R.id.news_push_notify_checkbox, "field 'mNewsPush'", SwitchButton.class);
    // This cast needs the switch to be a CompoundButton. Its check changes are sent to
    // onNewsPushNotifyCheckedChanged.
    newsPushNotifyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onNewsPushNotifyCheckedChanged(isChecked);
      }
    });
    target.mDivider1 = Utils.findRequiredView(source, R.id.divider_1, "field 'mDivider1'");
    target.mDivider2 = Utils.findRequiredView(source, R.id.divider_2, "field 'mDivider2'");
    target.mShortLine1 = Utils.findRequiredView(source, R.id.line_short_1, "field 'mShortLine1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageManagerActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mShadowTop = null;
    target.mMessageManagerContent = null;
    target.mNewsPushBar = null;
    target.mNewsPushText = null;
    target.mNewsPush = null;
    target.mDivider1 = null;
    target.mDivider2 = null;
    target.mShortLine1 = null;

    // Removing both listeners stops the views from holding references back to the activity.
    newsPushBarView.setOnClickListener(null);
    newsPushBarView = null;
    ((CompoundButton) newsPushNotifyView).setOnCheckedChangeListener(null);
    newsPushNotifyView = null;
  }
}
