/*
 * Shows build details and reveals a configuration scroll view once the right code is typed in.
 * onCreate inflates the layout, looks up the views, attaches the button listener and then fills
 * the info text. findViews must run before setupListeners and setText, because both use the fields
 * it assigns.
 */
package com.veltetor.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltetor.BaseActivity;
import com.veltetor.R;
import com.veltetor.utils.BuildInfoUtils;

public class BuildConfigActivity extends BaseActivity {
    private TextView infoText;
    private LinearLayout configLayout;
    private EditText passwordInput;
    private Button confirmButton;
    private ScrollView configScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_config);
        findViews();
        setupListeners();
        infoText.setText(BuildInfoUtils.getBuildInfo());
    }

    private void findViews() {
        infoText = (TextView) findViewById(R.id.text);
        configLayout = (LinearLayout) findViewById(R.id.linear_build_config);
        passwordInput = (EditText) findViewById(R.id.et_build_config);
        confirmButton = (Button) findViewById(R.id.bt_build_config);
        configScrollView = (ScrollView) findViewById(R.id.sv_build_config);
    }

    private void setupListeners () {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact match of the whole typed text against the fixed code opens the
                // panel. Any other input, including empty text, leaves both views as they were and
                // gives no feedback.
                if (passwordInput.getText() != null && TextUtils.equals(passwordInput.getText().toString(), "23455432")) {
                    // GONE also frees the entry row's layout space for the scroll view made
                    // visible next.
                    configLayout.setVisibility(View.GONE);
                    configScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setSystemBarTint(Activity activity) {
        // Overrides the tint hook so that this screen uses changeSystemBarTint from the base
        // class.
        changeSystemBarTint(activity);
    }
}
