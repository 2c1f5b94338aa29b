/*
 * Binds DefaultBrowserSettingsActivity's fields to views found by id under a root view (the
 * window's decor view by default). It also attaches the click handler declared with @OnClick,
 * keeping the clicked view so that unbind can detach the handler. unbind nulls every field and may
 * run only once.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.view.TitleBarLayout;

public class DefaultBrowserSettingsActivity_ViewBinding implements Unbinder {
  private DefaultBrowserSettingsActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View startSettingBar;

  @UiThread
  public DefaultBrowserSettingsActivity_ViewBinding(DefaultBrowserSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DefaultBrowserSettingsActivity_ViewBinding(
      final DefaultBrowserSettingsActivity target, View source) {
    this.target = target;

    target.mContentRootView = Utils.findRequiredViewAsType(source, R.id.content_root_view, "field 'mContentRootView'", ViewGroup.class);
    target.mSetDefaultBar = Utils.findRequiredView(source, R.id.set_default_bar, "field 'mSetDefaultBar'");
    View view;
    // One lookup serves both the field and the click method, so the error text names both.
    view = Utils.findRequiredView(source, R.id.start_setting_default_browser_bar, "field 'mStartSettingBar' and method 'onStartSettingDefaultBrowserBarClick'");
    target.mStartSettingBar = view;
    startSettingBar = view;
    // ButterKnife's debouncing listener ignores a second click arriving before the first has been
    // handled, which keeps a double tap from opening settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStartSettingDefaultBrowserBarClick();
      }
    });
    target.mDefaultBrowserActionLabel = Utils.findRequiredViewAsType(source, R.id.default_browser_action_label, "field 'mDefaultBrowserActionLabel'", TextView.class);
    target.mIllustrationImageView = Utils.findRequiredViewAsType(source, R.id.illustration_image, "field 'mIllustrationImageView'", ImageView.class);
    target.mSteps = Utils.findRequiredViewAsType(source, R.id.steps, "field 'mSteps'", TextView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mShadowTop = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultBrowserSettingsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRootView = null;
    target.mSetDefaultBar = null;
    target.mStartSettingBar = null;
    target.mDefaultBrowserActionLabel = null;
    target.mIllustrationImageView = null;
    target.mSteps = null;
    target.mTitleBarLayout = null;
    target.mShadowTop = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    startSettingBar.setOnClickListener(null);
    startSettingBar = null;
  }
}
