/*
 * Binds BrowsingTracesSettingsActivity's annotated fields to views found by id under a root view
 * (the window's decor view by default). Each lookup throws if the view is missing or of the wrong
 * type, so a layout change that drops an id fails in onCreate rather than later. unbind nulls
 * every field it set and may run only once.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.view.TitleBarLayout;

/**
 * ButterKnife.bind locates this class from the activity's class name, and the activity keeps the
 * returned instance as its unbinder.
 */
public class BrowsingTracesSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BrowsingTracesSettingsActivity target;

  @UiThread
  public BrowsingTracesSettingsActivity_ViewBinding(BrowsingTracesSettingsActivity target) {
    // The decor view is the root of the whole window, so an id anywhere in the content layout or
    // the title bar is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowsingTracesSettingsActivity_ViewBinding(BrowsingTracesSettingsActivity target,
      View source) {
    this.target = target;

    // The quoted text names the field and is used only in the error message when the lookup fails.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mContentRootView = Utils.findRequiredViewAsType(source, R.id.content_root_view, "field 'mContentRootView'", ViewGroup.class);
    target.mShadowTop = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowTop'");
    target.mClearInputTracesBar = Utils.findRequiredView(source, R.id.clear_input_traces_bar, "field 'mClearInputTracesBar'");
    target.mClearSearchTracesBar = Utils.findRequiredView(source, R.id.clear_search_traces_bar, "field 'mClearSearchTracesBar'");
    target.mClearHistoryBar = Utils.findRequiredView(source, R.id.clear_history_bar, "field 'mClearHistoryBar'");
    target.mClearCacheFilesBar = Utils.findRequiredView(source, R.id.clear_cache_files_bar, "field 'mClearCacheFilesBar'");
    target.mClearCookiesBar = Utils.findRequiredView(source, R.id.clear_cookies_bar, "field 'mClearCookiesBar'");
    target.mClearAllBar = Utils.findRequiredView(source, R.id.clear_all_bar, "field 'mClearAllBar'");
    target.checkBox_WIPECookies = Utils.findRequiredViewAsType(source, R.id.wipecache_cookies_cb, "field 'checkBox_WIPECookies'", CheckBox.class);
    target.checkBox_WIPEWebViewCache = Utils.findRequiredViewAsType(source, R.id.wipecache_cache_cb, "field 'checkBox_WIPEWebViewCache'", CheckBox.class);
    target.checkBox_WipeHistory = Utils.findRequiredViewAsType(source, R.id.wipecache_history_cb, "field 'checkBox_WipeHistory'", CheckBox.class);
    target.checkBox_WipeSearch = Utils.findRequiredViewAsType(source, R.id.wipecache_search_cb, "field 'checkBox_WipeSearch'", CheckBox.class);
    target.checkBox_WipeInput = Utils.findRequiredViewAsType(source, R.id.wipecache_input_cb, "field 'checkBox_WipeInput'", CheckBox.class);
    target.mWarnMsgCache = Utils.findRequiredViewAsType(source, R.id.warning_cache, "field 'mWarnMsgCache'", TextView.class);
    // Indices follow the order of the annotation: 0 input, 1 search, 2 history, 3 cache files, 4
    // cookies.
    target.mTitles = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.clear_input_traces_title, "field 'mTitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.clear_search_traces_title, "field 'mTitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.clear_history_title, "field 'mTitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.clear_cache_files_title, "field 'mTitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.clear_cookies_title, "field 'mTitles'", TextView.class));
    // Two-element list in the order divider_1, divider_2.
    target.mDividers = Utils.listOf(
        Utils.findRequiredView(source, R.id.divider_1, "field 'mDividers'"), 
        Utils.findRequiredView(source, R.id.divider_2, "field 'mDividers'"));
    target.mShortLines = Utils.listOf(
        Utils.findRequiredView(source, R.id.line_short_1, "field 'mShortLines'"), 
        Utils.findRequiredView(source, R.id.line_short_2, "field 'mShortLines'"), 
        Utils.findRequiredView(source, R.id.line_short_3, "field 'mShortLines'"), 
        Utils.findRequiredView(source, R.id.line_short_4, "field 'mShortLines'"), 
        Utils.findRequiredView(source, R.id.line_short_5, "field 'mShortLines'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowsingTracesSettingsActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its target before clearing the fields.
    this.target = null;

    target.mTitleBarLayout = null;
    target.mContentRootView = null;
    target.mShadowTop = null;
    target.mClearInputTracesBar = null;
    target.mClearSearchTracesBar = null;
    target.mClearHistoryBar = null;
    target.mClearCacheFilesBar = null;
    target.mClearCookiesBar = null;
    target.mClearAllBar = null;
    target.checkBox_WIPECookies = null;
    target.checkBox_WIPEWebViewCache = null;
    target.checkBox_WipeHistory = null;
    target.checkBox_WipeSearch = null;
    target.checkBox_WipeInput = null;
    target.mWarnMsgCache = null;
    target.mTitles = null;
    target.mDividers = null;
    target.mShortLines = null;
  }
}
