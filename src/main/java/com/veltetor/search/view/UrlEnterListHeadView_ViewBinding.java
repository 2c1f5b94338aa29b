/*
 * Wires the header view of the URL-entry list to its layout: the constructor looks up fourteen
 * child views in a source view and stores each one in a field of the target UrlEnterListHeadView.
 * unbind clears those fields again, following ButterKnife's Unbinder contract. The binding must be
 * built on the UI thread after the header's layout exists, and unbind may run only once.
 */
package com.veltetor.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class UrlEnterListHeadView_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private UrlEnterListHeadView target;

  @UiThread
  public UrlEnterListHeadView_ViewBinding(UrlEnterListHeadView target) {
    // The header is itself the view to search, so it serves as both the target and the source of
    // the lookups.
    this(target, target);
  }

  @UiThread
  public UrlEnterListHeadView_ViewBinding(UrlEnterListHeadView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view is not of the given class. A layout that drops one of these ids therefore breaks
    // construction.
    target.mClipUrlContainer = Utils.findRequiredViewAsType(source, R.id.head_url_clipboard_container, "field 'mClipUrlContainer'", RelativeLayout.class);
    target.mHotSearchContaioner = Utils.findRequiredViewAsType(source, R.id.head_url_hot_search_container, "field 'mHotSearchContaioner'", RelativeLayout.class);
    target.mRecommendContainer = Utils.findRequiredViewAsType(source, R.id.recommend_search_container, "field 'mRecommendContainer'", LinearLayout.class);
    target.mRvSearchHotWordList = Utils.findRequiredViewAsType(source, R.id.rv_search_hot_word_list, "field 'mRvSearchHotWordList'", RecyclerView.class);
    target.mViewHotWordListDivider = Utils.findRequiredView(source, R.id.view_hot_word_list_divider, "field 'mViewHotWordListDivider'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDescView'", TextView.class);
    target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'mLeftIcon'", ImageView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'mRightIcon'", ImageView.class);
    target.mTvAppLabel = Utils.findRequiredViewAsType(source, R.id.applabel, "field 'mTvAppLabel'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.urlenter_list_divider, "field 'divider'");
    target.mHotSearch = Utils.findRequiredViewAsType(source, R.id.tv_hot_search, "field 'mHotSearch'", TextView.class);
    target.mHotSearchUpdate = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_update, "field 'mHotSearchUpdate'", TextView.class);
    target.mHotSearchOpen = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_open, "field 'mHotSearchOpen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrlEnterListHeadView target = this.target;
    // A second unbind call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above catches any repeat call.
    this.target = null;

    // Nulling every field drops the header's references to its child views.
    target.mClipUrlContainer = null;
    target.mHotSearchContaioner = null;
    target.mRecommendContainer = null;
    target.mRvSearchHotWordList = null;
    target.mViewHotWordListDivider = null;
    target.mTitleView = null;
    target.mDescView = null;
    target.mLeftIcon = null;
    target.mRightIcon = null;
    target.mTvAppLabel = null;
    target.divider = null;
    target.mHotSearch = null;
    target.mHotSearchUpdate = null;
    target.mHotSearchOpen = null;
  }
}
