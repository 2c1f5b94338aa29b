/*
 * Keeps one process-wide map from string tags to IServices objects. Components register a service
 * under one of the TAG constants, and others fetch it by tag and expected type.
 */
package com.veltetor.services;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    private static final String TAG = "BrowserServices";
    public static final String TAG_ACTIVITY_SERVICE = "BrowserActivity_ActivityService";
    public static final String TAG_ADDRESS_BAR_SERVICE = "BrowserActivity_Addressbarservice";
    public static final String TAG_HOMEPAGE = "BrowserActivity_Homepage";
    public static final String TAG_SEARCH = "BrowserActivity_Search";
    public static final String TAG_WEBVIEW_CONTROLLER = "BrowserActivity_webview_controller";
    public static final String TAG_WEB_CONTROLLER = "BrowserActivity_web_controller";

    public static final String TAG_HOME_UI_MANAGER = "BrowserActivity_HomeUiManager";

    /**
     * volatile, together with the double check in getInstance, lets only one instance be created
     * while skipping the lock after first use.
     */
    private static volatile ServiceRegistry instance;
    Map<String, IServices> services = new HashMap<>();

    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    public void register(String tag, IServices service) {
        // A second register under the same tag replaces the earlier service.
        services.put(tag, service);
    }

    public void unregister(String tag) {
        services.remove(tag);
    }

    public <T extends IServices> T getService(String tag, Class<T> clazz) {
        IServices service = services.get(tag);
        // Returns null with a logged warning both when no service is stored under the tag and when
        // the stored one is not an instance of clazz.
        if (service != null && clazz.isAssignableFrom(service.getClass())) {
            return (T) service;
        } else {
            Log.w(TAG, "getServiceByTag : fail for tag@" + tag);
        }
        return null;
    }
}
