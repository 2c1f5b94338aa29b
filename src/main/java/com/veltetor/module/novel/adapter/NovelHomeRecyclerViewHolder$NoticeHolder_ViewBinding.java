/*
 * Binds the notice text and the cancel control of a NoticeHolder from its item view and clears
 * both on unbind().
 */
package com.veltetor.module.novel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetor.R;

public class NovelHomeRecyclerViewHolder$NoticeHolder_ViewBinding implements Unbinder {
  private NovelHomeRecyclerViewHolder.NoticeHolder target;

  @UiThread
  public NovelHomeRecyclerViewHolder$NoticeHolder_ViewBinding(NovelHomeRecyclerViewHolder.NoticeHolder target, View source) {
    this.target = target;

    target.mNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_notice_content, "field 'mNoticeContent'", TextView.class);
    // The cancel control is requested as a RelativeLayout, so a layout that puts a Button under
    // this id would fail the type check.
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_notice_cancel, "field 'mBtnCancel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelHomeRecyclerViewHolder.NoticeHolder target = this.target;
    // A second call throws, since the first left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeContent = null;
    target.mBtnCancel = null;
  }
}
