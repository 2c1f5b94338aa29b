/*
 * Forwards to the shortcut activity imported from the shortCuts package, then finishes so it never
 * stays on screen or in history.
 */
package com.syrilin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltetor.shortCuts.BaiduActivity;

public class LocalBaiduSearchActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent baiduIntent = new Intent(this, BaiduActivity.class);
        startActivity(baiduIntent);
        finish();
    }
}
