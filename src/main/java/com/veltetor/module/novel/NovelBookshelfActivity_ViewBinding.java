/*
 * Binds the bookshelf screen's views to fields of NovelBookshelfActivity and clears them again on
 * unbind, following the Butter Knife Unbinder contract. The one-argument constructor uses the
 * window's decor view as the search root. The two-argument constructor looks up each id under
 * source and fails with a message naming the field if a view is missing. unbind may run only once
 * per binding.
 */
package com.veltetor.module.novel;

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
import com.veltetor.account.view.CircleImageView;

public class NovelBookshelfActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which relies on the null to detect a second call.
   */
  private NovelBookshelfActivity target;

  @UiThread
  public NovelBookshelfActivity_ViewBinding(NovelBookshelfActivity target) {
    // Searches the whole window, so it must run after the content view is set or every lookup
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NovelBookshelfActivity_ViewBinding(NovelBookshelfActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // under source, and casts the found view to the given class.
    target.mBgBookshelf = Utils.findRequiredViewAsType(source, R.id.ll_bookshelf, "field 'mBgBookshelf'", LinearLayout.class);
    target.mImgLoginAvatar = Utils.findRequiredViewAsType(source, R.id.img_bookshelf_avatar_login, "field 'mImgLoginAvatar'", CircleImageView.class);
    target.mImgDefaultAvatar = Utils.findRequiredViewAsType(source, R.id.img_bookshelf_avatar_default, "field 'mImgDefaultAvatar'", ImageView.class);
    target.mRelAvatar = Utils.findRequiredViewAsType(source, R.id.rel_bookshelf_avatar, "field 'mRelAvatar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_bookshelf_title, "field 'mTvTitle'", TextView.class);
    target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.img_bookshelf_search, "field 'mImgSearch'", ImageView.class);
    target.mRecyclerBookshelf = Utils.findRequiredViewAsType(source, R.id.recycler_bookshelf, "field 'mRecyclerBookshelf'", RecyclerView.class);
    target.mRelEditorBottom = Utils.findRequiredViewAsType(source, R.id.rel_bookshelf_editor_bottom, "field 'mRelEditorBottom'", RelativeLayout.class);
    target.mRelDefaultBottom = Utils.findRequiredViewAsType(source, R.id.rel_bookshelf_default_bottom, "field 'mRelDefaultBottom'", RelativeLayout.class);
    target.mRelBackBottom = Utils.findRequiredViewAsType(source, R.id.rel_bookshelf_bottom_back, "field 'mRelBackBottom'", RelativeLayout.class);
    target.mImgBackBottom = Utils.findRequiredViewAsType(source, R.id.img_bookshelf_bottom_back, "field 'mImgBackBottom'", ImageView.class);
    target.mTvEditor = Utils.findRequiredViewAsType(source, R.id.tv_bookshelf_editor, "field 'mTvEditor'", TextView.class);
    target.mTvCheckAll = Utils.findRequiredViewAsType(source, R.id.tv_bookshelf_check_all, "field 'mTvCheckAll'", TextView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_bookshelf_delete, "field 'mTvDelete'", TextView.class);
    target.mTvComplete = Utils.findRequiredViewAsType(source, R.id.tv_bookshelf_complete, "field 'mTvComplete'", TextView.class);
    // The two shadow fields are bound as plain View with no cast.
    target.mShadowTop = Utils.findRequiredView(source, R.id.news_shadow, "field 'mShadowTop'");
    target.mShadowBottom = Utils.findRequiredView(source, R.id.bottom_navbar_shadow, "field 'mShadowBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelBookshelfActivity target = this.target;
    // A second call throws rather than silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references so they are not used after unbind.
    target.mBgBookshelf = null;
    target.mImgLoginAvatar = null;
    target.mImgDefaultAvatar = null;
    target.mRelAvatar = null;
    target.mTvTitle = null;
    target.mImgSearch = null;
    target.mRecyclerBookshelf = null;
    target.mRelEditorBottom = null;
    target.mRelDefaultBottom = null;
    target.mRelBackBottom = null;
    target.mImgBackBottom = null;
    target.mTvEditor = null;
    target.mTvCheckAll = null;
    target.mTvDelete = null;
    target.mTvComplete = null;
    target.mShadowTop = null;
    target.mShadowBottom = null;
  }
}
