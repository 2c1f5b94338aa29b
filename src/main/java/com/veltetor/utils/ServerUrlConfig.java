package com.veltetor.utils;

import android.app.Application;

import com.veltetor.base.util.AppInfoUtil;
import com.galdetix.env.EnvSwitcher;

/**
 * Picks host base URLs for the environment chosen through EnvSwitcher; initEnvironment must run
 * before any getter.
 */
public class ServerUrlConfig {
    public static final String projectName = "browser2345";

    public static void initEnvironment(Application application) {
        EnvSwitcher.init(application);
        // Registers under projectName, the same key the getters pass as a literal.
        EnvSwitcher.register(AppInfoUtil.getEnvSwitchConfig(application), projectName);
    }

    public static String getAppApiUrl() {
        // switch on a String needs a non-null env, or it throws NullPointerException. Any value
        // other than st1 to st3 gets the online host.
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
            default:
                return "http://app.browser.example";
        }
    }

    public static String getMbrowserUrl() {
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

    /**
     * Passport hosts use https in every environment, unlike most of the other getters.
     */
    public static String getPassportUrl() {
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

    /**
     * The online host is Baidu's public suggestion service, while the test environments use their
     * own hosts.
     */
    public static String getSuggestionUrl() {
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

    /**
     * https in every environment; the online host is on a different domain from the test hosts.
     */
    public static String get50BangUrl() {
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
