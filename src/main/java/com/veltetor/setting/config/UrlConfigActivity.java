package com.veltetor.setting.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.utils.ServerUrlConfig;

/**
 * Debug screen that stores or clears URL overrides for four pages in preferences, and the debug
 * server host ServerUrlConfig points every server address at. After every change it ends its own
 * process.
 */
public class UrlConfigActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Preference keys whose values are full page URLs; saveUrl writes them and removeUrl deletes
     * them, so an absent key means no override for that page.
     */
    public static final String DEBUG_USE_NOVEL_URL_KEY = "sp_debug_use_nvel_url";
    public static final String DEBUG_USE_MINE_URL_KEY = "sp_debug_use_mine_url";
    public static final String DEBUG_USE_TASK_URL_KEY = "sp_debug_use_task_url";
    public static final String DEBUG_WEATHER_H5_URL_KEY = "sp_debug_weather_h5_url";

    /**
     * Checked selects https and unchecked selects http for the prefix built on save; its toggle
     * reaches onCheckedChanged but matches no case there.
     */
    private CheckBox schemeCheck;
    private EditText hostEdit;
    private EditText portEdit;

    private CheckBox novelCheck;
    private CheckBox mineCheck;
    private CheckBox taskCheck;
    private CheckBox weatherCheck;
    private LinearLayout novelLayout;
    private LinearLayout mineLayout;
    private LinearLayout taskLayout;
    private LinearLayout weatherLayout;
    private EditText novelPathEdit;
    private EditText minePathEdit;
    private EditText taskPathEdit;
    private EditText weatherPathEdit;

    private TextView saveButton;
    private TextView testHostButton;

    /**
     * The activity itself, kept so the anonymous click listeners can pass a Context to the
     * preference and ServerUrlConfig calls.
     */
    private Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_config);
        hostActivity = this;
        schemeCheck = (CheckBox) findViewById(R.id.cb_scheme);
        hostEdit = (EditText) findViewById(R.id.edt_host);
        portEdit = (EditText) findViewById(R.id.edt_port);

        novelCheck = (CheckBox) findViewById(R.id.cb_page_novel);
        mineCheck = (CheckBox) findViewById(R.id.cb_page_mine);
        taskCheck = (CheckBox) findViewById(R.id.cb_page_task);
        weatherCheck = (CheckBox) findViewById(R.id.cb_page_weather);

        novelLayout = (LinearLayout) findViewById(R.id.layout_novel_info);
        novelPathEdit = (EditText) findViewById(R.id.edt_novel_page_path);

        mineLayout = (LinearLayout) findViewById(R.id.layout_mine_info);
        minePathEdit = (EditText) findViewById(R.id.edt_mine_page_path);

        taskLayout = (LinearLayout) findViewById(R.id.layout_task_center_info);
        taskPathEdit = (EditText) findViewById(R.id.edt_task_center_path);

        weatherLayout = (LinearLayout) findViewById(R.id.layout_weatherh5_info);
        weatherPathEdit = (EditText) findViewById(R.id.edt_weatherh5_path);

        saveButton = (TextView) findViewById(R.id.tv_save);
        testHostButton = (TextView) findViewById(R.id.tv_use_test_host);

        /**
         * 选框点击
         */
        schemeCheck.setOnCheckedChangeListener(this);
        novelCheck.setOnCheckedChangeListener(this);
        mineCheck.setOnCheckedChangeListener(this);
        taskCheck.setOnCheckedChangeListener(this);
        weatherCheck.setOnCheckedChangeListener(this);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = (schemeCheck.isChecked() ? "https" : "http")
                        + "://" + hostEdit.getText().toString()
                        + ":" + portEdit.getText().toString();
                // Each page is handled on its own: a checked box overwrites its key and an
                // unchecked box deletes it, so after saving exactly the checked pages have an
                // override.
                if (novelCheck.isChecked()) {
                    String url = host + novelPathEdit.getText().toString();
                    saveUrl(DEBUG_USE_NOVEL_URL_KEY, url);
                } else {
                    removeUrl(DEBUG_USE_NOVEL_URL_KEY);
                }

                if (mineCheck.isChecked()) {
                    String url = host + minePathEdit.getText().toString();
                    saveUrl(DEBUG_USE_MINE_URL_KEY, url);
                } else {
                    removeUrl(DEBUG_USE_MINE_URL_KEY);
                }

                if (taskCheck.isChecked()) {
                    String url = host + taskPathEdit.getText().toString();
                    saveUrl(DEBUG_USE_TASK_URL_KEY, url);
                } else {
                    removeUrl(DEBUG_USE_TASK_URL_KEY);
                }

                if (weatherCheck.isChecked()) {
                    String url = host + weatherPathEdit.getText().toString();
                    saveUrl(DEBUG_WEATHER_H5_URL_KEY, url);
                } else {
                    removeUrl(DEBUG_WEATHER_H5_URL_KEY);
                }
                // The same scheme, host and port become the debug server host of ServerUrlConfig;
                // empty fields give an unparsable host, which clears it.
                ServerUrlConfig.setDebugHost(hostActivity, host);
                killApp();
            }
        });
        testHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to defaults: all four page keys are removed and null is passed as the
                // debug host.
                removeUrl(DEBUG_USE_NOVEL_URL_KEY);
                removeUrl(DEBUG_USE_MINE_URL_KEY);
                removeUrl(DEBUG_USE_TASK_URL_KEY);
                removeUrl(DEBUG_WEATHER_H5_URL_KEY);
                ServerUrlConfig.setDebugHost(hostActivity, null);
                killApp();
            }
        });
    }

    /**
     * Ends the current process by its own pid. It is called last, after the commit() calls have
     * returned.
     */
    private void killApp() {
        int pid = Process.myPid();
        Process.killProcess(pid);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the four page checkboxes have a case here. Each one shows its path layout when
        // checked and sets it to GONE, taking it out of the layout, when unchecked.
        switch (buttonView.getId()) {
            case R.id.cb_page_novel:
                novelLayout.setVisibility(isChecked? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_page_mine:
                mineLayout.setVisibility(isChecked? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_page_task:
                taskLayout.setVisibility(isChecked? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_page_weather:
                weatherLayout.setVisibility(isChecked? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void saveUrl(String key, String url) {
        SharedPreferences sp = PreferenceUtils.getPreferences(hostActivity);
        // commit() writes synchronously, which matters because the process is killed right after
        // saving, while apply() would only schedule the write.
        sp.edit().putString(key, url).commit();
    }

    private void removeUrl(String key) {
        SharedPreferences sp = PreferenceUtils.getPreferences(hostActivity);
        sp.edit().remove(key).commit();
    }
}
