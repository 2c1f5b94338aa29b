/*
 * Binds a BannerHolder's single BannerLayout from source by id and clears it on unbind. The
 * constructor is marked @UiThread, and a second unbind throws.
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.module.novel.banner.BannerLayout;

public class NovelHomeRecyclerViewHolder$BannerHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.BannerHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$BannerHolder_ViewBinding(NovelHomeRecyclerViewHolder.BannerHolder target, View source) {
    this.target = target;

    // The view with id banner must exist and be a BannerLayout, or binding fails.
    target.mBannerLayout = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBannerLayout'", BannerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.BannerHolder target = this.target;
    // target becomes null on the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerLayout = null;
  }
}
