package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.view.TitleBarLayout;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View source) {
    this.target = target;

    // findRequiredView fails with the given field text when the id is missing from the layout, so
    // every @BindView id must exist; the AsType forms also check the view against the field's type.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mShadowTop = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mSvPolicy = Utils.findRequiredViewAsType(source, R.id.sv_policy, "field 'mSvPolicy'", ScrollView.class);
    target.mPolicyTitle = Utils.findRequiredViewAsType(source, R.id.tv_policy_title, "field 'mPolicyTitle'", TextView.class);
    target.mPolicyContent = Utils.findRequiredViewAsType(source, R.id.tv_policy_content, "field 'mPolicyContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This clears exactly the fields bound above. Keep both lists in step with the @BindView
    // annotations.
    target.mTitleBarLayout = null;
    target.mShadowTop = null;
    target.mDivider = null;
    target.mSvPolicy = null;
    target.mPolicyTitle = null;
    target.mPolicyContent = null;
  }
}
