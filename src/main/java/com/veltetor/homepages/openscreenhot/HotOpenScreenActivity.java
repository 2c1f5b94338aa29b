/*
 * Hosts the hot-start splash. On creation it inflates open_screen_layout into the window's content
 * frame, then asks the HotOpenScreenManager singleton for a controller and hands it this activity
 * and that frame. With no controller, or no frame, the activity finishes at once.
 */
package com.veltetor.homepages.openscreenhot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;
import com.veltetor.homepages.openscreen.IOpenScreenController;

/**
 * 系统热启动
 * 此页面用于判断是否有可用广告，若有则显示，若无则直接finish
 */
public class HotOpenScreenActivity extends BaseActivity {

    private IOpenScreenController controller;

    private FrameLayout rootLayout;

    private void showOpenScreen() {

        controller = HotOpenScreenManager
                .getInstance().getController();

        if (controller == null || rootLayout == null) {
            finish();

            return;
        }

        controller.show(this, rootLayout);

    }

    private void setupOpenScreen() {

        rootLayout = getWindow().getDecorView()
                .findViewById(android.R.id.content);

        // Passing rootLayout as parent attaches the inflated views immediately, so the
        // controller's show() can find them in that frame.
        LayoutInflater.from(this)
                .inflate(R.layout.open_screen_layout, rootLayout);

        showOpenScreen();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupOpenScreen();

    }

}
