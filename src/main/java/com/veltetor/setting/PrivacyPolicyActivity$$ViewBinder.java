/*
 * Binds the six view fields of a PrivacyPolicyActivity to views looked up by id, and clears them
 * again. bind takes each view from the source through the finder and casts it where the field has
 * a specific view type. unbind sets the same fields back to null so the target stops holding the
 * views.
 */
package com.veltetor.setting;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.view.TitleBarLayout;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class PrivacyPolicyActivity$$ViewBinder<T extends com.veltetor.setting.PrivacyPolicyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that is raised when no view with this id
    // exists.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBarLayout'");
    target.mTitleBarLayout = finder.castView(view, R.id.titlebar, "field 'mTitleBarLayout'");
    view = finder.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
    // Plain View fields need no cast, so the found view is assigned directly.
    target.mShadowTop = view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.sv_policy, "field 'mSvPolicy'");
    target.mSvPolicy = finder.castView(view, R.id.sv_policy, "field 'mSvPolicy'");
    view = finder.findRequiredView(source, R.id.tv_policy_title, "field 'mPolicyTitle'");
    target.mPolicyTitle = finder.castView(view, R.id.tv_policy_title, "field 'mPolicyTitle'");
    view = finder.findRequiredView(source, R.id.tv_policy_content, "field 'mPolicyContent'");
    target.mPolicyContent = finder.castView(view, R.id.tv_policy_content, "field 'mPolicyContent'");
  }

  /**
   * Must mirror bind: each field set there is nulled here.
   */
  @Override public void unbind(T target) {
    target.mTitleBarLayout = null;
    target.mShadowTop = null;
    target.mDivider = null;
    target.mSvPolicy = null;
    target.mPolicyTitle = null;
    target.mPolicyContent = null;
  }
}
