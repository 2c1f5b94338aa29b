/*
 * Hosts a single BridgeWebViewFragment in a container built in code and passes the intent's URL
 * and title to it as fragment arguments. The back key goes to the fragment first, so the page's
 * own history is walked back before the activity closes.
 */
package com.veltetor.gamepark;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;

/**
 * 打开 H5 中间页（AppLauncher.openH5Page）：整页是一个 BridgeWebViewFragment。
 * 参数：open_h5_url 页面地址，h5live_title 标题。
 */
public class BridgeWebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "open_h5_url";
    public static final String EXTRA_TITLE = "h5live_title";

    private BridgeWebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment is added to this id and found by it again after recreation.
        container.setId(R.id.frag_container);
        setContentView(container);
        createMask();
        // A fragment is created only on a fresh start. After recreation the fragment manager
        // restores the old one, and adding another would stack a second page.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            args.putString(BridgeWebViewFragment.KEY_URL, intent.getStringExtra(EXTRA_URL));
            args.putString(BridgeWebViewFragment.KEY_TITLE, intent.getStringExtra(EXTRA_TITLE));
            fragment = new BridgeWebViewFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, fragment)
                    .commitAllowingStateLoss();
        } else {
            // Re-fetches the restored fragment so that back presses keep reaching it.
            fragment = (BridgeWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.frag_container);
        }
    }

    @Override
    public void onBackPressed() {
        // The press is consumed when the page went back in its history; otherwise default handling
        // finishes the activity.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
