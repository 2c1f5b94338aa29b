/*
 * Builds a title bar and a content area in code, and places TaskCenterWebFragment in the
 * webview_container of the content area, passing it the deep-link and login flags from the intent.
 * The loading spinner and error container it builds are hidden at once, because the fragment shows
 * its own. On recreation the fragment manager restores the fragment, so a new one is added only on
 * first creation.
 */
package com.veltetor.starunion.taskcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;
import com.veltetor.homepages.TaskCenterWebFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 星球任务中心页：标题栏（返回、标题）下是任务中心 H5（TaskCenterWebFragment，自带加载中和出错提示）。
 * 参数同 TaskCenterWebActivity：args_key_is_from_deepLink、args_key_is_from_login。
 */
public class StarTaskCenterActivity extends BaseActivity {
    ImageView mBackBtn;
    ImageView mTitleLayoutBg;
    TextView mTitleView;
    FrameLayout mWebviedContainer;
    View mWaitLayout;
    FrameLayout mErrorPageContainer;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view ids set in buildContentView must exist before binding, and before the fragment
        // transaction targets R.id.webview_container.
        setContentView(buildContentView());
        unbinder = ButterKnife.bind(this);
        createMask();
        mWaitLayout.setVisibility(View.GONE);
        mErrorPageContainer.setVisibility(View.GONE);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // made only on first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing intent or extra reads as false.
            boolean isFromDeepLink = intent != null && intent.getBooleanExtra("args_key_is_from_deepLink", false);
            boolean isFromLogin = intent != null && intent.getBooleanExtra("args_key_is_from_login", false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.webview_container, TaskCenterWebFragment.createInstance(isFromLogin, isFromDeepLink, 1))
                    .commitAllowingStateLoss();
        }
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(this);
        ImageView titleBg = new ImageView(this);
        titleBg.setId(R.id.star_title_bg);
        titleBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background image fills the whole title bar and is added first, so it is drawn under
        // the back button and the title.
        titleBar.addView(titleBg, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView back = new ImageView(this);
        back.setId(R.id.task_center_h5_back);
        back.setImageResource(mIsModeNight ? R.drawable.actionbar_back_src_night : R.drawable.actionbar_back_src_light);
        // 12 dp in pixels, for example 36 px at density 3.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        back.setPadding(pad, pad, pad, pad);
        titleBar.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(this);
        title.setId(R.id.tv_star_title);
        title.setTextSize(17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not in the space after the back button.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.webview_container);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar wait = new ProgressBar(this);
        wait.setId(R.id.star_wait);
        content.addView(wait, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        FrameLayout error = new FrameLayout(this);
        error.setId(R.id.live_error_page);
        // The spinner is centred, and the error container is added last, so it covers the rest
        // when shown.
        content.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 fills the height left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Leaves the page the same way as the system back key.
     */
    void clickBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the view binding before the base class finishes destruction.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
