/*
 * Binds AdsBlockSettingsActivity's annotated view fields for ButterKnife: the constructor looks up
 * each view in the given root and assigns it to the activity's field, and unbind clears them all
 * again. ButterKnife.bind(activity) reaches this class through the one-argument constructor, which
 * uses the window's decor view as the root.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.view.TitleBarLayout;

public class AdsBlockSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private AdsBlockSettingsActivity target;

  @UiThread
  public AdsBlockSettingsActivity_ViewBinding(AdsBlockSettingsActivity target) {
    // The decor view holds the whole content set by setContentView, so binding works only after
    // the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsBlockSettingsActivity_ViewBinding(AdsBlockSettingsActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has the wrong type, naming the
    // field in the message, so a layout change that drops a view fails here at bind time.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mShadowTop = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
    target.mAdsBlockViewGroup = Utils.findRequiredView(source, R.id.ads_block_content, "field 'mAdsBlockViewGroup'");
    target.mAdsBlockToggleBar = Utils.findRequiredView(source, R.id.ads_block_toggle_bar, "field 'mAdsBlockToggleBar'");
    target.mAdsBlockToggleText = Utils.findRequiredViewAsType(source, R.id.ads_block_toggle_text, "field 'mAdsBlockToggleText'", TextView.class);
    target.mAdsBlockToggleCheckbox = Utils.findRequiredViewAsType(source, R.id.ads_block_toggle_checkbox, "field 'mAdsBlockToggleCheckbox'", SwitchButton.class);
    target.mAdsBlockHintBar = Utils.findRequiredView(source, R.id.ads_block_hint_bar, "field 'mAdsBlockHintBar'");
    target.mAdsBlockHintText = Utils.findRequiredViewAsType(source, R.id.ads_block_hint_text, "field 'mAdsBlockHintText'", TextView.class);
    target.mAdsBlockHintCheckbox = Utils.findRequiredViewAsType(source, R.id.ads_block_hint_checkbox, "field 'mAdsBlockHintCheckbox'", SwitchButton.class);
    target.mAdsBlockStatusBar = Utils.findRequiredView(source, R.id.ads_block_stats_bar, "field 'mAdsBlockStatusBar'");
    target.mAdsBlockStatusText = Utils.findRequiredViewAsType(source, R.id.ads_block_stats_text, "field 'mAdsBlockStatusText'", TextView.class);
    target.mAdsBlockStatus = Utils.findRequiredViewAsType(source, R.id.ads_block_stats_status, "field 'mAdsBlockStatus'", TextView.class);
    target.mAdBlockBar = Utils.findRequiredViewAsType(source, R.id.manual_ad_block_bar, "field 'mAdBlockBar'", RelativeLayout.class);
    target.mAdBlockText = Utils.findRequiredViewAsType(source, R.id.manual_ad_block_text, "field 'mAdBlockText'", TextView.class);
    target.mAdBlockView = Utils.findRequiredViewAsType(source, R.id.manual_ad_block_detail, "field 'mAdBlockView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    // Both ids of a BindViews group are looked up one by one and wrapped into a single list in
    // declaration order.
    target.mDividers = Utils.listOf(
        Utils.findRequiredView(source, R.id.divider_1, "field 'mDividers'"),
        Utils.findRequiredView(source, R.id.divider_2, "field 'mDividers'"));
    target.mShortLines = Utils.listOf(
        Utils.findRequiredView(source, R.id.line_short_1, "field 'mShortLines'"),
        Utils.findRequiredView(source, R.id.line_short_2, "field 'mShortLines'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsBlockSettingsActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the views be collected; the activity must not use these fields
    // after this.
    target.mTitleBarLayout = null;
    target.mShadowTop = null;
    target.mAdsBlockViewGroup = null;
    target.mAdsBlockToggleBar = null;
    target.mAdsBlockToggleText = null;
    target.mAdsBlockToggleCheckbox = null;
    target.mAdsBlockHintBar = null;
    target.mAdsBlockHintText = null;
    target.mAdsBlockHintCheckbox = null;
    target.mAdsBlockStatusBar = null;
    target.mAdsBlockStatusText = null;
    target.mAdsBlockStatus = null;
    target.mAdBlockBar = null;
    target.mAdBlockText = null;
    target.mAdBlockView = null;
    target.mEmptyView = null;
    target.mDividers = null;
    target.mShortLines = null;
  }
}
