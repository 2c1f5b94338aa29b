/*
 * Lazy singleton with no state of its own. Every call fetches preferences or the BrowserSettings
 * instance afresh through the application from CompatBrowser, so nothing is cached here and
 * changes made elsewhere show up at once. Writes use commit, which finishes before returning.
 */
package com.syrilin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;

import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.BrowserSettings;

/**
 * The old version's settings front. The web settings and the wipe-data choices are the current
 * {@link BrowserSettings}; the flags only the old screens keep ("MostVisited", "InPrivate" in the
 * default preferences, "NoChartPatterns" in the "nochartpattern" file) are read and written under
 * the keys the old SettingActivity uses.
 */
public class DaoHangSettings {

    private static DaoHangSettings instance;

    public static synchronized DaoHangSettings getInstance() {
        if (instance == null) {
            instance = new DaoHangSettings();
        }
        return instance;
    }

    private DaoHangSettings() {
    }

    private static Context context() {
        return CompatBrowser.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Puts the WebView's settings under the current BrowserSettings. */
    public void startManagingSettings(WebSettings settings) {
        BrowserSettings.getInstance().startManagingSettings(settings);
    }

    /** True when pictures must not load (the "no chart pattern" switch of the old setting screen). */
    public boolean loadImages() {
        // Reads a private file separate from the default preferences, so clearing those leaves
        // this flag alone; an absent key gives false.
        return context().getSharedPreferences("nochartpattern", Context.MODE_PRIVATE)
                .getBoolean("NoChartPatterns", false);
    }

    public void setMostVisited(boolean mostVisited) {
        prefs().edit().putBoolean("MostVisited", mostVisited).commit();
    }

    public boolean useInprivate() {
        // Returns false when "InPrivate" was never written; nothing in this class writes it.
        return prefs().getBoolean("InPrivate", false);
    }

    public boolean useWipeCookies() {
        // The four wipe getters read the same BrowserSettings values that ConfirmClickListener
        // collects, so both see one set of choices.
        return BrowserSettings.getInstance().getWipeCookies();
    }

    public boolean useWebviewCache() {
        return BrowserSettings.getInstance().getWipeWebViewCache();
    }

    public boolean useWipeHistory() {
        return BrowserSettings.getInstance().getWipeHistory();
    }

    public boolean useWipeSearchHistory() {
        return BrowserSettings.getInstance().getWipeSearch();
    }
}
