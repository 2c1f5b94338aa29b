/*
 * Settings screen with a single news-push switch. onCreate shows the layout, binds the views, sets
 * the switch from the stored "news_push" preference and applies night mode. Tapping the row flips
 * the switch. The switch's checked-change callback passes the new state to the push helper when
 * one exists.
 */
package com.veltetor.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.push.PushManager;
import com.veltetor.view.TitleBarLayout;

public class MessageManagerActivity extends SlidingActivity {
    private static final int ANIMATION_DURATION = 300;

    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.shadow_top)
    View mShadowTop;
    @BindView(R.id.message_manager_content)
    LinearLayout mMessageManagerContent;
    @BindView(R.id.news_push_bar)
    LinearLayout mNewsPushBar;
    @BindView(R.id.new_push_text)
    TextView mNewsPushText;
    @BindView(R.id.news_push_notify_checkbox)
    SwitchButton mNewsPush;
    @BindView(R.id.divider_1)
    View mDivider1;
    @BindView(R.id.divider_2)
    View mDivider2;
    @BindView(R.id.line_short_1)
    View mShortLine1;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manager);
        // The @BindView fields stay null until this bind returns, so every later use of them must
        // come after it.
        unbinder = ButterKnife.bind(this);
        updateImmersionBar();
        mTitleBarLayout.setTitle(R.string.setting_message_manager);
        // The stored value defaults to true, so the switch starts on when nothing is stored. This
        // screen reads the preference but never writes it.
        mNewsPush.setChecked(PreferenceUtils.getBoolean(CompatBrowser.getApplication(), "news_push", true));
        mNewsPushBar.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_1).setVisibility(View.VISIBLE);

        // applyNightMode must run after binding because it works on bound views.
        applyNightMode(mIsModeNight);
        createMask();
    }

    /**
     * Night styling is switched through the selected state of the title bar's content and shadow
     * views. Passing false clears that state again.
     */
    private void applyNightMode(boolean isModeNight) {
        mTitleBarLayout.setNightMode(isModeNight);
        mMessageManagerContent.setSelected(isModeNight);
        mShadowTop.setSelected(isModeNight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.news_push_bar)
    void onNewsPushBarClicked() {
        // The animation duration is set only on a user tap, just before the switch is flipped.
        mNewsPush.setAnimationDuration(ANIMATION_DURATION);
        mNewsPush.setChecked(!mNewsPush.isChecked());
    }

    @OnCheckedChanged(R.id.news_push_notify_checkbox)
    void onNewsPushNotifyCheckedChanged(boolean isChecked) {
        // When no push helper exists, the switch still changes on screen but nothing is sent to a
        // push service.
        if (PushManager.getHelper() != null) {
            PushManager.getHelper().pushSwitch(this, isChecked);
        }
    }

}
