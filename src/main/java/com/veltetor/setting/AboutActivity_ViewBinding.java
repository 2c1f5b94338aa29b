/*
 * Binds AboutActivity's annotated fields to views found in a source view, by default the window's
 * decor view, and clears them in unbind, following ButterKnife's Unbinder contract. The
 * constructor must run after the activity's content view is set. Each lookup throws an exception
 * naming the field when an id is missing or the view is of the wrong class.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.view.TitleBarLayout;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The decor view contains the whole window, so every id of the activity's layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Views used only for visibility or listeners are kept as plain View; the rest are cast to
    // their declared class.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    target.mVersionView = Utils.findRequiredView(source, R.id.layout_version, "field 'mVersionView'");
    target.mWebsiteView = Utils.findRequiredView(source, R.id.layout_url2345, "field 'mWebsiteView'");
    target.mLineShort2 = Utils.findRequiredView(source, R.id.line_short_2, "field 'mLineShort2'");
    target.mLineShort1 = Utils.findRequiredView(source, R.id.line_short_1, "field 'mLineShort1'");
    target.mQQView = Utils.findRequiredView(source, R.id.layout_QQ, "field 'mQQView'");
    target.mPolicyView = Utils.findRequiredView(source, R.id.layout_privacy_policy, "field 'mPolicyView'");
    target.mLicenceView = Utils.findRequiredView(source, R.id.layout_licence, "field 'mLicenceView'");
    target.mAboutBox = Utils.findRequiredViewAsType(source, R.id.about_box, "field 'mAboutBox'", ViewGroup.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
    target.mWebsiteText = Utils.findRequiredViewAsType(source, R.id.website_text, "field 'mWebsiteText'", TextView.class);
    target.mPolicyText = Utils.findRequiredViewAsType(source, R.id.privacy_policy_text, "field 'mPolicyText'", TextView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mShadowTop = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
    target.mBrowserAuthorityLogo = Utils.findRequiredViewAsType(source, R.id.about_logo, "field 'mBrowserAuthorityLogo'", ImageView.class);
    // line_short_1 and line_short_2 are looked up again here. mDividers therefore holds the same
    // objects as mLineShort1 and mLineShort2, followed by the third and fourth lines, in this
    // order.
    target.mDividers = Utils.listOf(
        Utils.findRequiredView(source, R.id.line_short_1, "field 'mDividers'"), 
        Utils.findRequiredView(source, R.id.line_short_2, "field 'mDividers'"), 
        Utils.findRequiredView(source, R.id.line_short_3, "field 'mDividers'"), 
        Utils.findRequiredView(source, R.id.line_short_4, "field 'mDividers'"));
    // The arrow list keeps the order of the ids go_arrow_1, go_arrow_2, go_arrow_4 and go_arrow_5.
    target.mGoArrows = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.go_arrow_1, "field 'mGoArrows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.go_arrow_2, "field 'mGoArrows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.go_arrow_4, "field 'mGoArrows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.go_arrow_5, "field 'mGoArrows'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only field references are cleared here. This class sets no listeners, so there are none to
    // detach.
    target.mRootView = null;
    target.mVersionView = null;
    target.mWebsiteView = null;
    target.mLineShort2 = null;
    target.mLineShort1 = null;
    target.mQQView = null;
    target.mPolicyView = null;
    target.mLicenceView = null;
    target.mAboutBox = null;
    target.mVersionName = null;
    target.mWebsiteText = null;
    target.mPolicyText = null;
    target.mTitleBarLayout = null;
    target.mShadowTop = null;
    target.mBrowserAuthorityLogo = null;
    target.mDividers = null;
    target.mGoArrows = null;
  }
}
