/*
 * Connects an AccountAndSearchHolder to its views. The constructor looks up seven required views
 * in source by id and stores them in the holder's fields, and unbind clears them again. The
 * constructor is marked @UiThread, and an override of unbind must call super.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.account.view.CircleImageView;

public class NovelHomeRecyclerViewHolder$AccountAndSearchHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private NovelHomeRecyclerViewHolder.AccountAndSearchHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$AccountAndSearchHolder_ViewBinding(NovelHomeRecyclerViewHolder.AccountAndSearchHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, and the error names the quoted field.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.ll_account_and_search, "field 'mBackground'", LinearLayout.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.rl_account, "field 'mAccount'", RelativeLayout.class);
    // The mask selector is taken as a plain View, with no cast.
    target.mAccountMaskSelector = Utils.findRequiredView(source, R.id.account_mask_selector, "field 'mAccountMaskSelector'");
    target.mAccountIcon = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'mAccountIcon'", CircleImageView.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mSearchBar'", RelativeLayout.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_ic, "field 'mSearchIcon'", ImageView.class);
    target.mSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'mSearchHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.AccountAndSearchHolder target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a view added there needs a matching
    // line here.
    target.mBackground = null;
    target.mAccount = null;
    target.mAccountMaskSelector = null;
    target.mAccountIcon = null;
    target.mSearchBar = null;
    target.mSearchIcon = null;
    target.mSearchHint = null;
  }
}
