/*
 * Connects AdvancedSettingsActivity's annotated fields and click handlers to views of its layout.
 * The constructor finds each view by id, casts it and stores it on the activity; for the clickable
 * rows it installs a DebouncingOnClickListener that calls the matching activity method and keeps
 * that view in a field here. unbind reverses both steps, clearing the activity's view fields and
 * removing every listener, and may run only once.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.view.TitleBarLayout;

public class AdvancedSettingsActivity_ViewBinding implements Unbinder {
  private AdvancedSettingsActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners after the activity's own fields
   * are cleared.
   */
  private View viewSearchEngine;

  private View viewOperateAd;

  private View viewNotifyHelper;

  private View viewGovSites;

  private View viewAdSwitch;

  private View viewAccountManager;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; onCreate calls setContentView before binding.
   */
  @UiThread
  public AdvancedSettingsActivity_ViewBinding(AdvancedSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancedSettingsActivity_ViewBinding(final AdvancedSettingsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or of the wrong type, and the quoted text
    // names the failing field or method in that error.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mShadowView = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowView'");
    target.mAdvancedSettingsContent = Utils.findRequiredViewAsType(source, R.id.advanced_settings_content, "field 'mAdvancedSettingsContent'", LinearLayout.class);
    target.mSearchEngineStatus = Utils.findRequiredViewAsType(source, R.id.search_engine_status, "field 'mSearchEngineStatus'", TextView.class);
    // Each clickable row is found once, cast for the activity field, and kept in a local field for
    // unbind.
    view = Utils.findRequiredView(source, R.id.advanced_recommend_operate_ad, "field 'mOperateAd' and method 'onOperateAdClick'");
    target.mOperateAd = Utils.castView(view, R.id.advanced_recommend_operate_ad, "field 'mOperateAd'", LinearLayout.class);
    viewOperateAd = view;
    // A debouncing listener ignores further clicks until its posted re-enable runs, so a quick
    // double tap flips a switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperateAdClick();
      }
    });
    target.mOperateAdCheckBox = Utils.findRequiredViewAsType(source, R.id.advanced_recommend_operate_ad_checkbox, "field 'mOperateAdCheckBox'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.advanced_gov_sites_bar, "field 'mGovSitesBar' and method 'onGovSitesBarClick'");
    target.mGovSitesBar = Utils.castView(view, R.id.advanced_gov_sites_bar, "field 'mGovSitesBar'", LinearLayout.class);
    viewGovSites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGovSitesBarClick();
      }
    });
    target.mGovSitesCheckBox = Utils.findRequiredViewAsType(source, R.id.advanced_gov_sites_checkbox, "field 'mGovSitesCheckBox'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.notification_helper_bar, "field 'mNotifyHelperBar' and method 'onNotifyHelperBarClick'");
    target.mNotifyHelperBar = Utils.castView(view, R.id.notification_helper_bar, "field 'mNotifyHelperBar'", LinearLayout.class);
    viewNotifyHelper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifyHelperBarClick();
      }
    });
    target.mNotifyHelperCheckBox = Utils.findRequiredViewAsType(source, R.id.notification_helper_checkbox, "field 'mNotifyHelperCheckBox'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.ll_advertising_switch_bar, "field 'mAdSwitchBar' and method 'onAdvertisingSwitchBar'");
    target.mAdSwitchBar = Utils.castView(view, R.id.ll_advertising_switch_bar, "field 'mAdSwitchBar'", LinearLayout.class);
    viewAdSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvertisingSwitchBar();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_account_manager, "field 'mLinearAccountManager' and method 'onLogOffClick'");
    target.mLinearAccountManager = Utils.castView(view, R.id.linear_account_manager, "field 'mLinearAccountManager'", LinearLayout.class);
    viewAccountManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogOffClick();
      }
    });
    target.mAccountManagerDivider = Utils.findRequiredView(source, R.id.divider_3, "field 'mAccountManagerDivider'");
    // This row has no activity field; only its click handler is bound, so only the view here keeps
    // a reference.
    view = Utils.findRequiredView(source, R.id.search_engine, "method 'onViewClicked'");
    viewSearchEngine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field nulled first, so a second unbind finds null and throws
    // instead of clearing twice.
    AdvancedSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mShadowView = null;
    target.mAdvancedSettingsContent = null;
    target.mSearchEngineStatus = null;
    target.mOperateAd = null;
    target.mOperateAdCheckBox = null;
    target.mGovSitesBar = null;
    target.mGovSitesCheckBox = null;
    target.mNotifyHelperBar = null;
    target.mNotifyHelperCheckBox = null;
    target.mAdSwitchBar = null;
    target.mLinearAccountManager = null;
    target.mAccountManagerDivider = null;

    // Removing the listeners stops these views from still calling into the activity once the
    // bindings are cleared.
    viewOperateAd.setOnClickListener(null);
    viewOperateAd = null;
    viewGovSites.setOnClickListener(null);
    viewGovSites = null;
    viewNotifyHelper.setOnClickListener(null);
    viewNotifyHelper = null;
    viewAdSwitch.setOnClickListener(null);
    viewAdSwitch = null;
    viewAccountManager.setOnClickListener(null);
    viewAccountManager = null;
    viewSearchEngine.setOnClickListener(null);
    viewSearchEngine = null;
  }
}
