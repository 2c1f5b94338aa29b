// Stand-in for the "we" ad SDK (com.we.protocal.interstitial.InterstitialClient), not on Maven
// Central. Holds the listeners of interstitial ads being loaded; an unregistered listener gets no
// further callbacks.
package com.we.protocal.interstitial;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterstitialClient {
    private static final List<IInterstitialAdListener> LISTENERS = new CopyOnWriteArrayList<IInterstitialAdListener>();

    public static void registerListener(IInterstitialAdListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unRegisterListener(IInterstitialAdListener listener) {
        LISTENERS.remove(listener);
    }

    public static boolean isRegistered(IInterstitialAdListener listener) {
        return listener != null && LISTENERS.contains(listener);
    }
}
