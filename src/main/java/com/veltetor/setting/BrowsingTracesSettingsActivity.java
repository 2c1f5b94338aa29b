/*
 * Lets the user pick which kinds of browsing traces to wipe (input, search, history, cache files,
 * cookies) and run the wipe in the background. onCreate binds the views through ButterKnife, reads
 * each checkbox's starting state from the BrowserSettings singleton and registers this activity as
 * both click and check listener. Tapping a row flips its checkbox, and every flip is committed to
 * the default SharedPreferences in onCheckedChanged. The clear-all row builds a map of flags keyed
 * by those preference names and hands it to ClearTracesTask, which runs PrivacyDataCleaner off the
 * main thread behind a progress dialog and shows a toast when it finishes.
 */
package com.veltetor.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.view.TitleBarLayout;
import com.veltetor.webframe.BrowserSettings;
import com.veltetor.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for both row clicks and checkbox changes, so the two switch statements
 * below must list the same ids as the layout.
 */
public class BrowsingTracesSettingsActivity extends SlidingActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;

    @BindView(R.id.content_root_view)
    ViewGroup mContentRootView;

    @BindView(R.id.shadow_top)
    View mShadowTop;

    /**
     * Bound in layout order, so index 0 is line_short_1 and index 4 is line_short_5.
     */
    @BindViews({R.id.line_short_1, R.id.line_short_2, R.id.line_short_3, R.id.line_short_4, R.id.line_short_5})
    List<View> mShortLines;

    @BindViews({R.id.divider_1, R.id.divider_2})
    List<View> mDividers;

    @BindView(R.id.clear_input_traces_bar)
    View mClearInputTracesBar;

    @BindView(R.id.clear_search_traces_bar)
    View mClearSearchTracesBar;

    @BindView(R.id.clear_history_bar)
    View mClearHistoryBar;

    @BindView(R.id.clear_cache_files_bar)
    View mClearCacheFilesBar;

    @BindView(R.id.clear_cookies_bar)
    View mClearCookiesBar;

    @BindView(R.id.clear_all_bar)
    View mClearAllBar;

    @BindView(R.id.wipecache_cookies_cb)
    CheckBox checkBox_WIPECookies;

    @BindView(R.id.wipecache_cache_cb)
    CheckBox checkBox_WIPEWebViewCache;

    @BindView(R.id.wipecache_history_cb)
    CheckBox checkBox_WipeHistory;

    @BindView(R.id.wipecache_search_cb)
    CheckBox checkBox_WipeSearch;

    @BindView(R.id.wipecache_input_cb)
    CheckBox checkBox_WipeInput;

    @BindView(R.id.warning_cache)
    TextView mWarnMsgCache;

    @BindViews({R.id.clear_input_traces_title, R.id.clear_search_traces_title, R.id.clear_history_title, R.id.clear_cache_files_title, R.id.clear_cookies_title})
    List<TextView> mTitles;

    /**
     * Default shared preferences of this context, assigned in onCreate before any checkbox
     * listener can fire; onCheckedChanged and updateCacheWarning both read or write it.
     */
    private SharedPreferences preferences;
    /**
     * Holds the binding that ButterKnife.bind returns in onCreate.
     */
    Unbinder unbinder;

    /**
     * Night mode is shown through the selected state of the root and shadow views, plus the title
     * bar's own night mode setter.
     */
    private void applyNightMode(boolean isNightMode) {
        mTitleBarLayout.setNightMode(isNightMode);
        mContentRootView.setSelected(isNightMode);
        mShadowTop.setSelected(isNightMode);
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a wipe still running after
     * the screen closes does not keep the activity reachable. The input is a single map of wipe
     * flags, and the result string is always empty.
     */
    public static class ClearTracesTask extends AsyncTask<Map<String, Boolean>, String, String> {
        private ProgressDialog progressDialog;

        private WeakReference<Activity> activityRef;

        ClearTracesTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Map<String, Boolean>... maps) {
            // Only the first map is used; with no argument the task does nothing and still reports
            // completion.
            if (null != maps && maps.length > 0) {
                PrivacyDataCleaner.clearPrivacyData(maps[0]);
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created only while the activity is alive and not finishing; otherwise
            // progressDialog stays null, which onPostExecute checks before dismissing.
            if (activityRef.get() != null && (!activityRef.get().isFinishing())) {
                progressDialog = ProgressDialog.show(
                        activityRef.get(),
                        ResourceUtils.getString(CompatBrowser.getApplication(), R.string.clean_trace_wait),
                        ResourceUtils.getString(CompatBrowser.getApplication(), R.string.clean_trace_wiping_data));
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Activity activity = activityRef.get();
            if (activity != null) {
                // Activity.isDestroyed exists only from API 17, so older systems fall back to
                // isFinishing alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                } else {
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                // The toast is shown before the dialog is dismissed, and both are skipped once the
                // activity has gone away.
                CustomToast.showLong(activity, CompatBrowser.getApplication().getResources().getString(R.string.clear_record_text));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * The checkbox states only decide whether anything is selected at all; the flags put into the
     * map come from the BrowserSettings getters.
     */
    private void clearTraces() {
        boolean cookies = checkBox_WIPECookies.isChecked();
        boolean cache = checkBox_WIPEWebViewCache.isChecked();
        boolean history = checkBox_WipeHistory.isChecked();
        boolean searchEngine = checkBox_WipeSearch.isChecked();
        boolean input = checkBox_WipeInput.isChecked();

        // With all five boxes unchecked, the user gets a hint toast and nothing is cleared or
        // saved.
        if (!(cookies || cache || history || searchEngine || input)) {
            CustomToast.showLong(this, CompatBrowser.getApplication().getString(R.string.clear_record_text_nocheck));
        } else {
            // The map keys are the same strings that onCheckedChanged writes as preference keys.
            Map<String, Boolean> dataMaps = new HashMap<>();
            dataMaps.put("WIPEInputHistory", BrowserSettings.getInstance().getWipeInputHistory());
            dataMaps.put("WIPECookies", BrowserSettings.getInstance().getWipeCookies());
            dataMaps.put("WIPEWebViewCache", BrowserSettings.getInstance().getWipeWebViewCache());
            dataMaps.put("WipeHistory", BrowserSettings.getInstance().getWipeHistory());
            dataMaps.put("WipeSearch", BrowserSettings.getInstance().getWipeSearch());

            // execute returns at once, so save() below runs while the wipe may still be in
            // progress.
            new ClearTracesTask(BrowsingTracesSettingsActivity.this).execute(dataMaps);

            BrowserSettings.getInstance().save();
        }
    }

    /**
     * The warning shows only when the cache preference is true and the account has no token. For
     * example, with the cache box checked and no token it is VISIBLE, and once the box is
     * unchecked it becomes INVISIBLE, which keeps its layout space.
     */
    private void updateCacheWarning() {
        if (preferences.getBoolean("WIPEWebViewCache", false) && !AccountPrefs.getInstance().hasNovelsToken()) {
            mWarnMsgCache.setVisibility(View.VISIBLE);
        } else {
            mWarnMsgCache.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * commit() writes synchronously on the main thread. The cookie and cache cases also refresh
     * the cache warning. Ids that are not listed are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.wipecache_cookies_cb:
                preferences.edit().putBoolean("WIPECookies", isChecked).commit();
                updateCacheWarning();
                break;
            case R.id.wipecache_cache_cb:
                preferences.edit().putBoolean("WIPEWebViewCache", isChecked).commit();
                updateCacheWarning();
                break;
            case R.id.wipecache_history_cb:
                preferences.edit().putBoolean("WipeHistory", isChecked).commit();
                break;
            case R.id.wipecache_search_cb:
                preferences.edit().putBoolean("WipeSearch", isChecked).commit();
                break;
            case R.id.wipecache_input_cb:
                preferences.edit().putBoolean("WIPEInputHistory", isChecked).commit();
                break;
        }
    }

    /**
     * A row tap toggles its checkbox, and the change then reaches onCheckedChanged, which persists
     * it. Only the clear-all row starts a wipe.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cookies_bar:
                checkBox_WIPECookies.setChecked(!checkBox_WIPECookies.isChecked());
                break;
            case R.id.clear_cache_files_bar:
                checkBox_WIPEWebViewCache.setChecked(!checkBox_WIPEWebViewCache.isChecked());
                break;
            case R.id.clear_history_bar:
                checkBox_WipeHistory.setChecked(!checkBox_WipeHistory.isChecked());
                break;
            case R.id.clear_search_traces_bar:
                checkBox_WipeSearch.setChecked(!checkBox_WipeSearch.isChecked());
                break;
            case R.id.clear_input_traces_bar:
                checkBox_WipeInput.setChecked(!checkBox_WipeInput.isChecked());
                break;
            case R.id.clear_all_bar:
                clearTraces();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks the views up in the window.
        setContentView(R.layout.activity_clear_cache_settings);

        unbinder = ButterKnife.bind(this);

        updateImmersionBar();

        mTitleBarLayout.setTitle(R.string.wipe_settings_text_title);

        // Must come before the listeners are registered, because the setChecked calls below can
        // already reach onCheckedChanged.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Listeners are attached before the starting states are applied, so any box whose state
        // changes while loading also writes its value to preferences.
        checkBox_WIPECookies.setOnCheckedChangeListener(this);
        checkBox_WIPEWebViewCache.setOnCheckedChangeListener(this);
        checkBox_WipeHistory.setOnCheckedChangeListener(this);
        checkBox_WipeSearch.setOnCheckedChangeListener(this);
        checkBox_WipeInput.setOnCheckedChangeListener(this);

        checkBox_WipeInput.setChecked(BrowserSettings.getInstance().getWipeInputHistory());
        checkBox_WIPECookies.setChecked(BrowserSettings.getInstance().getWipeCookies());
        checkBox_WIPEWebViewCache.setChecked(BrowserSettings.getInstance().getWipeWebViewCache());
        checkBox_WipeHistory.setChecked(BrowserSettings.getInstance().getWipeHistory());
        checkBox_WipeSearch.setChecked(BrowserSettings.getInstance().getWipeSearch());

        mClearInputTracesBar.setOnClickListener(this);
        mClearSearchTracesBar.setOnClickListener(this);
        mClearHistoryBar.setOnClickListener(this);
        mClearCacheFilesBar.setOnClickListener(this);
        mClearCookiesBar.setOnClickListener(this);
        mClearAllBar.setOnClickListener(this);

        // Runs after the boxes are loaded so the warning matches the stored cache flag.
        updateCacheWarning();

        // mIsModeNight is an inherited flag, applied after all the views are bound.
        applyNightMode(mIsModeNight);
        createMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
