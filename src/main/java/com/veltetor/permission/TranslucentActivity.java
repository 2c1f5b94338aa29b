/*
 * Shows the activity_translucent layout and finishes at once when started with a true "exit"
 * extra; otherwise it stays open. startActivity passes a login type extra and adds the new-task
 * flag when launched from a context that is not an activity.
 */
package com.veltetor.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;

/**
 * 透明activity
 */

public class TranslucentActivity extends BaseActivity {

    private static final String LOGIN_TYPE_KEY = "TouristLoginType";
    public static final String EXIT = "exit";

    /**
     * A null context is ignored silently and no activity is started.
     */
    public static void startActivity(Context context, int loginType) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtra(LOGIN_TYPE_KEY, loginType);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an activity, such as the application, and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void init(@Nullable Bundle savedInstanceState) {
        if (getIntent() == null) {
            finish();
            return;
        }
        Intent intent=getIntent();
        // If the EXIT extra is absent it defaults to false, so only an intent that sets it true
        // closes the activity right away.
        boolean isfinish = intent.getBooleanExtra(EXIT, false);
        if(isfinish){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // init runs after setContentView, so the layout is set even when the activity finishes
        // immediately.
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected int getContentView() {
        return R.layout.activity_translucent;
    }
}
