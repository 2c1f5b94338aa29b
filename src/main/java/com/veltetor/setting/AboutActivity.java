/*
 * About screen of the settings. onCreate inflates the layout, binds views with ButterKnife, fills
 * in the title and version text, hides the website and QQ rows for the JS browser flavor, and
 * applies night mode. A single onClick handles every row by view id: update check, URL launch,
 * clipboard copy and policy pages. It also counts quick taps on the logo to open
 * BuildConfigActivity.
 */
package com.veltetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.WebViewActivity;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.setting.config.BuildConfigActivity;
import com.veltetor.update.UpgradeHelper;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.utils.ClipboardUtil;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.view.TitleBarLayout;
import com.veltetor.widget.CustomToast;

import java.util.List;

public class AboutActivity extends SlidingActivity implements View.OnClickListener {
    /**
     * Longest gap between two logo taps that still counts toward the tap streak.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    @BindView(R.id.root_view)
    ViewGroup mRootView;
    @BindView(R.id.layout_version)
    View mVersionView;
    @BindView(R.id.layout_url2345)
    View mWebsiteView;
    @BindView(R.id.line_short_2)
    View mLineShort2;
    @BindView(R.id.line_short_1)
    View mLineShort1;
    @BindView(R.id.layout_QQ)
    View mQQView;
    @BindView(R.id.layout_privacy_policy)
    View mPolicyView;
    @BindView(R.id.layout_licence)
    View mLicenceView;
    @BindView(R.id.about_box)
    ViewGroup mAboutBox;
    @BindView(R.id.version_name)
    TextView mVersionName;
    @BindView(R.id.website_text)
    TextView mWebsiteText;
    @BindView(R.id.privacy_policy_text)
    TextView mPolicyText;
    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.shadow_top)
    View mShadowTop;
    @BindView(R.id.about_logo)
    ImageView mBrowserAuthorityLogo;

    @BindViews({R.id.line_short_1, R.id.line_short_2, R.id.line_short_3, R.id.line_short_4})
    List<View> mDividers;
    @BindViews({R.id.go_arrow_1, R.id.go_arrow_2, R.id.go_arrow_4, R.id.go_arrow_5})
    List<ImageView> mGoArrows;
    Unbinder unbinder;
    /**
     * lastClickTime and clickCount hold the logo tap streak across onClick calls. Because
     * lastClickTime starts at 0, the first tap always resets the count.
     */
    private long lastClickTime;
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        updateImmersionBar();
        // Binding must follow setContentView, since the fields are looked up in the inflated
        // layout, and every field use below depends on it.
        unbinder = ButterKnife.bind(this);

        mTitleBarLayout.setTitle(ResourceUtils.getString(CompatBrowser.getApplication(),R.string.setting_about));

        //版本号赋值
        String versionName = ResourceUtils.getString(CompatBrowser.getApplication(),R.string.version_info_text) + AppInfoUtil.getVersionName(CompatBrowser.getApplication());
        mVersionName.setText(versionName);

        // Hides the QQ and website rows together with the first two short divider lines. The
        // listeners set below on those rows then sit on views that are not shown.
        if (BuildFlavor.isJsBrowserFlavor()) {
            mLineShort2.setVisibility(View.GONE);
            mQQView.setVisibility(View.GONE);
            mLineShort1.setVisibility(View.GONE);
            mWebsiteView.setVisibility(View.GONE);
        }

        mVersionView.setOnClickListener(this);
        mWebsiteView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mPolicyView.setOnClickListener(this);
        mLicenceView.setOnClickListener(this);
        mBrowserAuthorityLogo.setOnClickListener(this);

        // mIsModeNight comes from the parent activity. Night mode sets the title bar mode, the
        // selected state of the top shadow and root view, and the logo drawable.
        applyNightMode(mIsModeNight);
        createMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void applyNightMode(boolean isModeNight) {
        mTitleBarLayout.setNightMode(isModeNight);
        mShadowTop.setSelected(isModeNight);
        mRootView.setSelected(isModeNight);
        mBrowserAuthorityLogo.setImageResource(isModeNight ? R.drawable.about_logo_text_night : R.drawable.about_logo_text);
    }

    private void checkUpdate() {
        UpgradeHelper.checkUpdate(this, UpgradeHelper.getUpgradeCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_version:
                // Taps that ActivityUtil.isFastClick reports are ignored, so a burst of taps
                // starts at most one update check.
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                // Without a network, a toast is shown and no update check is made.
                if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
                    CustomToast.makeText(R.string.app_update_network_unconnected, 0).show();
                } else {
                    checkUpdate();
                }
                break;
            case R.id.layout_url2345:
                UrlLauncher.launchUrl(this, getString(R.string.about_web_url));
                break;
            case R.id.layout_QQ:
                ClipboardUtil.copyToClipboard(CompatBrowser.getApplication(), ResourceUtils.getString(CompatBrowser.getApplication(),R.string.official_qq_and_wx_number));
                CustomToast.showShort(getApplicationContext(), ResourceUtils.getString(CompatBrowser.getApplication(),R.string.copy_to_clipboard));
                break;
            case R.id.layout_privacy_policy:
                WebViewActivity.startPrivacyPage(0);
                break;
            case R.id.layout_licence:
                WebViewActivity.startLicencePage(0);
                break;
            case R.id.about_logo:
                long time = System.currentTimeMillis();
                long timeDuration = time - lastClickTime;
                lastClickTime = time;
                // Worked case: the first tap resets the count because its gap from the start value
                // 0 is large. Ten more taps, each within 500 ms of the one before, raise it to 10,
                // so eleven quick taps open the config screen. Any slower gap sets the count back
                // to 0.
                if (timeDuration < CLICK_INTERVAL_MS) {
                    clickCount++;
                    if (10 == clickCount)//点击10次进入BuildConfigActivity
                    {
                        try {
                            Intent intent = new Intent(this, BuildConfigActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                        // The activity finishes on the tenth counted tap even if starting
                        // BuildConfigActivity threw.
                        finish();
                    }
                } else {
                    clickCount = 0;
                }
                break;
        }
    }
}
