/*
 * Every switch, counter and version is read or written through a fresh lookup of the same private
 * preferences file, and writes use apply. Rule loading happens once per process. loadRules hands
 * off to a worker thread, and loadRulesNow does the copy and the three parses under the class
 * lock. rulesLoaded is set only at the end.
 */
package com.veltetor.js.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.compats.CompatBrowser;

/**
 * Ad-block switches, blocked-ad counters and rule versions, kept in the "adblock" preferences;
 * loads the rule files into {@link AdblockFilter}.
 * <p>
 * Counters: "single_calculate" counts the ads blocked on the current page, "all_calculate" all
 * ads blocked so far.
 */
public class AdBlockManager {

    static final String PREF_NAME = "adblock";
    static final String KEY_ENABLED = "adblock_enabled";
    static final String KEY_NOTIFY = "adblock_notify";
    static final String KEY_ABP_VERSION = "abp_version";
    static final String KEY_EXT_VERSION = "ext_version";
    static final String KEY_WHITELIST_VERSION = "whitelist_version";

    /**
     * Volatile, so a thread calling isRulesLoaded sees the flag that the worker thread set after
     * parsing.
     */
    private static volatile boolean rulesLoaded;

    private AdBlockManager() {
    }

    private static SharedPreferences prefs() {
        return CompatBrowser.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAdBlockEnabled() {
        // Defaults to true, so blocking is on until it is turned off.
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setAdBlockEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** Whether a toast tells how many ads were blocked on a page. */
    public static boolean isNotifyEnabled() {
        // Also on by default.
        return prefs().getBoolean(KEY_NOTIFY, true);
    }

    public static void setNotifyEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_NOTIFY, enabled).apply();
    }

    public static int getBlockCount(String key) {
        // A counter that was never written reads as 0.
        return prefs().getInt(key, 0);
    }

    public static int getCalculateNumber(String key) {
        return getBlockCount(key);
    }

    public static synchronized void saveCalculateNumber(int count, String key) {
        // apply updates the in-memory preferences at once and writes to disk later.
        prefs().edit().putInt(key, count).apply();
    }

    public static void clearBlockCount(String key) {
        saveCalculateNumber(0, key);
    }

    public static void saveAbpVersion(String version) {
        prefs().edit().putString(KEY_ABP_VERSION, version).apply();
    }

    public static void saveExtendVersion(String version) {
        prefs().edit().putString(KEY_EXT_VERSION, version).apply();
    }

    public static void saveWhitelistVersion(String version) {
        prefs().edit().putString(KEY_WHITELIST_VERSION, version).apply();
    }

    public static boolean isRulesLoaded() {
        return rulesLoaded;
    }

    /**
     * Copies the bundled rule files (assets/js) to private storage on first use, then parses the
     * blocking, element-hiding and white-list rules on a worker thread.
     */
    public static void loadRules() {
        final Context context = CompatBrowser.getApplication();
        // Returns without work when there is no application context or the rules are already
        // loaded. This quick check spares a thread hop, and loadRulesNow checks again under its
        // lock.
        if (context == null || rulesLoaded) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                loadRulesNow(context);
            }
        });
    }

    static synchronized void loadRulesNow(Context context) {
        // Second check under the lock. If two loadRules calls both passed the first check, the
        // files are still parsed only once.
        if (rulesLoaded) {
            return;
        }
        AdblockFilter filter = AdblockFilter.getInstance();
        // The bundled files are copied only when the blocking-rule file is missing, so a file
        // already in private storage is kept and parsed as it is.
        if (!context.getFileStreamPath(AdblockFilter.ABP_FILE_NAME).exists()) {
            filter.copyRules(context);
        }
        filter.parseFile(context);
        filter.parseExtFile(context);
        filter.parseWhiteRules(context);
        // Set last, so isRulesLoaded is true only after all three rule sets are parsed. If any
        // step throws, the flag stays false and a later loadRules tries again.
        rulesLoaded = true;
    }
}
