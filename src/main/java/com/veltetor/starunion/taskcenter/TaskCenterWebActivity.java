/*
 * Screen that hosts TaskCenterWebFragment. onCreate sets the layout, calls createMask and then
 * initFragment; the fragment is placed into R.id.frag_container, so setContentView has to run
 * first. The "is from deep link" and "is from login" flags come from intent extras and default to
 * false when absent or when there is no intent. finish adds a slide-out animation.
 */
package com.veltetor.starunion.taskcenter;

import android.content.Intent;
import android.os.Bundle;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;
import com.veltetor.homepages.TaskCenterWebFragment;

public class TaskCenterWebActivity extends BaseActivity {

    private void initFragment() {
        boolean isFromDeepLink = false;
        boolean isFromLogin = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromDeepLink = intent.getBooleanExtra("args_key_is_from_deepLink", false);
            isFromLogin = intent.getBooleanExtra("args_key_is_from_login", false);
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // at the risk of the transaction being lost if the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_container, TaskCenterWebFragment.createInstance(isFromLogin, isFromDeepLink, 1))
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the slide animation applies to this exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.hot_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        createMask();
        initFragment();
    }
}
