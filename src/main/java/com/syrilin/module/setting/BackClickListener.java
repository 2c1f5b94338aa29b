/*
 * Click listener that finishes the Activity it was built with on any click of the view it is
 * attached to.
 */
package com.syrilin.module.setting;

import android.app.Activity;
import android.view.View;

/**
 * Back arrow of a setting screen's title bar: closes the screen.
 */
class BackClickListener implements View.OnClickListener {

    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
