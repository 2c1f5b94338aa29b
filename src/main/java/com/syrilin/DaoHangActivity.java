/*
 * Opens the BrowserActivity from the com.veltetor package and closes itself at once, so it acts
 * only as an entry trampoline.
 */
package com.syrilin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltetor.BrowserActivity;

public class DaoHangActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent baiduIntent = new Intent(this, BrowserActivity.class);
        startActivity(baiduIntent);
        // Finishing right away keeps this activity out of the back stack.
        finish();
    }
}
