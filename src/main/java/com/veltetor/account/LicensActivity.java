/*
 * Shows one of three HTML texts chosen by the integer extra "state". States 1 and 2 load different
 * agreement strings under the same title, and state 3 loads the privacy text. onCreate builds a
 * title-less window and wires the back control to finish, then calls loadContent, which fills both
 * the title view and the body.
 */
package com.veltetor.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veltetor.BaseActivity;
import com.syrilin.R;

public class LicensActivity extends BaseActivity {
    private TextView contentView;
    private int state = 1; // 1、2 服务协议 3 隐私声明
    private String content = ""; // 内容
    private String title; // 标题

    private void loadContent() {
        contentView = (TextView) findViewById(R.id.go);
        // A missing extra defaults to 1; any value other than 1, 2 or 3 leaves content empty and
        // title unassigned.
        state = getIntent().getIntExtra("state", 1);
        if (state == 1) {
            content = getResources().getString(R.string.ka);
            title = "服务协议";
        } else if (state == 2) {
            content = getResources().getString(R.string.ii);
            title = "服务协议";
        } else if (state == 3) {
            content = getResources().getString(R.string.io);
            title = "隐私声明";
        }
        ((TextView) findViewById(R.id.pk)).setText(title);
        contentView.setText(Html.fromHtml(content));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.r);
        setSystemBarTint(this);
        findViewById(R.id.pi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadContent();
    }

    @Override
    protected void onDestroy() {
        content = null;
        super.onDestroy();
    }

    @Override
    public void setSystemBarTint(Activity activity) {
        changeSystemBarTint(activity);
    }
}
