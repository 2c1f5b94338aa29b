/*
 * Account settings screen that shows a title bar and a content area styled for night mode, and
 * opens LogoffActivity when the log-off row is tapped.
 */
package com.veltetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetor.R;
import com.veltetor.account.ui.LogoffActivity;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.view.TitleBarLayout;

public class AccountManagerActivity extends SlidingActivity {
    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.account_setting_content)
    LinearLayout mAccountManagerContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        // Must follow setContentView. This call also wires the log-off row's click to the @OnClick
        // method.
        ButterKnife.bind(this);

        updateImmersionBar();

        mTitleBarLayout.setTitle(R.string.setting_account_manager);
        mTitleBarLayout.setNightMode(mIsModeNight);
        mAccountManagerContent.setSelected(mIsModeNight);

        createMask();
    }

    @OnClick(R.id.linear_logoff)
    public void onLogOffClick() {
        // Returns early when ActivityUtil.isFastClick(200L) reports a repeat, so quick double taps
        // don't open LogoffActivity twice.
        if (ActivityUtil.isFastClick(200L))
            return;
        TJUtils.trackEvent(new String[]{});
        startActivity(new Intent(this, LogoffActivity.class));
    }
}
