/*
 * Each public getter maps the environment name that EnvSwitcher reports for the project to a fixed
 * base URL through a private switch, then passes it through route. Any name other than st1, st2 or
 * st3, including online, yields the online address. The debug host lives in three volatile fields.
 * getDebugHost loads it lazily from preferences once a context is known, setDebugHost writes it
 * through, and initEnvironment clears the loaded flag so the next read goes back to preferences.
 */
package com.veltetor.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.galdetix.env.EnvSwitcher;

import okhttp3.HttpUrl;

/**
 * Picks host base URLs for the environment chosen through EnvSwitcher; initEnvironment must run
 * before any getter.
 *
 * A debug server host ("scheme://host:port", kept in preferences under DEBUG_SERVER_HOST_KEY and
 * written by setting.config.UrlConfigActivity or setDebugHost) replaces the base URL every getter
 * returns, so all requests built from these getters go to that one host and port.
 */
public class ServerUrlConfig {
    /**
     * Registered with EnvSwitcher; the env lookups below pass the same text as a literal, so both
     * must stay equal.
     */
    public static final String projectName = "browser2345";

    public static final String DEBUG_SERVER_HOST_KEY = "sp_debug_server_host";

    /**
     * Cached normalized host. null means none is set, but that is final only once sDebugHostLoaded
     * is true. Volatile, so a value set on one thread is seen by getters on others.
     */
    private static volatile String sDebugHost;
    private static volatile boolean sDebugHostLoaded;
    /**
     * Application context, used only to reach preferences in getDebugHost.
     */
    private static volatile Context sContext;

    public static void initEnvironment(Application application) {
        EnvSwitcher.init(application);
        EnvSwitcher.register(AppInfoUtil.getEnvSwitchConfig(application), projectName);
        sContext = application;
        // Forces getDebugHost to re-read preferences through this application on its next call.
        sDebugHostLoaded = false;
    }

    /**
     * Stores the debug server host and applies it at once. Null, empty or unparsable text (such as
     * "http://:" from empty fields) removes it, so the environment hosts apply again. The write is
     * committed synchronously because callers may end the process right after.
     */
    public static void setDebugHost(Context context, String host) {
        String normalized = normalizeHost(host);
        if (context != null) {
            // Keeps the application context where available, so a passed Activity is not held in
            // the static field.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SharedPreferences.Editor editor = PreferenceUtils.getPreferences(context).edit();
            if (normalized == null) {
                editor.remove(DEBUG_SERVER_HOST_KEY);
            } else {
                editor.putString(DEBUG_SERVER_HOST_KEY, normalized);
            }
            editor.commit();
        }
        // With a null context the value is held only in memory, still marked loaded, so
        // preferences are not consulted until initEnvironment runs again.
        sDebugHost = normalized;
        sDebugHostLoaded = true;
    }

    /**
     * The debug server host without a trailing slash, or null when none is set. Read from
     * preferences once a context is known (initEnvironment or setDebugHost).
     */
    public static String getDebugHost() {
        if (!sDebugHostLoaded) {
            Context context = sContext;
            // Without any context yet, the result is null and the flag stays false, so a later
            // call tries again.
            if (context != null) {
                sDebugHost = normalizeHost(PreferenceUtils.getPreferences(context).getString(DEBUG_SERVER_HOST_KEY, null));
                sDebugHostLoaded = true;
            }
        }
        return sDebugHost;
    }

    /**
     * A page URL override that UrlConfigActivity saved under key (one of its DEBUG_* keys), or
     * defaultUrl when none is saved.
     */
    public static String getDebugPageUrl(Context context, String key, String defaultUrl) {
        if (context == null) {
            return defaultUrl;
        }
        String url = PreferenceUtils.getPreferences(context).getString(key, null);
        // An empty saved string counts as none.
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }

    private static String normalizeHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String trimmed = host.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        HttpUrl url = HttpUrl.parse(trimmed);
        if (url == null) {
            return null;
        }
        return trimmed;
    }

    /**
     * A fixed server address moved onto the debug server host when one is set (same path and
     * query), else the address unchanged.
     */
    public static String routeToDebugHost(String url) {
        String debugHost = getDebugHost();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable address is returned as given, as is any address while no debug host
        // is set.
        if (debugHost == null || parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        return debugHost + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }

    /** The debug server host when one is set, otherwise the environment's base URL. */
    private static String route(String baseUrl) {
        String debugHost = getDebugHost();
        return debugHost != null ? debugHost : baseUrl;
    }

    /**
     * Each getter is one route call over one lookup, so a debug host replaces all of them alike.
     */
    public static String getAppApiUrl() {
        return route(envAppApiUrl());
    }

    private static String envAppApiUrl() {
        // A switch on a null String throws NullPointerException, so getProjectEnv must return a
        // name.
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://app.st1.browser-test.example";
            case "st2":
                return "http://app.st2.browser-test.example";
            case "st3":
                return "http://app.st3.browser-test.example";
            case "online":
                return "http://app.browser.example";
            // Unknown names fall to the online address, exactly like online.
            default:
                return "http://app.browser.example";
        }
    }

    public static String getMbrowserUrl() {
        return route(envMbrowserUrl());
    }

    private static String envMbrowserUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://mbrowser.st1.browser-test.example";
            case "st2":
                return "http://mbrowser.st2.browser-test.example";
            case "st3":
                return "http://mbrowser.st3.browser-test.example";
            case "online":
                return "http://mbrowser.browser.example";
            default:
                return "http://mbrowser.browser.example";
        }
    }

    public static String getBackendUrl() {
        return route(envBackendUrl());
    }

    private static String envBackendUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://houtai.st1.browser-test.example";
            case "st2":
                return "http://houtai.st2.browser-test.example";
            case "st3":
                return "http://houtai.st3.browser-test.example";
            case "online":
                return "http://houtai.browser.example";
            default:
                return "http://houtai.browser.example";
        }
    }

    public static String getPassportUrl() {
        return route(envPassportUrl());
    }

    /**
     * Uses https in every environment, unlike the lookups above it.
     */
    private static String envPassportUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "https://passport.st1.browser-test.example";
            case "st2":
                return "https://passport.st2.browser-test.example";
            case "st3":
                return "https://passport.st3.browser-test.example";
            case "online":
                return "https://passport.browser.example";
            default:
                return "https://passport.browser.example";
        }
    }

    public static String getSuggestionUrl() {
        return route(envSuggestionUrl());
    }

    /**
     * The online and default address belongs to an external suggestion service, while the st
     * environments use the project's test hosts.
     */
    private static String envSuggestionUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://suggestion-baidu.st1.browser-test.example";
            case "st2":
                return "http://suggestion-baidu.st2.browser-test.example";
            case "st3":
                return "http://suggestion-baidu.st3.browser-test.example";
            case "online":
                return "http://suggestion.baidu.com";
            default:
                return "http://suggestion.baidu.com";
        }
    }

    public static String getWeatherUrl() {
        return route(envWeatherUrl());
    }

    private static String envWeatherUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://tianqi.st1.browser-test.example";
            case "st2":
                return "http://tianqi.st2.browser-test.example";
            case "st3":
                return "http://tianqi.st3.browser-test.example";
            case "online":
                return "http://tianqi.browser.example";
            default:
                return "http://tianqi.browser.example";
        }
    }

    public static String getUpdateUrl() {
        return route(envUpdateUrl());
    }

    private static String envUpdateUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://update.m.st1.browser-test.example";
            case "st2":
                return "http://update.m.st2.browser-test.example";
            case "st3":
                return "http://update.m.st3.browser-test.example";
            case "online":
                return "http://update.m.browser.example";
            default:
                return "http://update.m.browser.example";
        }
    }

    public static String getWapWeatherUrl() {
        return route(envWapWeatherUrl());
    }

    private static String envWapWeatherUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "http://waptianqi.st1.browser-test.example";
            case "st2":
                return "http://waptianqi.st2.browser-test.example";
            case "st3":
                return "http://waptianqi.st3.browser-test.example";
            case "online":
                return "http://waptianqi.browser.example";
            default:
                return "http://waptianqi.browser.example";
        }
    }

    public static String get50BangUrl() {
        return route(env50BangUrl());
    }

    /**
     * Uses https throughout, and its online address sits under a different domain from its st
     * hosts.
     */
    private static String env50BangUrl() {
        String env = EnvSwitcher.getProjectEnv("browser2345");
        switch (env) {
            case "st1":
                return "https://app-stats.st1.browser-test.example";
            case "st2":
                return "https://app-stats.st2.browser-test.example";
            case "st3":
                return "https://app-stats.st3.browser-test.example";
            case "online":
                return "https://app.stats.example";
            default:
                return "https://app.stats.example";
        }
    }
}
