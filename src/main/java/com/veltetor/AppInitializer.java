/*
 * Warms up startup state in a fixed order: bottom-navigation items, the weather and nav-sites
 * singletons, the weather background, then the home screenshot.
 */
package com.veltetor;

import android.app.Application;
import android.preference.PreferenceManager;

import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.HomeScreenShotManager;
import com.veltetor.homepages.NavSitesFragment;
import com.veltetor.homepages.weather.HomeWeatherBgManager;
import com.veltetor.homepages.weather.WeatherManager;

public class AppInitializer {
    /**
     * 启动阶段的变量初始化
     */
    public static void initialize() {
        Application application = CompatBrowser.getApplication();
        BottomNavManager.getBottomItems();
        WeatherManager.instance = WeatherManager.createInstance();
        HomeWeatherBgManager.getInstance().load();
        NavSitesFragment.instance = NavSitesFragment.createInstance();
        // The screenshot variant follows the "reader_mode_night_53" flag in the default shared
        // preferences, which reads as false when the key is absent.
        HomeScreenShotManager.loadScreenshot(CompatBrowser.getApplication(), PreferenceManager.getDefaultSharedPreferences(application).getBoolean("reader_mode_night_53", false));
    }
}
