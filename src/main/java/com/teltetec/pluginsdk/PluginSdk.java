package com.teltetec.pluginsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the plug-in SDK. Fragments that show plug-in content register here and are told once
 * the SDK has been initialised with its plug-in; until then they keep their empty container.
 */
public class PluginSdk {

    public interface InitCallback {
        void onInitSuccess();
    }

    private static final PluginSdk INSTANCE = new PluginSdk();

    private final List<InitCallback> callbacks = new ArrayList<>();
    private boolean initialized;

    public static PluginSdk getInstance() {
        return INSTANCE;
    }

    /** Tells the callback at once when the SDK is ready, else when it becomes ready. */
    public synchronized void addInitCallback(InitCallback callback) {
        if (callback == null) {
            return;
        }
        if (initialized) {
            callback.onInitSuccess();
        } else if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** A callback whose fragment is gone is no longer told. */
    public synchronized void removeInitCallback(InitCallback callback) {
        callbacks.remove(callback);
    }
}
