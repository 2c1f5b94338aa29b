/*
 * Binds the views of LogoutFragment's layout to the fragment's fields, wires three clickable rows
 * to its handlers, and undoes all of it on request. The constructor looks up each view under the
 * given source root and stores it straight into the target's fields. It also keeps its own
 * references to the avatar, nickname and phone rows, because those carry click listeners. unbind()
 * reverses this: it nulls every field it set, detaches the three listeners and clears the target,
 * so a second call fails.
 */
package com.veltetor.account.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.account.view.CircleImageView;
import com.veltetor.view.TitleBarLayout;

public class LogoutFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind(), and null afterwards
   * marks the bindings as cleared.
   */
  private LogoutFragment target;

  /**
   * The avatar, nickname and phone rows are kept here as plain View references only so that
   * unbind() can remove the listeners set on them.
   */
  private View avatarBarView;

  private View nicknameBarView;

  private View phoneBarView;

  /**
   * Must run on the UI thread with a source view that contains every id below. A missing id makes
   * ButterKnife's lookup throw IllegalStateException quoting the field description, and a view of
   * the wrong class fails the typed cast, so the layout and these fields must change together.
   */
  @UiThread
  public LogoutFragment_ViewBinding(final LogoutFragment target, View source) {
    this.target = target;

    View view;
    target.mScrollRoot = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollRoot'", ScrollView.class);
    target.mLayoutGift = Utils.findRequiredViewAsType(source, R.id.layout_gift, "field 'mLayoutGift'", RelativeLayout.class);
    target.mTvDivider1 = Utils.findRequiredView(source, R.id.view_divider1, "field 'mTvDivider1'");
    target.mImgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'mImgGift'", ImageView.class);
    target.mTvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'mTvGift'", TextView.class);
    target.mImgGiftArrow = Utils.findRequiredViewAsType(source, R.id.img_gift_arrow, "field 'mImgGiftArrow'", ImageView.class);
    target.mRelStarUnion = Utils.findRequiredViewAsType(source, R.id.rel_star_union, "field 'mRelStarUnion'", RelativeLayout.class);
    target.mTvDivider2 = Utils.findRequiredView(source, R.id.view_divider2, "field 'mTvDivider2'");
    target.mIvStarUnion = Utils.findRequiredViewAsType(source, R.id.iv_star_union, "field 'mIvStarUnion'", ImageView.class);
    target.mTvStarUnionLeft = Utils.findRequiredViewAsType(source, R.id.tv_star_union_left, "field 'mTvStarUnionLeft'", TextView.class);
    target.mTvStarUnionRight = Utils.findRequiredViewAsType(source, R.id.tv_star_union_right, "field 'mTvStarUnionRight'", TextView.class);
    target.mIvStarUnionArrow = Utils.findRequiredViewAsType(source, R.id.iv_star_union_arrow, "field 'mIvStarUnionArrow'", ImageView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mViewShadow = Utils.findRequiredView(source, R.id.top_shadow, "field 'mViewShadow'");
    target.mUserCenterPageText = Utils.findRequiredViewAsType(source, R.id.tv_user_center_page_text, "field 'mUserCenterPageText'", TextView.class);
    // Each clickable row is fetched as a plain View first. That one reference can then be cast
    // into the field, remembered for unbind() and given a listener. The description names both
    // field and handler, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.userinfo_avatar_bar, "field 'mUserAvatarBar' and method 'onUserAvatarClick'");
    target.mUserAvatarBar = Utils.castView(view, R.id.userinfo_avatar_bar, "field 'mUserAvatarBar'", LinearLayout.class);
    avatarBarView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls onUserAvatarClick() once. The listener captures target, which is why
    // unbind() must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAvatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_nickname_bar, "field 'mUserNicknameBar' and method 'onUserNicknameClick'");
    target.mUserNicknameBar = Utils.castView(view, R.id.userinfo_nickname_bar, "field 'mUserNicknameBar'", LinearLayout.class);
    nicknameBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNicknameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_phone_bar, "field 'mUserPhoneBar' and method 'onUserPhoneClick'");
    target.mUserPhoneBar = Utils.castView(view, R.id.userinfo_phone_bar, "field 'mUserPhoneBar'", LinearLayout.class);
    phoneBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserPhoneClick();
      }
    });
    target.mUserAvatarImg = Utils.findRequiredViewAsType(source, R.id.userinfo_avatar_img, "field 'mUserAvatarImg'", CircleImageView.class);
    target.mUserNicknameValue = Utils.findRequiredViewAsType(source, R.id.userinfo_nickname_value, "field 'mUserNicknameValue'", TextView.class);
    target.mUserPhoneValue = Utils.findRequiredViewAsType(source, R.id.userinfo_phone_value, "field 'mUserPhoneValue'", TextView.class);
    target.mUserAvatarText = Utils.findRequiredViewAsType(source, R.id.userinfo_avatar_text, "field 'mUserAvatarText'", TextView.class);
    target.mUserNicknameText = Utils.findRequiredViewAsType(source, R.id.userinfo_nickname_text, "field 'mUserNicknameText'", TextView.class);
    target.mUserPhoneText = Utils.findRequiredViewAsType(source, R.id.userinfo_phone_text, "field 'mUserPhoneText'", TextView.class);
    target.mUserAvatarArrow = Utils.findRequiredViewAsType(source, R.id.userinfo_avatar_arrow, "field 'mUserAvatarArrow'", ImageView.class);
    target.mUserNicknameArrow = Utils.findRequiredViewAsType(source, R.id.userinfo_nickname_arrow, "field 'mUserNicknameArrow'", ImageView.class);
    target.mUserPhoneArrow = Utils.findRequiredViewAsType(source, R.id.userinfo_phone_arrow, "field 'mUserPhoneArrow'", ImageView.class);
    target.mImmersionBarStub = Utils.findRequiredView(source, R.id.immersion_bar_stub_login_out, "field 'mImmersionBarStub'");
    // Both short divider lines go into one list, in the order line_short_1 then line_short_2, so
    // the fragment can treat them together. Either id missing throws like the other lookups.
    target.mShortLines = Utils.listOf(
        Utils.findRequiredView(source, R.id.line_short_1, "field 'mShortLines'"), 
        Utils.findRequiredView(source, R.id.line_short_2, "field 'mShortLines'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutFragment target = this.target;
    // Reading the target into a local and checking it first makes a second unbind() throw, instead
    // of nulling fields again or calling setOnClickListener on rows already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here so the fragment drops its view
    // references. A field added to the constructor needs a matching line in this list.
    target.mScrollRoot = null;
    target.mLayoutGift = null;
    target.mTvDivider1 = null;
    target.mImgGift = null;
    target.mTvGift = null;
    target.mImgGiftArrow = null;
    target.mRelStarUnion = null;
    target.mTvDivider2 = null;
    target.mIvStarUnion = null;
    target.mTvStarUnionLeft = null;
    target.mTvStarUnionRight = null;
    target.mIvStarUnionArrow = null;
    target.mTitleBarLayout = null;
    target.mViewShadow = null;
    target.mUserCenterPageText = null;
    target.mUserAvatarBar = null;
    target.mUserNicknameBar = null;
    target.mUserPhoneBar = null;
    target.mUserAvatarImg = null;
    target.mUserNicknameValue = null;
    target.mUserPhoneValue = null;
    target.mUserAvatarText = null;
    target.mUserNicknameText = null;
    target.mUserPhoneText = null;
    target.mUserAvatarArrow = null;
    target.mUserNicknameArrow = null;
    target.mUserPhoneArrow = null;
    target.mImmersionBarStub = null;
    target.mShortLines = null;

    // Removing each listener breaks the link from the row views back to the fragment held by the
    // anonymous listeners. Nulling the stored rows lets them go with the view tree.
    avatarBarView.setOnClickListener(null);
    avatarBarView = null;
    nicknameBarView.setOnClickListener(null);
    nicknameBarView = null;
    phoneBarView.setOnClickListener(null);
    phoneBarView = null;
  }
}
