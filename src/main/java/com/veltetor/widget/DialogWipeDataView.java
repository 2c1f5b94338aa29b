/*
 * The content view of a clear-data dialog, with four checkboxes for cookies, WebView cache,
 * history and search. Each checkbox's state is loaded from, and written straight back to, the
 * default shared preferences under its own key. Clicking a row toggles its checkbox, so row clicks
 * and box clicks both go through checkedListener. A cache warning is shown while the cache box is
 * checked and AccountPrefs reports no novels token. Night styling follows the night-mode
 * preference, and the caller wires the confirm and cancel buttons through the setters.
 */
package com.veltetor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

/**
 * 清除缓存或历史记录的复选框对话框
 */
public class DialogWipeDataView extends LinearLayout implements View.OnClickListener {


    private TextView cacheWarningView;
    private Context context;
    private View maskingView;
    private TextView confirmButton;
    private TextView cancelButton;
    private CheckBox cacheCheckBox;
    private CheckBox historyCheckBox;
    private CheckBox cookiesCheckBox;
    private CheckBox searchCheckBox;
    SharedPreferences preferences;

    protected boolean nightMode;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public DialogWipeDataView(Context context) {
        super(context);
        this.context = context;
        // This must be set before initViews, which reads the stored checkbox states.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        initViews();
    }

    /**
     * If no inflater service is available, it returns early and leaves every view field null.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) CompatBrowser.getApplication().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.dialog_wipe, this);

        cacheWarningView = (TextView) findViewById(R.id.warning_cache);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        cookiesCheckBox = (CheckBox) findViewById(R.id.checkBox_WIPECookies);
        // When nothing is stored, cookies and cache start unchecked and history and search start
        // checked.
        cookiesCheckBox.setChecked(preferences.getBoolean("WIPECookies", false));
        // Each listener is attached after setChecked, so restoring the saved state does not write
        // it back.
        cookiesCheckBox.setOnCheckedChangeListener(checkedListener);

        cacheCheckBox = (CheckBox) findViewById(R.id.checkBox_WIPEWebViewCache);
        cacheCheckBox.setChecked(preferences.getBoolean("WIPEWebViewCache", false));
        cacheCheckBox.setOnCheckedChangeListener(checkedListener);

        historyCheckBox = (CheckBox) findViewById(R.id.checkBox_WipeHistory);
        historyCheckBox.setChecked(preferences.getBoolean("WipeHistory", true));
        historyCheckBox.setOnCheckedChangeListener(checkedListener);

        searchCheckBox = (CheckBox) findViewById(R.id.checkBox_WipeSearch);
        searchCheckBox.setChecked(preferences.getBoolean("WipeSearch", true));
        searchCheckBox.setOnCheckedChangeListener(checkedListener);

        this.maskingView = findViewById(R.id.masking_view);

        // Runs after the cache box is restored, so the warning matches the stored choice.
        updateCacheWarning();
        registerPreferenceListener();

        findViewById(R.id.history_layout).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        findViewById(R.id.cache_layout).setOnClickListener(this);
        findViewById(R.id.cookies_layout).setOnClickListener(this);
    }

    /**
     * Each change is committed synchronously. Only the cookies and cache cases refresh the
     * warning, which the history and search choices do not affect.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkBox_WIPECookies:
                    preferences.edit().putBoolean("WIPECookies", isChecked).commit();
                    updateCacheWarning();
                    break;
                case R.id.checkBox_WIPEWebViewCache:
                    preferences.edit().putBoolean("WIPEWebViewCache", isChecked).commit();
                    updateCacheWarning();
                    break;
                case R.id.checkBox_WipeHistory:
                    preferences.edit().putBoolean("WipeHistory", isChecked).commit();
                    break;
                case R.id.checkBox_WipeSearch:
                    preferences.edit().putBoolean("WipeSearch", isChecked).commit();
                    break;
            }
        }
    };

    private void updateCacheWarning() {
        // For example, with the cache stored as true and no token, the warning is VISIBLE. If a
        // token exists or the cache is false, it is INVISIBLE, which keeps the warning's layout
        // space reserved.
        boolean toShow = preferences.getBoolean("WIPEWebViewCache", false)
                && !AccountPrefs.getInstance().hasNovelsToken();
        cacheWarningView.setVisibility(toShow ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A toggle fires checkedListener, so a row click is persisted just like a direct checkbox
        // click.
        switch (v.getId()) {
            case R.id.history_layout:
                historyCheckBox.toggle();
                break;
            case R.id.search_layout:
                searchCheckBox.toggle();
                break;
            case R.id.cache_layout:
                cacheCheckBox.toggle();
                break;
            case R.id.cookies_layout:
                cookiesCheckBox.toggle();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs the same view setup when the view is inflated from XML.
        initViews();
    }

    /**
     * 监听夜间模式设置并应用主题
     */
    protected void registerPreferenceListener() {
        // Unlike the message dialog, there is no opt-out flag: every change to the night-mode key
        // restyles this view.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (TextUtils.equals(key, "reader_mode_night_53")) {
                    applyNightMode(preferences.getBoolean(key, false));
                }
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // The initial mode comes from BrowserSettings, while later changes come from the
        // preference value.
        applyNightMode(BrowserSettings.getInstance().isNightMode());
    }

    protected void applyNightMode(boolean night) {
        nightMode = night;

        // The selected state lets state-list backgrounds on the root and both buttons switch with
        // the mode.
        findViewById(R.id.root_view).setSelected(night);

        confirmButton.setSelected(night);
        cancelButton.setSelected(night);
        cancelButton.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),night ? R.color.C021 : R.color.C020));

        // In night mode the mask is shown; otherwise it is GONE, taking no layout space.
        maskingView.setVisibility(night ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_title_divider).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),night ? R.color
                .B051 : R.color.B050));
        findViewById(R.id.dialog_bottom_divider).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),night ? R.color
                .B051 : R.color.B050));
        findViewById(R.id.dialog_bottom_btn_divider).setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),night ? R
                .color.B051 : R.color.B050));
    }

    /**
     * Replaces both the label and any earlier click listener. Closing the dialog is up to the
     * listener.
     */
    public void setConfirmButton(String name, View.OnClickListener listener) {
        confirmButton.setText(name);
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButton(int resId, View.OnClickListener listener) {
        // The resource is resolved with the context given to the constructor.
        cancelButton.setText(context.getString(resId));
        cancelButton.setOnClickListener(listener);
    }

    public void setCancelButton(CharSequence cs, View.OnClickListener listener) {
        cancelButton.setText(cs);
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmButton(int resId, View.OnClickListener listener) {
        confirmButton.setText(context.getString(resId));
        confirmButton.setOnClickListener(listener);
    }
}
