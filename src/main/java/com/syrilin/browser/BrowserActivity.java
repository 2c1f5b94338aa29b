/*
 * Shows the custom_screen layout briefly, then starts the activity imported from the shortCuts
 * package and finishes itself.
 */
package com.syrilin.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltetor.shortCuts.BaiduActivity;
import com.syrilin.R;

/**
 * 打开应用直接显示的界面,显示后跳转到BaiduActivity
 */

public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*splash页*/
        setContentView(R.layout.custom_screen);
        // The next activity is started right after setContentView, and finish() removes this
        // screen from the back stack.
        Intent baiduIntent = new Intent(this, BaiduActivity.class);
        startActivity(baiduIntent);
        finish();
    }
}
