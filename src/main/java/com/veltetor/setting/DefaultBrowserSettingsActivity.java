/*
 * Shows whether this app, another browser or no default browser holds the browser default, and
 * sends the user to the matching system screen. refreshDefaultBrowserState chooses the label,
 * illustration and step text for each of three cases and runs in every onResume, so the screen is
 * re-read on return from system settings. The action row, wired by ButterKnife's @OnClick, opens
 * the chooser when no default exists, or else the app settings of whichever package is the
 * default. onActivityResult shows a toast when the settings screen comes back cancelled and no
 * default remains.
 */
package com.veltetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.DefaultBrowserHelper;
import com.veltetor.view.TitleBarLayout;

public class DefaultBrowserSettingsActivity extends SlidingActivity {

    public static final String IS_OTHER_BROWSER_SET_AS_DEFAULT = "is_other_browser_set_as_default";
    public static final String IS_2345BROWSER_SET_AS_DEFAULT = "is_2345browser_set_as_default";
    /**
     * Passed to both app-settings launches and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_WIPE_DEFAULT_BROWSER_SETTINGS = 1111;

    @BindView(R.id.content_root_view)
    ViewGroup mContentRootView;

    @BindView(R.id.set_default_bar)
    View mSetDefaultBar;

    @BindView(R.id.start_setting_default_browser_bar)
    View mStartSettingBar;

    @BindView(R.id.default_browser_action_label)
    TextView mDefaultBrowserActionLabel;

    @BindView(R.id.illustration_image)
    ImageView mIllustrationImageView;

    @BindView(R.id.steps)
    TextView mSteps;

    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;

    @BindView(R.id.shadow_top)
    View mShadowTop;

    Unbinder unbinder;

    private void applyNightMode(boolean isNightMode) {
        mTitleBarLayout.setNightMode(isNightMode);
        mShadowTop.setSelected(isNightMode);
        mContentRootView.setSelected(isNightMode);
    }


    /**
     * Three cases: DefaultBrowserHelper.isNoBrowserInstalled is true, this app is the default, or
     * another package is the default. Each case sets the label, the image and the visibility of
     * the step text.
     */
    private void refreshDefaultBrowserState() {
        if (DefaultBrowserHelper.isNoBrowserInstalled(this)) {
            mDefaultBrowserActionLabel.setText(R.string.set_default_browser);
            // The night illustration is chosen from the current night mode flag.
            mIllustrationImageView.setImageResource(this.getIsModeNight() ? R.drawable.set_default_browser_illustration_night : R.drawable.set_default_browser_illustration);
            mSteps.setVisibility(View.GONE);
        } else {
            if (DefaultBrowserHelper.isDefaultBrowser(this)) {
                mIllustrationImageView.setImageResource(R.drawable.ic_launcher);
                mSteps.setVisibility(View.VISIBLE);
                mSteps.setText(R.string.unset_own_default_browser_tip);
                mDefaultBrowserActionLabel.setText(R.string.settings_set_as_default_browser_wipe_hint);
                // Assumes mSteps sits in a LinearLayout; any other parent makes this cast throw
                // ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSteps.getLayoutParams();
                params.gravity = Gravity.CENTER;
                mSteps.setLayoutParams(params);
            } else {
                mDefaultBrowserActionLabel.setText(R.string.settings_set_as_default_browser_wipe_hint);
                mIllustrationImageView.setImageResource(R.drawable.wipe_default_browser_settings_illustraion);
                mSteps.setVisibility(View.VISIBLE);
                mSteps.setText(R.string.unset_other_default_browser_tip);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSteps.getLayoutParams();
                params.gravity = Gravity.CENTER;
                mSteps.setLayoutParams(params);
            }
        }
    }

    /**
     * equals is called on this app's own package name, so a null default package takes the
     * other-browser branch and is passed on as it is.
     */
    @OnClick(R.id.start_setting_default_browser_bar)
    public void onStartSettingDefaultBrowserBarClick() {
        if (!DefaultBrowserHelper.isNoBrowserInstalled(this)) {
            String packageName = DefaultBrowserHelper.getDefaultBrowserPackage(this);
            if (AppInfoUtil.getOwnPackageName(CompatBrowser.getApplication()).equals(packageName)) {
                DefaultBrowserHelper.openAppSettings(this, REQUEST_CODE_WIPE_DEFAULT_BROWSER_SETTINGS);
                // Refreshes right after launching settings; onResume will refresh again when the
                // user comes back.
                refreshDefaultBrowserState();
            } else {
                DefaultBrowserHelper.openAppSettingsForPackage(this, packageName, REQUEST_CODE_WIPE_DEFAULT_BROWSER_SETTINGS);
            }
        } else {
            DefaultBrowserHelper.openDefaultBrowserChooser(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is Activity.RESULT_CANCELED. The toast needs both this request code
        // and no remaining default.
        if (resultCode == 0 && REQUEST_CODE_WIPE_DEFAULT_BROWSER_SETTINGS == requestCode
                && DefaultBrowserHelper.isNoBrowserInstalled(this)) {
            Toast.makeText(this, R.string.settings_set_as_default_browser_wipe_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_browser_settings);

        unbinder = ButterKnife.bind(this);

        // The state is not refreshed here, because onResume runs after onCreate and does it.
        updateImmersionBar();

        mTitleBarLayout.setTitle(R.string.defaultbrowser_settings_text_title);

        applyNightMode(mIsModeNight);
        createMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDefaultBrowserState();
    }

}
