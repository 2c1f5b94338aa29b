/*
 * Tracks whether the device has a connection and pushes each change to the Controller's current
 * WebView through setNetworkAvailable. The activity drives it: onCreate reads the initial state,
 * onResume registers the connectivity receiver and re-reads any change missed while paused, and
 * onPause and onDestroy unregister. Only the WebView that is current at the moment of a change is
 * told.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

/**
 * Follows the connectivity while the browser is in the foreground and tells the current WebView
 * whether the network is up (navigator.onLine), see Controller.onPageStarted.
 */
public class NetworkStateHandler {

    private final Activity activity;
    private final Controller controller;
    /**
     * Starts as true, so isNetworkUp reports a connection until onCreate has read the real state.
     */
    private boolean networkUp = true;
    /**
     * Guards against a second registration and against unregistering a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                onNetworkToggle(!noConnectivity);
            }
        }
    };

    public NetworkStateHandler(Activity activity, Controller controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void onCreate() {
        networkUp = readNetworkUp();
    }

    public void onResume() {
        if (!registered) {
            activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
        onNetworkToggle(readNetworkUp());
    }

    public void onPause() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void onDestroy() {
        onPause();
    }

    public boolean isNetworkUp() {
        return networkUp;
    }

    void onNetworkToggle(boolean up) {
        networkUp = up;
        WebView w = controller.getCurrentWebView();
        if (w != null) {
            w.setNetworkAvailable(up);
        }
    }

    private boolean readNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // Without a ConnectivityManager the network is assumed to be up.
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
