/*
 * Connects a ProgrammedAdvertisingActivity to its layout. The constructor looks up each view id
 * under a root view and assigns the activity's fields. It then attaches a debounced click listener
 * to the advertising row that calls onClickProgrammedAdvertisingBar. The switch gets no listener
 * of its own, so its value is saved only through the row click. unbind clears the fields and the
 * listener, and it throws if called a second time.
 */
package com.veltetor.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetor.R;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.view.TitleBarLayout;

public class ProgrammedAdvertisingActivity_ViewBinding implements Unbinder {
  private ProgrammedAdvertisingActivity target;

  private View programmedAdvertisingBarView;

  @UiThread
  public ProgrammedAdvertisingActivity_ViewBinding(ProgrammedAdvertisingActivity target) {
    // The window's decor view is the search root, so every id must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgrammedAdvertisingActivity_ViewBinding(final ProgrammedAdvertisingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mProgrammedAdvertisingContent = Utils.findRequiredViewAsType(source, R.id.programmed_advertising_content, "field 'mProgrammedAdvertisingContent'", LinearLayout.class);
    target.mShadowView = Utils.findRequiredView(source, R.id.shadow_top, "field 'mShadowView'");
    // The masking view is required, so binding throws if the layout lacks it.
    target.mMaskingView = Utils.findRequiredView(source, R.id.masking_view, "field 'mMaskingView'");
    view = Utils.findRequiredView(source, R.id.ll_programmed_advertising_bar, "field 'mProgrammedAdvertisingBar' and method 'onClickProgrammedAdvertisingBar'");
    target.mProgrammedAdvertisingBar = Utils.castView(view, R.id.ll_programmed_advertising_bar, "field 'mProgrammedAdvertisingBar'", LinearLayout.class);
    programmedAdvertisingBarView = view;
    // This debouncing sits on top of the activity's own two-second check, so taps are filtered
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickProgrammedAdvertisingBar();
      }
    });
    target.mProgrammedAdvertisingCheckbox = Utils.findRequiredViewAsType(source, R.id.programmed_advertising_checkbox, "field 'mProgrammedAdvertisingCheckbox'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgrammedAdvertisingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.mTitleBarLayout = null;
    target.mProgrammedAdvertisingContent = null;
    target.mShadowView = null;
    target.mMaskingView = null;
    target.mProgrammedAdvertisingBar = null;
    target.mProgrammedAdvertisingCheckbox = null;

    // Removing the listener stops the row from calling back into the released activity.
    programmedAdvertisingBarView.setOnClickListener(null);
    programmedAdvertisingBarView = null;
  }
}
