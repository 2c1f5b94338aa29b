/*
 * Settings screen with one switch backed by the "programmed_advertising_dis_pref" preference,
 * which defaults to false. onCreate binds the views, sets the switch from the stored value and
 * applies night mode. A row tap flips the switch, saves the new value and shows a toast for the
 * new state. ActivityUtil.isFastClick, given the two-second CLICK_INTERVAL, can make
 * onClickProgrammedAdvertisingBar return early so the tap is ignored.
 */
package com.veltetor.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.view.TitleBarLayout;
import com.veltetor.widget.CustomToast;

public class ProgrammedAdvertisingActivity extends SlidingActivity {

    /**
     * The interval is 2 * 1000 ms, which is two seconds.
     */
    private static final long CLICK_INTERVAL = 2 * 1000;
    private static final int ANIMATION_DURATION = 300;

    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.programmed_advertising_content)
    LinearLayout mProgrammedAdvertisingContent;
    @BindView(R.id.shadow_top)
    View mShadowView;
    @BindView(R.id.masking_view)
    View mMaskingView;
    @BindView(R.id.ll_programmed_advertising_bar)
    LinearLayout mProgrammedAdvertisingBar;
    @BindView(R.id.programmed_advertising_checkbox)
    SwitchButton mProgrammedAdvertisingCheckbox;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_programmed_advertising);
        unbinder = ButterKnife.bind(this);
        updateImmersionBar();
        mTitleBarLayout.setTitle(R.string.programmed_advertising_setting);

        boolean checked = PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "programmed_advertising_dis_pref", false);
        mProgrammedAdvertisingCheckbox.setChecked(checked);

        applyNightMode(mIsModeNight);
    }

    @OnClick(R.id.ll_programmed_advertising_bar)
    public void onClickProgrammedAdvertisingBar() {
        // Taps that ActivityUtil.isFastClick flags are dropped before anything is changed or
        // saved.
        if(ActivityUtil.isFastClick(CLICK_INTERVAL)){
            return;
        }
        mProgrammedAdvertisingCheckbox.setAnimationDuration(ANIMATION_DURATION);
        boolean checked = mProgrammedAdvertisingCheckbox.isChecked();
        mProgrammedAdvertisingCheckbox.setChecked(!checked);
        // The preference is written here, and it stores the inverse of the state the switch had
        // before the tap.
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "programmed_advertising_dis_pref", !checked);
        // The message is chosen from the state before the tap. When checked is true the switch
        // turns off and the close message shows; when false the open message shows.
        int tips = checked ? R.string.programmed_advertising_close : R.string.programmed_advertising_open;
        CustomToast.makeText(tips, Toast.LENGTH_SHORT).show();
    }

    private void applyNightMode(final boolean isModeNight) {
        mTitleBarLayout.setNightMode(isModeNight);
        mShadowView.setSelected(isModeNight);
        mProgrammedAdvertisingContent.setSelected(isModeNight);
        // The mask is only made visible in night mode. Called with false, this method leaves the
        // mask's visibility unchanged.
        if (isModeNight && mMaskingView != null) {
            mMaskingView.setVisibility(View.VISIBLE);
        }
    }

}
